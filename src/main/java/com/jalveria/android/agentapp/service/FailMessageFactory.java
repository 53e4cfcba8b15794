/*
 * Turns numeric failure codes into user-facing text. A caller passes an Android Context and a code
 * to getMessage, which switches on the code and loads the matching string resource through that
 * context; any other code gets a generic formatted message with the number written into it. Two
 * predicates, isCouponCodeRemoveRequest and isSponsorRemoveRequest, sort the same codes into small
 * sets without reading any resources. All members are static and every field is a final int, so
 * there is no shared mutable state and no call order to respect. Many codes share one resource,
 * and codes with a _DUB or _DUP suffix have values distinct from their partners, as a Java switch
 * requires.
 */
package com.jalveria.android.agentapp.service;

import android.content.Context;

import com.jalveria.android.agentapp.R;

/**
 * Every field is a public static final int, so each is a compile-time constant that the switches
 * below can use directly as a case label. The constants are declared in groups under comment
 * headings, not in numeric order. The switches match on the number alone, so where a constant sits
 * in the file has no effect on any lookup.
 */
public class FailMessageFactory {


    // Error Code Started With 1

    // Auth
    public static final int AUTH_ERROR_EMAIL_FORMAT_INVALID = 100;
    /**
     * AUTH_ERROR_EMAIL_AREADY_EXIST (101) and USER_ERROR_EMAIL_ALREADY_EXIST (226) both load
     * message_Email_is_used_by_other_account. Both codes therefore show identical text, and
     * editing that one resource changes the message for both.
     */
    public static final int AUTH_ERROR_EMAIL_AREADY_EXIST = 101;
    /**
     * Code 103 shares message_phone_must_contain_10_digits with 225, 717, 1209 and 1307.
     * ERROR_PHONE_MUST_CONTAIN_10_DIGITS_DUB (1605) loads a separately named resource,
     * message_ERROR_PHONE_MUST_CONTAIN_10_DIGITS, so the two wordings can differ.
     */
    public static final int AUTH_ERROR_PHONE_MUST_CONTAIN_10_DIGITS = 103;
    /**
     * Code 104 and USER_ERROR_PHONE_ALREADY_EXIST (227) both resolve to
     * message_Phone_is_used_by_other_account through two separate cases.
     */
    public static final int AUTH_ERROR_PHONE_AREADY_EXIST = 104;
    public static final int AUTH_ERROR_PHONE_NOT_FOUND = 105;
    public static final int AUTH_ERROR_EMAIL_NOT_FOUND = 106;
    /**
     * Code 107 shares message_Enter_email with 222, and 108 shares message_missing_phone with 224.
     * Each pair is written as two cases, so either code can be pointed at a different resource
     * without touching the other.
     */
    public static final int AUTH_ERROR_MISSING_EMAIL = 107;
    public static final int AUTH_ERROR_MISSING_PHONE = 108;
    public static final int AUTH_ERROR_INVALID_EMAIL_OR_PASSWORD = 109;
    public static final int AUTH_ERROR_INVALID_PHONE_OR_PASSWORD = 110;
    public static final int AUTH_ERROR_ROLE_AGENT_ONLY = 111;
    /**
     * getMessage has no case for 112, so looking it up returns message_app_error_format filled
     * with the text "112" instead of a dedicated sentence.
     */
    public static final int AUTH_ERROR_LOGIN_COUNT_REACHED_LIMIT = 112;
    public static final int AUTH_ERROR_CAPTCHA_INVALID = 114;
    public static final int AUTH_ERROR_REGISTER_NOT_AVAILABLE = 115;
    public static final int AUTH_ERROR_PASSWORD_MIN_6_MAX_40 = 116;
    public static final int AUTH_ERROR_REGISTER = 118;
    public static final int AUTH_ERROR_TEM_PASSWORD_EXPRIRE = 119;
    public static final int AUTH_ERROR_RESEND_TEMP_PASSWORD_COUNT_REACHED_LIMIT = 120;
    public static final int AUTH_ERROR_PHONE_BELONG_TO_OFFICE = 121;
    public static final int AUTH_ERROR_PHONE_NOT_BELONG_TO_AGENT = 122;
    /**
     * Neither 127 nor 128 has a case in getMessage. Both take the default branch; for example, 127
     * yields message_app_error_format with "127" substituted.
     */
    public static final int AUTH_ERROR_RESTRICTED_REGISTER = 127;
    public static final int AUTH_ERROR_RESTRICTED_LOGIN = 128;
    /**
     * Codes 129 to 131 each map to their own message_auth_error_* resource. Their cases sit after
     * the referral case inside the auth block of the switch, which has no effect on matching.
     */
    public static final int AUTH_ERROR_USER_NOT_FOUND = 129;
    public static final int AUTH_ERROR_EMAIL_USED_BY_OFFICE = 130;
    public static final int AUTH_ERROR_EMAIL_USED_BY_OTHER_USER = 131;

    // User profile
    public static final int USER_ERROR_MISSING_INSCOM_ID = 202;
    /**
     * Code 205 is declared before 204. Declaration order never affects lookups, because each
     * switch compares only the int value.
     */
    public static final int USER_ERROR_AGENT_NOT_WORKED_ANY_OFFICE = 205;
    /**
     * Code 204 has no case in getMessage and falls to the default text. ERROR_INSCOM_NOT_FOUND
     * (907) has a similar name but is a different value with its own resource,
     * message_error_inscom_not_found, so the two codes cannot be swapped.
     */
    public static final int USER_ERROR_INSCOM_NOT_FOUND = 204;
    public static final int USER_ERROR_OFFICE_NOT_FOUND = 207;
    public static final int USER_ERROR_AGENT_CONNECT_OFFICE_BEFORE = 208;
    public static final int USER_ERROR_OFFICE_NAME_CANNOT_BLANK = 209;
    public static final int USER_ERROR_ADDRESS_CANNOT_BLANK = 210;
    public static final int USER_ERROR_CITY_CANNOT_BLANK = 211;
    public static final int USER_ERROR_STATE_CANNOT_BLANK = 212;
    public static final int USER_ERROR_ZIP_CODE_CANNOT_BLANK = 213;
    /**
     * Code 214 maps to message_false_upload_avatar, and no other code uses that resource.
     */
    public static final int USER_ERROR_FALSE_UPLOAD_AVATAR = 214;
    public static final int USER_ERROR_MISSING_OFFICE_WORK_TYPE = 220;
    /**
     * Codes 221 to 227 reuse existing resources. 221 shares message_missing_name with 805, 222
     * matches 107, 223 matches 100, 224 matches 108, 225 matches 103, 226 matches 101 and 227
     * matches 104. Every pair is written as separate cases, so one side can be repointed on its
     * own.
     */
    public static final int USER_ERROR_MISSING_NAME = 221;
    public static final int USER_ERROR_MISSING_EMAIL = 222;
    public static final int USER_ERROR_EMAIL_FORMAT_INVALID = 223;
    public static final int USER_ERROR_MISSING_PHONE = 224;
    public static final int USER_ERROR_PHONE_MUST_CONTAIN_10_DIGITS = 225;
    public static final int USER_ERROR_EMAIL_ALREADY_EXIST = 226;
    public static final int USER_ERROR_PHONE_ALREADY_EXIST = 227;
    /**
     * Codes 230, 232, 234 and 237 each load a resource whose name is the constant in lower case
     * with a message_ prefix. For example, 232 loads message_resend_activation_code_error_limited.
     */
    public static final int RESEND_ACTIVATION_CODE_ERROR_USER_ACTIVATED = 230;
    public static final int RESEND_ACTIVATION_CODE_ERROR_LIMITED = 232;
    public static final int ACTIVE_USER_ERROR_WRONG_ACTIVATION_CODE = 234;
    public static final int LISTEN_TO_ACTIVATION_CODE_ERROR_LIMITED = 237;
    /**
     * Code 244 is handled inside the auth block of the switch and loads
     * message_REFERAL_ERROR_NOT_YET_ENABLE. It is a separate value from the referral codes 1150
     * and 1151, and isCouponCodeRemoveRequest does not include it.
     */
    public static final int REFERAL_ERROR_NOT_YET_ENABLE = 244;

    // Invoice
    public static final int INVOICE_ERROR_INVOICE_NOT_FOUND = 301;
    /**
     * Invoice codes 301 to 303 each have their own resource: message_invoice_not_found,
     * message_card_id_not_found and message_invoice_already_paid.
     */
    public static final int INVOICE_ERROR_CARD_ID_NOT_FOUND = 302;
    public static final int INVOICE_ERROR_INVOICE_AREADY_PAID = 303;
    /**
     * From 305 to 318, each invoice payment code sits exactly 100 below a CC_ERROR_PAY_* code and
     * loads the same resource. For example, 305 and 405 both load message_invalid_request, and 315
     * and 415 both load message_card_declined. The invoice cases are written apart from the card
     * groups, so repointing one side's case does not move the other.
     */
    public static final int INVOICE_ERROR_PAY_INVALID_REQUEST = 305;
    public static final int INVOICE_ERROR_PAY_API_ERROR = 306;
    public static final int INVOICE_ERROR_PAY_INCORRECT_CARD_NUMBER = 307;
    public static final int INVOICE_ERROR_PAY_INVALID_CARD_NUMBER = 308;
    public static final int INVOICE_ERROR_PAY_INVALID_EXPIRY_MONTH = 309;
    public static final int INVOICE_ERROR_PAY_INVALID_EXPIRY_YEAR = 310;
    /**
     * Codes 311 and 313 load two distinct resources, message_invalid_cvv and
     * message_incorrect_cvv. Their card counterparts 411/660 and 413/662 keep the same split.
     */
    public static final int INVOICE_ERROR_PAY_INVALID_CVV = 311;
    public static final int INVOICE_ERROR_PAY_EXPIRED_CARD = 312;
    public static final int INVOICE_ERROR_PAY_INCORRECT_CVV = 313;
    public static final int INVOICE_ERROR_PAY_INCORRECT_ZIP = 314;
    public static final int INVOICE_ERROR_PAY_CARD_DECLINED = 315;
    public static final int INVOICE_ERROR_PAY_CARD_MISSING = 316;
    public static final int INVOICE_ERROR_PAY_PROCESSING_ERROR = 317;
    public static final int INVOICE_ERROR_PAY_RATE_LIMIT = 318;
    /**
     * Code 399 loads message_unknown, the same resource as 499, 636, 675 and 6752. Because it is a
     * named case, it never shows its number; unnamed codes reach the default branch, which does.
     */
    public static final int INVOICE_ERROR_PAY_UNKNOWN = 399;

    // Credit Card
    public static final int CC_ERROR_CARD_NOT_FOUND = 401;
    /**
     * Code 401 has its own resource, message_Credit_Card_not_found. Codes 405 to 418 share a
     * fall-through group in getMessage with the CC_DUB code of the same kind and, for most kinds,
     * the OFFICE_CC code as well.
     */
    public static final int CC_ERROR_PAY_INVALID_REQUEST = 405;
    public static final int CC_ERROR_PAY_API_ERROR = 406;
    public static final int CC_ERROR_PAY_INCORRECT_CARD_NUMBER = 407;
    public static final int CC_ERROR_PAY_INVALID_CARD_NUMBER = 408;
    public static final int CC_ERROR_PAY_INVALID_EXPIRY_MONTH = 409;
    public static final int CC_ERROR_PAY_INVALID_EXPIRY_YEAR = 410;
    public static final int CC_ERROR_PAY_INVALID_CVV = 411;
    public static final int CC_ERROR_PAY_EXPIRED_CARD = 412;
    public static final int CC_ERROR_PAY_INCORRECT_CVV = 413;
    public static final int CC_ERROR_PAY_INCORRECT_ZIP = 414;
    public static final int CC_ERROR_PAY_CARD_DECLINED = 415;
    public static final int CC_ERROR_PAY_CARD_MISSING = 416;
    public static final int CC_ERROR_PAY_PROCESSING_ERROR = 417;
    public static final int CC_ERROR_PAY_RATE_LIMIT = 418;
    /**
     * Codes 419 to 425 are card-form validation codes with no invoice counterpart. The OFFICE_CC
     * set includes no CVV code, so 423 and 425 share their case only with CC_DUB 672 and 674. The
     * others (419 to 422 and 424) are grouped with an OFFICE_CC value too.
     */
    public static final int CC_ERROR_MISSING_CARD_NUMBER = 419;
    public static final int CC_ERROR_MISSING_EXPIRY_MONTH = 420;
    public static final int CC_ERROR_MISSING_EXPIRY_YEAR = 421;
    public static final int CC_ERROR_MISSING_NAME_ON_CARD = 422;
    public static final int CC_ERROR_MISSING_CVV = 423;
    public static final int CC_ERROR_CARD_NUMBER_MUST_NUMBER = 424;
    public static final int CC_ERROR_CVV_MUST_NUMBER = 425;
    /**
     * Code 499 loads message_unknown together with 675 and 6752 in one fall-through group.
     */
    public static final int CC_ERROR_PAY_UNKNOWN = 499;

    // Session
    public static final int ERROR_SESSION_NOT_FOUND = 2;
    /**
     * The session codes 2, 3, 4 and 6 have no case in getMessage. For instance, 4 produces
     * message_app_error_format filled with "4". To a switch, single-digit values are ordinary
     * ints, so they only need to differ from every other label.
     */
    public static final int ERROR_USER_TOKEN_INVALID = 3;
    public static final int ERROR_USER_TOKEN_EXPIRED = 4;
    public static final int ERROR_REQUIRED_SSL = 6;

    // Order
    public static final int ORDER_ERROR_MISSING_ITEM_NAME = 611;
    /**
     * Codes 611 and 612 load message_Please_enter_sign_name and message_Please_enter_sign_note.
     * Each has a single case of its own.
     */
    public static final int ORDER_ERROR_MISSING_ITEM_NOTE = 612;
    /**
     * Code 616 loads message_You_are_not_connected_to_any_office. Codes 205 and 906 have similar
     * names but each loads a different resource, so these three codes can show three different
     * sentences.
     */
    public static final int ERROR_AGENT_NOT_WORK_ANY_OFFICE = 616;
    public static final int ERROR_MISSING_ORDER_LONGITUDE = 617;
    public static final int ERROR_MISSING_ORDER_LATITUDE = 618;
    public static final int ERROR_MISSING_ORDER_ADDRESS = 621;
    /**
     * Codes 622 and 626 have separate cases, yet both load message_Note_is_required.
     */
    public static final int ERROR_MISSING_ORDER_NOTE = 622;
    public static final int ERROR_MISSING_INVENTORY_SIGNPOST_ID = 623;
    public static final int ERROR_AGENT_OFFICE_NOT_WORK_INSCOM = 624;
    public static final int ERROR_NOT_FOUND_INVENTORY_SIGNPOST = 625;
    public static final int ERROR_MISSING_CANCEL_NOTE = 626;
    public static final int ERROR_MISSING_ORDER_CODE = 627;
    /**
     * Code 628 shares message_order_not_found with 1101 and 1201 in one fall-through group.
     * ERROR_ORDER_NOT_FOUND_DUB_DUB_DUB (1601) is handled on its own with a different resource.
     */
    public static final int ERROR_ORDER_NOT_FOUND_DUB_DUB = 628;
    public static final int ERROR_CANCEL_DENIED = 629;
    public static final int ERROR_DEADLINE_INVALID_TIMESTAMP = 630;
    public static final int ERROR_DEADLINE_MUST_GEATER_CURRENT_DATE = 631;
    public static final int ERROR_DOWN_DENIED = 632;
    public static final int ERROR_REPAIR_ORDER_DENIED = 633;
    /**
     * Codes 634 and 635 both concern the search keyword. Each loads a lower-case resource named
     * after its constant, such as message_missing_search_keyword for 635.
     */
    public static final int ERROR_SEARCH_KEYWORD_MORE_THAN_THREE_CHARACTER = 634;
    public static final int ERROR_MISSING_SEARCH_KEYWORD = 635;
    /**
     * Code 636 is a named code that loads message_unknown. A number with no constant never reaches
     * this case; it goes to the default branch and shows its value.
     */
    public static final int ERROR_UNKNOW = 636;
    public static final int ERROR_CONFIRM_EXTRA_DENIED = 638;

    // Stripe Error
    public static final int ERROR_INSCOM_MISSING_STRIPE_CONFIG = 639;
    /**
     * Codes 639 to 652 each load a resource named after the constant in lower case with a message_
     * prefix. For example, 646 loads message_invalid_agent_card_id and 639 loads
     * message_inscom_missing_stripe_config.
     */
    public static final int ERROR_MISSING_OFFICE_CREDIT_CARD = 640;
    public static final int ERROR_REQUIRE_CREDIT_CARD = 641;
    public static final int ERROR_CANNOT_CHARGE_EXTRA_VALUE = 642;
    public static final int ERROR_ORDER_NOT_REQUIRE_PAYMENT = 643;
    public static final int ERROR_INVOICE_LATER_DENIED = 644;
    public static final int ERROR_MISSING_AGENT_CARD_ID = 645;
    public static final int ERROR_INVALID_AGENT_CARD_ID = 646;
    public static final int ERROR_CARD_ID_OF_OTHER_AGENT = 647;
    public static final int ERROR_AGENT_CANNOT_GET_STRIPE_CARD = 648;
    public static final int ERROR_MISSING_OFFICE_CARD_INFO = 649;
    public static final int ERROR_INVALID_OFFICE_CARD_ID = 650;
    public static final int ERROR_CARD_ID_OF_OTHER_OFFICE = 651;
    public static final int ERROR_OFFICE_CANNOT_GET_STRIPE_CARD = 652;

    // Credit Card (second range)
    public static final int CC_DUB_ERROR_PAY_INVALID_REQUEST = 654;
    /**
     * The CC_DUB values 654 to 674 line up with CC_ERROR 405 to 425 at an offset of 249 (405 + 249
     * = 654, 425 + 249 = 674), and 675 pairs with 499. Each CC_DUB case is stacked with its
     * CC_ERROR partner, so each pair shows the same text.
     */
    public static final int CC_DUB_ERROR_PAY_API_ERROR = 655;
    /**
     * Codes 656 and 657 are grouped only with 407 and 408. The OFFICE_CC codes of these two kinds,
     * 6562 and 6572, load their own office resources instead.
     */
    public static final int CC_DUB_ERROR_PAY_INCORRECT_CARD_NUMBER = 656;
    public static final int CC_DUB_ERROR_PAY_INVALID_CARD_NUMBER = 657;
    public static final int CC_DUB_ERROR_PAY_INVALID_EXPIRY_MONTH = 658;
    public static final int CC_DUB_ERROR_PAY_INVALID_EXPIRY_YEAR = 659;
    public static final int CC_DUB_ERROR_PAY_INVALID_CVV = 660;
    public static final int CC_DUB_ERROR_PAY_EXPIRED_CARD = 661;
    public static final int CC_DUB_ERROR_PAY_INCORRECT_CVV = 662;
    public static final int CC_DUB_ERROR_PAY_INCORRECT_ZIP = 663;
    public static final int CC_DUB_ERROR_PAY_CARD_DECLINED = 664;
    public static final int CC_DUB_ERROR_PAY_CARD_MISSING = 665;
    public static final int CC_DUB_ERROR_PAY_PROCESSING_ERROR = 666;
    public static final int CC_DUB_ERROR_PAY_RATE_LIMIT = 667;
    public static final int CC_DUB_ERROR_MISSING_CARD_NUMBER = 668;
    public static final int CC_DUB_ERROR_MISSING_EXPIRY_MONTH = 669;
    public static final int CC_DUB_ERROR_MISSING_EXPIRY_YEAR = 670;
    public static final int CC_DUB_ERROR_MISSING_NAME_ON_CARD = 671;
    public static final int CC_DUB_ERROR_MISSING_CVV = 672;
    public static final int CC_DUB_ERROR_CARD_NUMBER_MUST_NUMBER = 673;
    public static final int CC_DUB_ERROR_CVV_MUST_NUMBER = 674;
    /**
     * Code 675 is the base for the two larger unknown codes: 675 × 10 + 2 = 6752 (office) and 675
     * × 10 + 3 = 6753 (sponsor). 6752 shares message_unknown with 675, while 6753 does not.
     */
    public static final int CC_DUB_ERROR_PAY_UNKNOWN = 675;

    /**
     * Vote codes 676 to 680 each load a lower-case message_ resource named after the constant. For
     * example, 678 loads message_rate_value_must_between_1_and_5.
     */
    public static final int ERROR_MISSING_VOTE_COMMENT = 676;
    public static final int ERROR_MISSING_VOTE_RATE = 677;
    public static final int ERROR_RATE_VALUE_MUST_BETWEEN_1_AND_5 = 678;
    public static final int ERROR_ONLY_ORDER_BY_AGENT_CAN_VOTE = 679;
    public static final int ERROR_ALREADY_VOTE_THIS_ORDER = 680;

    /**
     * Codes 681 and 682 load message_Unable_to_pay_for_Agent and message_Unable_to_pay_for_Office.
     * Codes 684 to 691 load message_ERROR_* resources that copy the constant name in upper case.
     */
    public static final int ERROR_CANNOT_PAY_FOR_AGENT_AMOUNT = 681;
    public static final int ERROR_CANNOT_PAY_FOR_OFFICE_AMOUNT = 682;
    public static final int ERROR_INVALID_AGENT_AMOUNT = 684;
    public static final int ERROR_INVALID_OFFICE_AMOUNT = 685;
    public static final int ERROR_INVALID_AGENT_STRIPE_CUSTOMER_ID = 686;
    public static final int ERROR_INVALID_OFFICE_STRIPE_CUSTOMER_ID = 687;
    public static final int ERROR_CANNOT_CREATE_AGENT_STRIPE_CARD_TOKEN = 688;
    public static final int ERROR_CANNOT_CREATE_OFFICE_STRIPE_CARD_TOKEN = 689;
    public static final int ERROR_CANNOT_CREATE_AGENT_STRIPE_CUSTOMER = 690;
    public static final int ERROR_CANNOT_CREATE_OFFICE_STRIPE_CUSTOMER = 691;
    /**
     * Code 692 has no case in getMessage, so it is shown through the default format with the text
     * "692".
     */
    public static final int ERROR_INVOICE_LATER_ORDER_HAS_COUPON = 692;

    /**
     * Of 693 to 699, only 693, 695, 698 and 699 are listed in isSponsorRemoveRequest. Code 694,
     * ERROR_CANNOT_CREATE_ORDER, lies between them in value and has its own message, but that
     * predicate returns false for it.
     */
    public static final int ERROR_SPONSOR_COUPON_NOT_FOUND = 693;
    public static final int ERROR_CANNOT_CREATE_ORDER = 694;
    public static final int ERROR_SPONSOR_COUPON_VALUE_MUST_BE_GREATER_THAN_50_CENT = 695;
    public static final int ERROR_SPONSOR_COUPON_ALREADY_USED = 698;
    public static final int ERROR_SPONSOR_HAVE_NOT_YET_CREDIT_CARD = 699;

    // CallCapture Error
    public static final int ERROR_MISSING_CALLCAPTURE_ID = 700;
    /**
     * Codes 700 to 710 load resources without the message_ prefix used almost everywhere else; for
     * example, 701 loads callcapture_not_found. An R.string name that does not match an existing
     * resource fails the build, so these names must be kept exactly.
     */
    public static final int ERROR_CALLCAPTURE_NOT_FOUND = 701;
    public static final int ERROR_CANNOT_CREATE_CALLCAPTURE = 702;
    public static final int ERROR_CALLCAPTURE_DENIED = 703;
    public static final int ERROR_INVALID_EMAIL_ALERT = 704;
    public static final int ERROR_CANOT_UPDATE_EXT_FOR_ACTIVE_CALLCAPTURE = 705;

    /**
     * Codes 706 to 710 each load the resource whose name is the constant in lower case without the
     * ERROR_ prefix. For example, 707 loads missing_callcapture_photo_not_found.
     */
    public static final int ERROR_MISSING_CALLCAPTURE_PHOTO_MISSING_ID = 706;
    public static final int ERROR_MISSING_CALLCAPTURE_PHOTO_NOT_FOUND = 707;
    public static final int ERROR_MISSING_CALLCAPTURE_PHOTO_IS_DENIED = 708;
    public static final int ERROR_MISSING_CALLCAPTURE_MESSAGE_MISSING_LANGUAGE = 709;
    public static final int ERROR_MISSING_CALLCAPTURE_MESSAGE_NOTE_FOUND = 710;
    /**
     * Codes 711 to 715 go back to message_ resources worded as sentences. 711 loads
     * message_Can_not_upload_more_than_3_photos, 713 loads
     * message_Text_to_speech_is_not_available_for_this_language, and 715 loads
     * message_Unable_to_make_call.
     */
    public static final int ERROR_CALLCAPTURE_ALLOW_MAXIMUM_3_PHOTOS = 711;
    public static final int ERROR_CALLCAPTURE_ALLOW_MAXIMUM_3_MESSAGES = 712;
    public static final int ERROR_CALLCAPTURE_UNSUPPORT_LANGUAGE = 713;
    public static final int ERROR_CALLCAPTURE_REACHED_LIMIT_FOR_REPLAY = 714;
    public static final int ERROR_CALLCAPTURE_TWILIO = 715;
    public static final int ERROR_CALLCAPTURE_PHONE_INVALID = 716;
    /**
     * Code 717 shares a case with 1209 and 1307 and loads message_phone_must_contain_10_digits.
     * Code 716 has its own resource, message_error_callcapture_phone_invalid.
     */
    public static final int ERROR_CALLCAPTURE_PHONE_MUST_BE_10_DIGITS = 717;

    // Scanboard Sponsor Coupon
    public static final int ERROR_ORDER_ALREADY_HAS_COUPON = 794;
    /**
     * Codes 795 to 799 pair in getMessage with 1139, 1135, 1136, 1137 and 1138 respectively, and
     * each pair loads one resource. Only 794 and the _DUB values are listed in
     * isSponsorRemoveRequest. So 796 returns true there while 1135 returns false, although both
     * show message_ERROR_INVALID_SPONSOR_AMOUNT.
     */
    public static final int ERROR_CANNOT_PAY_FOR_SPONSOR_AMOUNT_DUB = 795;
    public static final int ERROR_INVALID_SPONSOR_AMOUNT_DUB = 796;
    public static final int ERROR_INVALID_SPONSOR_STRIPE_CUSTOMER_ID_DUB = 797;
    public static final int ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CARD_TOKEN_DUB = 798;
    public static final int ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CUSTOMER_DUB = 799;

    /**
     * Flyer codes 801 to 808 load sentence-style resources. Code 805 reuses message_missing_name,
     * which it shares with 221, and 808 loads message_Unable_to_delete.
     */
    public static final int FLYER_PRODUCT_ERROR_UPLOAD_FALSE = 801;
    public static final int FLYER_PRODUCT_ERROR_FLYER_NOT_FOUND = 802;
    public static final int FLYER_PRODUCT_ERROR_EXPORT_FALSE = 803;
    public static final int FLYER_PRODUCT_ERROR_CONVERT_PREVIEW_FALSE = 804;
    public static final int FLYER_PRODUCT_ERROR_MISSING_NAME = 805;
    public static final int FLYER_PRODUCT_ERROR_TEMPLATE_ID_NOT_FOUND = 807;
    public static final int FLYER_PRODUCT_ERROR_CAN_NOT_DELETE_PRODUCT = 808;

    // Print
    public static final int ERROR_QRCODE_NOT_FOUND = 902;
    /**
     * Print codes 902 to 912 each load a message_error_* resource. Code 911, ERROR_BIG_FILE, is
     * declared in this group but is the first case in the switch, which makes no difference to
     * matching.
     */
    public static final int ERROR_AGENT_NOT_CONNECT_ANY_OFFICE = 906;
    public static final int ERROR_INSCOM_NOT_FOUND = 907;
    public static final int ERROR_CANNOT_CREATE_QRCODE = 908;
    public static final int ERROR_CANNOT_UPDATE_QRCODE = 909;
    public static final int ERROR_INVALID_FILE_TYPE = 910;
    public static final int ERROR_BIG_FILE = 911;
    public static final int ERROR_CANNOT_UPDATE_QRCODE_PHOTO = 912;

    // Scanboard
    public static final int ERROR_ORDER_NOT_FOUND_DUB = 1101;
    /**
     * Code 1101 shares message_order_not_found with 628 and 1201. Codes 1110 and 1111 load
     * message_ERROR_BIDDING_NOT_YET_START and message_ERROR_BIDDING_ENDED.
     */
    public static final int ERROR_BIDDING_NOT_YET_START = 1110;
    public static final int ERROR_BIDDING_ENDED = 1111;

    /**
     * Sponsor card codes 1113 to 1134 each share a case with the sponsor _DUB code of the same
     * kind. They load message_SPONSOR_CC_* resources, which are separate from the generic card
     * texts used by the CC, CC_DUB and OFFICE_CC codes. None of them is listed in
     * isSponsorRemoveRequest.
     */
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_REQUEST = 1113;
    /**
     * The sponsor API error is declared only as SPONSOR_CC_ERROR_PAY_API_ERROR_DUB (6553), and
     * that code has a case to itself in getMessage.
     */
    public static final int SPONSOR_CC_ERROR_PAY_INCORRECT_CARD_NUMBER = 1115;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_CARD_NUMBER = 1116;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_MONTH = 1117;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_YEAR = 1118;
    /**
     * The sponsor codes say CVC where the CC ranges say CVV, and their resources follow the CVC
     * naming, e.g. message_SPONSOR_CC_ERROR_PAY_INVALID_CVC.
     */
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_CVC = 1119;
    public static final int SPONSOR_CC_ERROR_PAY_EXPIRED_CARD = 1120;
    public static final int SPONSOR_CC_ERROR_PAY_INCORRECT_CVC = 1121;
    public static final int SPONSOR_CC_ERROR_PAY_INCORRECT_ZIP = 1122;
    public static final int SPONSOR_CC_ERROR_PAY_CARD_DECLINED = 1123;
    public static final int SPONSOR_CC_ERROR_PAY_CARD_MISSING = 1124;
    public static final int SPONSOR_CC_ERROR_PAY_PROCESSING_ERROR = 1125;
    public static final int SPONSOR_CC_ERROR_PAY_RATE_LIMIT = 1126;
    public static final int SPONSOR_CC_ERROR_MISSING_CARD_NUMBER = 1127;
    public static final int SPONSOR_CC_ERROR_MISSING_EXPIRY_MONTH = 1128;
    public static final int SPONSOR_CC_ERROR_MISSING_EXPIRY_YEAR = 1129;
    public static final int SPONSOR_CC_ERROR_MISSING_NAME_ON_CARD = 1130;
    public static final int SPONSOR_CC_ERROR_MISSING_CVC = 1131;
    public static final int SPONSOR_CC_ERROR_CARD_NUMBER_MUST_NUMBER = 1132;
    public static final int SPONSOR_CC_ERROR_CVC_MUST_NUMBER = 1133;
    /**
     * Code 1134 and its partner 6753 load message_SPONSOR_CC_ERROR_PAY_UNKNOWN, not the
     * message_unknown used by the other unknown-card codes.
     */
    public static final int SPONSOR_CC_ERROR_PAY_UNKNOWN = 1134;

    public static final int ERROR_INVALID_SPONSOR_AMOUNT = 1135;
    public static final int ERROR_INVALID_SPONSOR_STRIPE_CUSTOMER_ID = 1136;
    public static final int ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CARD_TOKEN = 1137;
    public static final int ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CUSTOMER = 1138;
    public static final int ERROR_CANNOT_PAY_FOR_SPONSOR_AMOUNT = 1139;
    /**
     * Codes 1140 to 1143 load message_ERROR_COUPON_* resources. They are four of the six codes for
     * which isCouponCodeRemoveRequest returns true.
     */
    public static final int ERROR_COUPON_CODE_NOT_FOUND = 1140;
    public static final int ERROR_COUPON_USED = 1141;
    public static final int ERROR_COUPON_CODE_EXPIRED = 1142;
    public static final int ERROR_COUPON_CODE_DENIED = 1143;


    /**
     * Codes 1150 and 1151 are the other two codes accepted by isCouponCodeRemoveRequest.
     * getMessage maps them to message_ERROR_CANNOT_USE_SELF_REFERRAL_CODE and
     * message_ERROR_REFERRAL_CODE_LIMITED.
     */
    public static final int ERROR_CANNOT_USE_SELF_REFERRAL_CODE = 1150;
    public static final int ERROR_REFERRAL_CODE_LIMITED = 1151;
    public static final int ERROR_SCANBOARD_CANNOT_CREATE = 1159;
    /**
     * The invitation codes come in consecutive triples ordered scanboard, flyer, callcapture: 1160
     * to 1162 for the sponsor email, 1163 to 1165 and 1166 to 1168 for the two value bounds, and
     * 1169 to 1171 for the sponsor phone. Each of the twelve has its own case and a resource named
     * after the constant.
     */
    public static final int SCANBOARD_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS = 1160;
    public static final int FLYER_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS = 1161;
    public static final int CALLCAPTURE_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS = 1162;

    public static final int SCANBOARD_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE = 1163;
    public static final int FLYER_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE = 1164;
    public static final int CALLCAPTURE_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE = 1165;

    public static final int SCANBOARD_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE = 1166;
    public static final int FLYER_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE = 1167;
    public static final int CALLCAPTURE_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE = 1168;

    public static final int SCANBOARD_INVITATION_ERROR_INVALID_SPONSOR_PHONE = 1169;
    public static final int FLYER_INVITATION_ERROR_INVALID_SPONSOR_PHONE = 1170;
    public static final int CALLCAPTURE_INVITATION_ERROR_INVALID_SPONSOR_PHONE = 1171;
    /**
     * Codes 1172 to 1176 each have their own case, loading a message_ORDER_INVITATION_ERROR_*
     * resource with the same name as the constant.
     */
    public static final int ORDER_INVITATION_ERROR_AGENT_DONT_REQUIRE_PAY = 1172;
    public static final int ORDER_INVITATION_ERROR_VALUE_MUST_GEATER_1 = 1173;
    public static final int ORDER_INVITATION_ERROR_VALUE_MUST_LESS_THAN_AGENT_VALUE = 1174;
    public static final int ORDER_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS = 1175;
    public static final int ORDER_INVITATION_ERROR_INVALID_SPONSOR_PHONE = 1176;

    /**
     * Codes 1177 to 1179 each load the message_ERROR_INVITATION_* resource that matches the
     * constant name.
     */
    public static final int ERROR_INVITATION_REMINDER_DENIED = 1177;
    public static final int ERROR_INVITATION_NOT_FOUND = 1178;
    public static final int ERROR_INVITATION_REMINDER_DENIED_LIMITED_10_TIMES = 1179;


    /**
     * Code 1203 is declared before 1201, which is harmless because lookups compare values only.
     * Code 1201 belongs to the message_order_not_found group along with 628 and 1101.
     */
    public static final int ERROR_CANNOT_START_BIDDING = 1203;
    public static final int ERROR_ORDER_NOT_FOUND = 1201;
    public static final int ERROR_MISSING_SPONSOR_EMAIL = 1205;
    public static final int ERROR_INVALID_SPONSOR_EMAIL_ADDRESS = 1206;
    public static final int ERROR_ALREADY_SEND_INVITATION_TO_THIS_SPONSOR = 1207;
    public static final int ERROR_MISSING_SPONSOR_PHONE = 1208;
    public static final int ERROR_PHONE_MUST_CONTAIN_10_DIGITS = 1209;
    /**
     * Code 1307, with the _DUP suffix, shares a case with 1209 and 717. A constant that reused
     * 1209's value could not join that group, because Java rejects duplicate case labels at
     * compile time.
     */
    public static final int ERROR_PHONE_MUST_CONTAIN_10_DIGITS_DUP = 1307;
    /**
     * Codes 1211 and 1607 load different resources: message_ERROR_CANNOT_SEND_SMS_TO_SPONSOR and
     * message_ERROR_CANNOT_SEND_SMS_TO_SPONSOR_DUB.
     */
    public static final int ERROR_CANNOT_SEND_SMS_TO_SPONSOR = 1211;
    public static final int ERROR_DENIED_ORDER_AGENT_VALUE_MUST_BE_GREATER_THAN_50CENT = 1215;
    /**
     * Code 1216 has its own case, loading message_ORDER_INVITATION_ERROR_ALREADY_EXISTED.
     */
    public static final int ORDER_INVITATION_ERROR_ALREADY_EXISTED = 1216;



    //
    // Error Code Started With 6
    //
    public static final int ERROR_DEPRECATED = -1;
    /**
     * Each OFFICE_CC value is the matching CC_DUB value times ten plus two: 654 → 6542, 661 →
     * 6612, 675 → 6752. Most of them share a case in getMessage with the CC_DUB and CC_ERROR codes
     * of the same kind, so they show the generic card text.
     */
    public static final int OFFICE_CC_ERROR_PAY_INVALID_REQUEST = 6542;
    public static final int OFFICE_CC_ERROR_PAY_API_ERROR = 6552;
    /**
     * Codes 6562, 6572 and 6612 are the exceptions. They load
     * message_Incorrect_Office_Credit_Card_Number, message_invalid_office_card_number and
     * message_Office_credit_card_was_expired, resources that no other code uses.
     */
    public static final int OFFICE_CC_ERROR_PAY_INCORRECT_CARD_NUMBER = 6562;
    public static final int OFFICE_CC_ERROR_PAY_INVALID_CARD_NUMBER = 6572;
    public static final int OFFICE_CC_ERROR_PAY_INVALID_EXPIRY_MONTH = 6582;
    public static final int OFFICE_CC_ERROR_PAY_INVALID_EXPIRY_YEAR = 6592;
    public static final int OFFICE_CC_ERROR_PAY_EXPIRED_CARD = 6612;
    public static final int OFFICE_CC_ERROR_PAY_INCORRECT_ZIP = 6632;
    public static final int OFFICE_CC_ERROR_PAY_CARD_DECLINED = 6642;
    public static final int OFFICE_CC_ERROR_PAY_CARD_MISSING = 6652;
    public static final int OFFICE_CC_ERROR_PAY_PROCESSING_ERROR = 6662;
    public static final int OFFICE_CC_ERROR_PAY_RATE_LIMIT = 6672;
    public static final int OFFICE_CC_ERROR_MISSING_CARD_NUMBER = 6682;
    public static final int OFFICE_CC_ERROR_MISSING_EXPIRY_MONTH = 6692;
    public static final int OFFICE_CC_ERROR_MISSING_EXPIRY_YEAR = 6702;
    /**
     * There are no OFFICE_CC constants for the CVV kinds (CC_DUB 660, 662, 672, 674), so those CVV
     * cases stack only CC_DUB and CC_ERROR codes.
     */
    public static final int OFFICE_CC_ERROR_MISSING_NAME_ON_CARD = 6712;

    public static final int OFFICE_CC_ERROR_CARD_NUMBER_MUST_NUMBER = 6732;
    public static final int OFFICE_CC_ERROR_PAY_UNKNOWN = 6752;


    // sponsor
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_REQUEST_DUB = 6543;
    /**
     * Each sponsor _DUB value is the matching CC_DUB value times ten plus three: 654 → 6543, 660 →
     * 6603, 672 → 6723. isSponsorRemoveRequest returns true for each of them.
     */
    public static final int SPONSOR_CC_ERROR_PAY_API_ERROR_DUB = 6553;
    public static final int SPONSOR_CC_ERROR_PAY_INCORRECT_CARD_NUMBER_DUB = 6563;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_CARD_NUMBER_DUB = 6573;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_MONTH_DUB = 6583;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_YEAR_DUB = 6593;
    public static final int SPONSOR_CC_ERROR_PAY_INVALID_CVC_DUB = 6603;
    public static final int SPONSOR_CC_ERROR_PAY_EXPIRED_CARD_DUB = 6613;
    public static final int SPONSOR_CC_ERROR_PAY_INCORRECT_CVC_DUB = 6623;
    public static final int SPONSOR_CC_ERROR_PAY_INCORRECT_ZIP_DUB = 6633;
    public static final int SPONSOR_CC_ERROR_PAY_CARD_DECLINED_DUB = 6643;
    public static final int SPONSOR_CC_ERROR_PAY_CARD_MISSING_DUB = 6653;
    public static final int SPONSOR_CC_ERROR_PAY_PROCESSING_ERROR_DUB = 6663;
    public static final int SPONSOR_CC_ERROR_PAY_RATE_LIMIT_DUB = 6673;
    public static final int SPONSOR_CC_ERROR_MISSING_CARD_NUMBER_DUB = 6683;
    public static final int SPONSOR_CC_ERROR_MISSING_EXPIRY_MONTH_DUB = 6693;
    public static final int SPONSOR_CC_ERROR_MISSING_EXPIRY_YEAR_DUB = 6703;
    public static final int SPONSOR_CC_ERROR_MISSING_NAME_ON_CARD_DUB = 6713;
    public static final int SPONSOR_CC_ERROR_CARD_NUMBER_MUST_NUMBER_DUB = 6733;
    /**
     * Code 6723 is declared after 6733, and 6743 after that. The order is irrelevant, since the
     * switches match values.
     */
    public static final int SPONSOR_CC_ERROR_MISSING_CVC_DUB = 6723;
    public static final int SPONSOR_CC_ERROR_CVC_MUST_NUMBER_DUB = 6743;
    public static final int SPONSOR_CC_ERROR_PAY_UNKNOWN_DUB = 6753;


    /**
     * Codes 1602 to 1604 load resources ending in _DUB rather than the texts used by 1205, 1206
     * and 1208, so the two sets can be worded independently. Code 1605 loads
     * message_ERROR_PHONE_MUST_CONTAIN_10_DIGITS.
     */
    public static final int ERROR_MISSING_SPONSOR_EMAIL_DUB = 1602;
    public static final int ERROR_INVALID_SPONSOR_EMAIL_ADDRESS_DUB = 1603;
    public static final int ERROR_MISSING_SPONSOR_PHONE_DUB = 1604;
    public static final int ERROR_PHONE_MUST_CONTAIN_10_DIGITS_DUB = 1605;

    public static final int ERROR_MISSING_INVITATION_ID = 1608;
    /**
     * Code 1601 has its own case and resource, message_ERROR_ORDER_NOT_FOUND_DUB_DUB_DUB, outside
     * the message_order_not_found group of 628, 1101 and 1201.
     */
    public static final int ERROR_ORDER_NOT_FOUND_DUB_DUB_DUB = 1601;

    public static final int ERROR_CANNOT_CREATE_INVITATION = 1606;
    public static final int ERROR_CANNOT_SEND_SMS_TO_SPONSOR_DUB = 1607;
    /**
     * Codes 1609 and 1610 each load the message_ERROR_* resource with the same name as the
     * constant, such as message_ERROR_MK_TYPE_IS_WRONG.
     */
    public static final int ERROR_CHARGING_AMOUNT_MUST_BE_GREATER_THAN_ZERO = 1609;
    public static final int ERROR_MK_TYPE_IS_WRONG = 1610;

    /**
     * Resolves failType with a single switch. A matching case calls context.getString with a fixed
     * R.string id; any other value reaches the default, which formats message_app_error_format
     * with the decimal code, so every int yields a string. Each branch calls a method on context,
     * so context must be non-null. The text comes from whatever resources that context resolves.
     * No state is read or written, so the same inputs and resources always give the same string.
     */
    public static String getMessage(Context context, int failType) {


        // Sign in
        String message;
        // Case labels must be distinct constant values, so codes meant to share text are stacked
        // on one branch, and a new constant equal to an existing label would stop the class
        // compiling. Each branch ends in break, which keeps one code from running into the next
        // code's assignment.
        switch (failType) {
            case ERROR_BIG_FILE:
                // ERROR_BIG_FILE is listed first although it belongs to the print group. A switch
                // matches by value, so its position changes nothing.
                message = context.getString(R.string.message_error_big_file);
                break;
            case AUTH_ERROR_EMAIL_FORMAT_INVALID:
                message = context.getString(R.string.message_email_format_invalid);
                break;
            case AUTH_ERROR_EMAIL_AREADY_EXIST:
                message = context.getString(R.string.message_Email_is_used_by_other_account);
                break;
            case AUTH_ERROR_PHONE_MUST_CONTAIN_10_DIGITS:
                message = context.getString(R.string.message_phone_must_contain_10_digits);
                break;
            case AUTH_ERROR_PHONE_AREADY_EXIST:
                message = context.getString(R.string.message_Phone_is_used_by_other_account);
                break;
            case AUTH_ERROR_PHONE_NOT_FOUND:
                message = context.getString(R.string.message_Phone_number_not_found);
                break;
            case AUTH_ERROR_EMAIL_NOT_FOUND:
                message = context.getString(R.string.message_email_not_found);
                break;
            case AUTH_ERROR_MISSING_EMAIL:
                message = context.getString(R.string.message_Enter_email);
                break;
            case AUTH_ERROR_MISSING_PHONE:
                message = context.getString(R.string.message_missing_phone);
                break;
            case AUTH_ERROR_INVALID_EMAIL_OR_PASSWORD:
                message = context.getString(R.string.message_Wrong_email_or_password);
                break;
            case AUTH_ERROR_INVALID_PHONE_OR_PASSWORD:
                message = context.getString(R.string.message_Wrong_phone_or_password);
                break;
            case AUTH_ERROR_ROLE_AGENT_ONLY:
                message = context.getString(R.string.message_Please_login_to_your_agent_account);
                break;
            case AUTH_ERROR_CAPTCHA_INVALID:
                message = context.getString(R.string.message_Human_verification_failed);
                break;
            case AUTH_ERROR_REGISTER_NOT_AVAILABLE:
                message = context.getString(R.string.message_register_not_available);
                break;
            case AUTH_ERROR_PASSWORD_MIN_6_MAX_40:
                message = context.getString(R.string.message_Password_must_have_at_least_6_characters);
                break;
            case AUTH_ERROR_REGISTER:
                message = context.getString(R.string.message_register_error);
                break;
            case AUTH_ERROR_RESEND_TEMP_PASSWORD_COUNT_REACHED_LIMIT:
                message = context.getString(R.string.message_resend_temp_password_count_reached_limit);
                break;
            case AUTH_ERROR_TEM_PASSWORD_EXPRIRE:
                message = context.getString(R.string.message_temp_password_exprire);
                break;
            case AUTH_ERROR_PHONE_BELONG_TO_OFFICE:
                message = context.getString(R.string.message_phone_belong_to_office);
                break;
            case AUTH_ERROR_PHONE_NOT_BELONG_TO_AGENT:
                message = context.getString(R.string.message_phone_not_belong_to_agent);

                break;
            // This referral case is placed among the auth cases. It loads a resource whose name
            // keeps the constant's upper-case spelling.
            case REFERAL_ERROR_NOT_YET_ENABLE:
                message = context.getString(R.string.message_REFERAL_ERROR_NOT_YET_ENABLE);
                break;


            case AUTH_ERROR_USER_NOT_FOUND:
                message = context.getString(R.string.message_auth_error_user_not_found);
                break;
            case AUTH_ERROR_EMAIL_USED_BY_OFFICE:
                message = context.getString(R.string.message_auth_error_email_used_by_office);
                break;
            case AUTH_ERROR_EMAIL_USED_BY_OTHER_USER:
                message = context.getString(R.string.message_auth_error_email_used_by_other_user);
                break;


            // User Profile
            case USER_ERROR_MISSING_INSCOM_ID:
                message = context.getString(R.string.message_missing_inscom_id);
                break;

            case USER_ERROR_AGENT_NOT_WORKED_ANY_OFFICE:
                message = context.getString(R.string.message_agent_not_worked_any_office);
                break;

            case USER_ERROR_OFFICE_NOT_FOUND:
                message = context.getString(R.string.message_office_not_found);
                break;

            case USER_ERROR_AGENT_CONNECT_OFFICE_BEFORE:
                message = context.getString(R.string.message_agent_connect_office_before);
                break;

            case USER_ERROR_OFFICE_NAME_CANNOT_BLANK:
                message = context.getString(R.string.message_office_name_cannot_blank);
                break;

            case USER_ERROR_ADDRESS_CANNOT_BLANK:
                message = context.getString(R.string.message_address_cannot_blank);
                break;

            case USER_ERROR_CITY_CANNOT_BLANK:
                message = context.getString(R.string.message_city_cannot_blank);
                break;

            case USER_ERROR_STATE_CANNOT_BLANK:
                message = context.getString(R.string.message_state_cannot_blank);
                break;

            case USER_ERROR_ZIP_CODE_CANNOT_BLANK:
                message = context.getString(R.string.message_zip_code_cannot_blank);
                break;

            case USER_ERROR_MISSING_OFFICE_WORK_TYPE:
                message = context.getString(R.string.message_missing_office_work_type);
                break;

            case USER_ERROR_MISSING_NAME:
                message = context.getString(R.string.message_missing_name);
                break;

            case USER_ERROR_MISSING_EMAIL:
                // Same resource as AUTH_ERROR_MISSING_EMAIL, so editing message_Enter_email
                // changes both texts.
                message = context.getString(R.string.message_Enter_email);
                break;

            case USER_ERROR_EMAIL_FORMAT_INVALID:
                // Same resource as AUTH_ERROR_EMAIL_FORMAT_INVALID; the two codes are separate
                // cases that happen to name one string.
                message = context.getString(R.string.message_email_format_invalid);
                break;

            case USER_ERROR_MISSING_PHONE:
                message = context.getString(R.string.message_missing_phone);
                break;

            case USER_ERROR_PHONE_MUST_CONTAIN_10_DIGITS:
                message = context.getString(R.string.message_phone_must_contain_10_digits);
                break;

            case USER_ERROR_EMAIL_ALREADY_EXIST:
                message = context.getString(R.string.message_Email_is_used_by_other_account);
                break;

            case USER_ERROR_PHONE_ALREADY_EXIST:
                message = context.getString(R.string.message_Phone_is_used_by_other_account);
                break;

            case USER_ERROR_FALSE_UPLOAD_AVATAR:
                message = context.getString(R.string.message_false_upload_avatar);
                break;

            case RESEND_ACTIVATION_CODE_ERROR_USER_ACTIVATED:
                message = context.getString(R.string.message_resend_activation_code_error_user_activated);
                break;

            case RESEND_ACTIVATION_CODE_ERROR_LIMITED:
                message = context.getString(R.string.message_resend_activation_code_error_limited);
                break;

            case ACTIVE_USER_ERROR_WRONG_ACTIVATION_CODE:
                message = context.getString(R.string.message_active_user_error_wrong_activation_code);
                break;

            case LISTEN_TO_ACTIVATION_CODE_ERROR_LIMITED:
                message = context.getString(R.string.message_listen_to_activation_code_error_limited);
                break;

            // Invoice Error
            case INVOICE_ERROR_INVOICE_NOT_FOUND:
                message = context.getString(R.string.message_invoice_not_found);
                break;

            case INVOICE_ERROR_CARD_ID_NOT_FOUND:
                message = context.getString(R.string.message_card_id_not_found);
                break;

            case INVOICE_ERROR_INVOICE_AREADY_PAID:
                message = context.getString(R.string.message_invoice_already_paid);
                break;

            case INVOICE_ERROR_PAY_INVALID_REQUEST:
                // Same resource as 405, 654 and 6542 in the credit-card groups below.
                message = context.getString(R.string.message_invalid_request);
                break;

            case INVOICE_ERROR_PAY_API_ERROR:
                message = context.getString(R.string.message_api_error);
                break;

            case INVOICE_ERROR_PAY_INCORRECT_CARD_NUMBER:
                message = context.getString(R.string.message_Incorrect_Credit_Card_Number);
                break;

            case INVOICE_ERROR_PAY_INVALID_CARD_NUMBER:
                message = context.getString(R.string.message_invalid_card_number);
                break;

            case INVOICE_ERROR_PAY_INVALID_EXPIRY_MONTH:
                message = context.getString(R.string.message_invalid_expiry_month);
                break;

            case INVOICE_ERROR_PAY_INVALID_EXPIRY_YEAR:
                message = context.getString(R.string.message_invalid_expiry_year);
                break;

            case INVOICE_ERROR_PAY_INVALID_CVV:
                message = context.getString(R.string.message_invalid_cvv);
                break;

            case INVOICE_ERROR_PAY_EXPIRED_CARD:
                message = context.getString(R.string.message_Your_credit_card_was_expired);
                break;

            case INVOICE_ERROR_PAY_INCORRECT_CVV:
                message = context.getString(R.string.message_incorrect_cvv);
                break;

            case INVOICE_ERROR_PAY_INCORRECT_ZIP:
                message = context.getString(R.string.message_incorrect_zip);
                break;

            case INVOICE_ERROR_PAY_CARD_DECLINED:
                message = context.getString(R.string.message_card_declined);
                break;

            case INVOICE_ERROR_PAY_CARD_MISSING:
                message = context.getString(R.string.message_card_missing);
                break;

            case INVOICE_ERROR_PAY_PROCESSING_ERROR:
                message = context.getString(R.string.message_processing_error);
                break;

            case INVOICE_ERROR_PAY_RATE_LIMIT:
                message = context.getString(R.string.message_rate_limit);
                break;

            case INVOICE_ERROR_PAY_UNKNOWN:
                // The invoice catch-all code shows message_unknown, like 499, 636, 675 and 6752,
                // rather than the numbered default text.
                message = context.getString(R.string.message_unknown);
                break;

            // Credit Card Error
            case CC_ERROR_CARD_NOT_FOUND:
                message = context.getString(R.string.message_Credit_Card_not_found);
                break;
            // From here, each group stacks the CC_DUB code, the OFFICE_CC code where it shares the
            // text, and the CC_ERROR code, all reaching one getString call. For example, 654, 6542
            // and 405 all return message_invalid_request.
            case CC_DUB_ERROR_PAY_INVALID_REQUEST:
            case OFFICE_CC_ERROR_PAY_INVALID_REQUEST:
            case CC_ERROR_PAY_INVALID_REQUEST:
                message = context.getString(R.string.message_invalid_request);
                break;

            case CC_DUB_ERROR_PAY_API_ERROR:
            case OFFICE_CC_ERROR_PAY_API_ERROR:
            case CC_ERROR_PAY_API_ERROR:
                message = context.getString(R.string.message_api_error);
                break;

            case CC_DUB_ERROR_PAY_INCORRECT_CARD_NUMBER:
            case CC_ERROR_PAY_INCORRECT_CARD_NUMBER:
                message = context.getString(R.string.message_Incorrect_Credit_Card_Number);
                break;

            // 6562 does not join the 656/407 group; it loads an office-specific resource.
            case OFFICE_CC_ERROR_PAY_INCORRECT_CARD_NUMBER:
                message = context.getString(R.string.message_Incorrect_Office_Credit_Card_Number);
                break;

            case CC_DUB_ERROR_PAY_INVALID_CARD_NUMBER:
            case CC_ERROR_PAY_INVALID_CARD_NUMBER:
                message = context.getString(R.string.message_invalid_card_number);
                break;

            // Likewise, 6572 loads its own office resource instead of joining 657/408.
            case OFFICE_CC_ERROR_PAY_INVALID_CARD_NUMBER:
                message = context.getString(R.string.message_invalid_office_card_number);
                break;

            case CC_DUB_ERROR_PAY_INVALID_EXPIRY_MONTH:
            case OFFICE_CC_ERROR_PAY_INVALID_EXPIRY_MONTH:
            case CC_ERROR_PAY_INVALID_EXPIRY_MONTH:
                message = context.getString(R.string.message_invalid_expiry_month);
                break;

            case CC_DUB_ERROR_PAY_INVALID_EXPIRY_YEAR:
            case OFFICE_CC_ERROR_PAY_INVALID_EXPIRY_YEAR:
            case CC_ERROR_PAY_INVALID_EXPIRY_YEAR:
                message = context.getString(R.string.message_invalid_expiry_year);
                break;

            // The CVV groups have only two members, CC_DUB and CC_ERROR, because there is no
            // OFFICE_CC constant for these kinds.
            case CC_DUB_ERROR_PAY_INVALID_CVV:
            case CC_ERROR_PAY_INVALID_CVV:
                message = context.getString(R.string.message_invalid_cvv);
                break;

            case CC_DUB_ERROR_PAY_EXPIRED_CARD:
            case CC_ERROR_PAY_EXPIRED_CARD:
                message = context.getString(R.string.message_Your_credit_card_was_expired);
                break;

            // 6612 loads message_Office_credit_card_was_expired, separate from the 661/412 group
            // above.
            case OFFICE_CC_ERROR_PAY_EXPIRED_CARD:
                message = context.getString(R.string.message_Office_credit_card_was_expired);
                break;

            case CC_DUB_ERROR_PAY_INCORRECT_CVV:
            case CC_ERROR_PAY_INCORRECT_CVV:
                message = context.getString(R.string.message_incorrect_cvv);
                break;

            case CC_DUB_ERROR_PAY_INCORRECT_ZIP:
            case OFFICE_CC_ERROR_PAY_INCORRECT_ZIP:
            case CC_ERROR_PAY_INCORRECT_ZIP:
                message = context.getString(R.string.message_incorrect_zip);
                break;

            case CC_DUB_ERROR_PAY_CARD_DECLINED:
            case OFFICE_CC_ERROR_PAY_CARD_DECLINED:
            case CC_ERROR_PAY_CARD_DECLINED:
                message = context.getString(R.string.message_card_declined);
                break;

            case CC_DUB_ERROR_PAY_CARD_MISSING:
            case OFFICE_CC_ERROR_PAY_CARD_MISSING:
            case CC_ERROR_PAY_CARD_MISSING:
                message = context.getString(R.string.message_card_missing);
                break;

            case CC_DUB_ERROR_PAY_PROCESSING_ERROR:
            case OFFICE_CC_ERROR_PAY_PROCESSING_ERROR:
            case CC_ERROR_PAY_PROCESSING_ERROR:
                message = context.getString(R.string.message_processing_error);
                break;

            case CC_DUB_ERROR_PAY_RATE_LIMIT:
            case OFFICE_CC_ERROR_PAY_RATE_LIMIT:
            case CC_ERROR_PAY_RATE_LIMIT:
                message = context.getString(R.string.message_rate_limit);
                break;

            case CC_DUB_ERROR_MISSING_CARD_NUMBER:
            case OFFICE_CC_ERROR_MISSING_CARD_NUMBER:
            case CC_ERROR_MISSING_CARD_NUMBER:
                message = context.getString(R.string.message_missing_card_number);
                break;

            case CC_DUB_ERROR_MISSING_EXPIRY_MONTH:
            case OFFICE_CC_ERROR_MISSING_EXPIRY_MONTH:
            case CC_ERROR_MISSING_EXPIRY_MONTH:
                message = context.getString(R.string.message_missing_expiry_month);
                break;

            case CC_DUB_ERROR_MISSING_EXPIRY_YEAR:
            case OFFICE_CC_ERROR_MISSING_EXPIRY_YEAR:
            case CC_ERROR_MISSING_EXPIRY_YEAR:
                message = context.getString(R.string.message_missing_expiry_year);
                break;

            case CC_DUB_ERROR_MISSING_NAME_ON_CARD:
            case OFFICE_CC_ERROR_MISSING_NAME_ON_CARD:
            case CC_ERROR_MISSING_NAME_ON_CARD:
                message = context.getString(R.string.message_missing_name_on_card);
                break;

            case CC_DUB_ERROR_MISSING_CVV:
            case CC_ERROR_MISSING_CVV:
                message = context.getString(R.string.message_missing_cvv);
                break;

            case CC_DUB_ERROR_CARD_NUMBER_MUST_NUMBER:
            case OFFICE_CC_ERROR_CARD_NUMBER_MUST_NUMBER:
            case CC_ERROR_CARD_NUMBER_MUST_NUMBER:
                message = context.getString(R.string.message_card_number_must_be_number);
                break;

            case CC_DUB_ERROR_CVV_MUST_NUMBER:
            case CC_ERROR_CVV_MUST_NUMBER:
                message = context.getString(R.string.message_cvv_must_number);
                break;
            // The three unknown-card codes 675, 6752 and 499 share message_unknown with 399 and
            // 636.
            case CC_DUB_ERROR_PAY_UNKNOWN:
            case OFFICE_CC_ERROR_PAY_UNKNOWN:
            case CC_ERROR_PAY_UNKNOWN:
                message = context.getString(R.string.message_unknown);
                break;

            // Order Error

            case ORDER_ERROR_MISSING_ITEM_NAME:
                message = context.getString(R.string.message_Please_enter_sign_name);
                break;

            case ORDER_ERROR_MISSING_ITEM_NOTE:
                message = context.getString(R.string.message_Please_enter_sign_note);
                break;

            case ERROR_AGENT_NOT_WORK_ANY_OFFICE:
                message = context.getString(R.string.message_You_are_not_connected_to_any_office);
                break;

            // Either coordinate code shows message_Location_not_found, so the text does not say
            // which of the two values was absent.
            case ERROR_MISSING_ORDER_LONGITUDE:
            case ERROR_MISSING_ORDER_LATITUDE:
                message = context.getString(R.string.message_Location_not_found);
                break;

            case ERROR_MISSING_ORDER_ADDRESS:
                message = context.getString(R.string.message_Address_is_required);
                break;

            case ERROR_MISSING_ORDER_NOTE:
                message = context.getString(R.string.message_Note_is_required);
                break;

            case ERROR_MISSING_INVENTORY_SIGNPOST_ID:
                message = context.getString(R.string.message_Signpost_is_required);
                break;

            case ERROR_AGENT_OFFICE_NOT_WORK_INSCOM:
                message = context.getString(R.string.message_agent_office_not_work_inscom);
                break;

            case ERROR_NOT_FOUND_INVENTORY_SIGNPOST:
                message = context.getString(R.string.message_not_found_inventory_signpost);
                break;

            // 626 reuses message_Note_is_required, the same text as 622.
            case ERROR_MISSING_CANCEL_NOTE:
                message = context.getString(R.string.message_Note_is_required);
                break;

            case ERROR_MISSING_ORDER_CODE:
                message = context.getString(R.string.message_missing_order_code);
                break;

            // 1101, 1201 and 628 fall through to one message_order_not_found call; 1601 is handled
            // further down with its own resource.
            case ERROR_ORDER_NOT_FOUND_DUB:
            case ERROR_ORDER_NOT_FOUND:
            case ERROR_ORDER_NOT_FOUND_DUB_DUB:
                message = context.getString(R.string.message_order_not_found);
                break;

            case ERROR_CANCEL_DENIED:
                message = context.getString(R.string.message_cancel_denied);
                break;

            case ERROR_DEADLINE_INVALID_TIMESTAMP:
                message = context.getString(R.string.message_deadline_invalid_timestamp);
                break;

            case ERROR_DEADLINE_MUST_GEATER_CURRENT_DATE:
                message = context.getString(R.string.message_deadline_must_geater_current_date);
                break;

            case ERROR_DOWN_DENIED:
                message = context.getString(R.string.message_down_denied);
                break;

            case ERROR_REPAIR_ORDER_DENIED:
                message = context.getString(R.string.message_repair_order_denied);
                break;

            case ERROR_SEARCH_KEYWORD_MORE_THAN_THREE_CHARACTER:
                message = context.getString(R.string.message_search_keyword_more_than_three_character);
                break;

            case ERROR_MISSING_SEARCH_KEYWORD:
                message = context.getString(R.string.message_missing_search_keyword);
                break;

            // A named code showing message_unknown; unnamed numbers go to the default branch
            // instead.
            case ERROR_UNKNOW:
                message = context.getString(R.string.message_unknown);
                break;

            case ERROR_CONFIRM_EXTRA_DENIED:
                message = context.getString(R.string.message_confirm_extra_denied);
                break;

            case ERROR_INSCOM_MISSING_STRIPE_CONFIG:
                message = context.getString(R.string.message_inscom_missing_stripe_config);
                break;

            case ERROR_MISSING_OFFICE_CREDIT_CARD:
                message = context.getString(R.string.message_missing_office_credit_card);
                break;

            case ERROR_REQUIRE_CREDIT_CARD:
                message = context.getString(R.string.message_require_credit_card);
                break;

            case ERROR_CANNOT_CHARGE_EXTRA_VALUE:
                message = context.getString(R.string.message_cannot_charge_extra_value);
                break;

            case ERROR_ORDER_NOT_REQUIRE_PAYMENT:
                message = context.getString(R.string.message_order_not_require_payment);
                break;

            case ERROR_INVOICE_LATER_DENIED:
                message = context.getString(R.string.message_invoice_later_denied);
                break;

            case ERROR_MISSING_AGENT_CARD_ID:
                message = context.getString(R.string.message_missing_agent_card_id);
                break;

            case ERROR_INVALID_AGENT_CARD_ID:
                message = context.getString(R.string.message_invalid_agent_card_id);
                break;

            case ERROR_CARD_ID_OF_OTHER_AGENT:
                message = context.getString(R.string.message_card_id_of_other_agent);
                break;

            case ERROR_AGENT_CANNOT_GET_STRIPE_CARD:
                message = context.getString(R.string.message_agent_cannot_get_stripe_card);
                break;

            case ERROR_MISSING_OFFICE_CARD_INFO:
                message = context.getString(R.string.message_missing_office_card_info);
                break;

            case ERROR_INVALID_OFFICE_CARD_ID:
                message = context.getString(R.string.message_invalid_office_card_id);
                break;

            case ERROR_CARD_ID_OF_OTHER_OFFICE:
                message = context.getString(R.string.message_card_id_of_other_office);
                break;

            case ERROR_OFFICE_CANNOT_GET_STRIPE_CARD:
                message = context.getString(R.string.message_office_cannot_get_stripe_card);
                break;

            case ERROR_MISSING_VOTE_COMMENT:
                message = context.getString(R.string.message_missing_vote_comment);
                break;

            case ERROR_MISSING_VOTE_RATE:
                message = context.getString(R.string.message_missing_vote_rate);
                break;

            case ERROR_RATE_VALUE_MUST_BETWEEN_1_AND_5:
                message = context.getString(R.string.message_rate_value_must_between_1_and_5);
                break;

            case ERROR_ONLY_ORDER_BY_AGENT_CAN_VOTE:
                message = context.getString(R.string.message_only_order_by_agent_can_vote);
                break;

            case ERROR_ALREADY_VOTE_THIS_ORDER:
                message = context.getString(R.string.message_already_vote_this_order);
                break;

            case ERROR_CANNOT_PAY_FOR_AGENT_AMOUNT:
                message = context.getString(R.string.message_Unable_to_pay_for_Agent);
                break;

            case ERROR_CANNOT_PAY_FOR_OFFICE_AMOUNT:
                message = context.getString(R.string.message_Unable_to_pay_for_Office);
                break;

            case ERROR_INVALID_AGENT_AMOUNT:
                message = context.getString(R.string.message_ERROR_INVALID_AGENT_AMOUNT);
                break;

            case ERROR_INVALID_OFFICE_AMOUNT:
                message = context.getString(R.string.message_ERROR_INVALID_OFFICE_AMOUNT);
                break;

            case ERROR_INVALID_AGENT_STRIPE_CUSTOMER_ID:
                message = context.getString(R.string.message_ERROR_INVALID_AGENT_STRIPE_CUSTOMER_ID);
                break;

            case ERROR_INVALID_OFFICE_STRIPE_CUSTOMER_ID:
                message = context.getString(R.string.message_ERROR_INVALID_OFFICE_STRIPE_CUSTOMER_ID);
                break;

            case ERROR_CANNOT_CREATE_AGENT_STRIPE_CARD_TOKEN:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_AGENT_STRIPE_CARD_TOKEN);
                break;

            case ERROR_CANNOT_CREATE_OFFICE_STRIPE_CARD_TOKEN:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_OFFICE_STRIPE_CARD_TOKEN);
                break;

            case ERROR_CANNOT_CREATE_AGENT_STRIPE_CUSTOMER:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_AGENT_STRIPE_CUSTOMER);
                break;

            case ERROR_CANNOT_CREATE_OFFICE_STRIPE_CUSTOMER:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_OFFICE_STRIPE_CUSTOMER);
                break;

            case ERROR_SPONSOR_COUPON_NOT_FOUND:
                message = context.getString(R.string.message_ERROR_SPONSOR_COUPON_NOT_FOUND);
                break;

            case ERROR_CANNOT_CREATE_ORDER:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_ORDER);
                break;

            case ERROR_SPONSOR_COUPON_VALUE_MUST_BE_GREATER_THAN_50_CENT:
                message = context.getString(R.string.message_ERROR_SPONSOR_COUPON_VALUE_MUST_BE_GREATER_THAN_50_CENT);
                break;

            case ERROR_SPONSOR_COUPON_ALREADY_USED:
                message = context.getString(R.string.message_ERROR_SPONSOR_COUPON_ALREADY_USED);
                break;

            case ERROR_SPONSOR_HAVE_NOT_YET_CREDIT_CARD:
                message = context.getString(R.string.message_ERROR_SPONSOR_HAVE_NOT_YET_CREDIT_CARD);
                break;

            // From here through 710, the resources are referenced without the message_ prefix.
            case ERROR_MISSING_CALLCAPTURE_ID:
                message = context.getString(R.string.missing_callcapture_id);
                break;

            case ERROR_CALLCAPTURE_NOT_FOUND:
                message = context.getString(R.string.callcapture_not_found);
                break;

            case ERROR_CANNOT_CREATE_CALLCAPTURE:
                message = context.getString(R.string.cannot_create_callcapture);
                break;

            case ERROR_CALLCAPTURE_DENIED:
                message = context.getString(R.string.callcapture_denied);
                break;

            case ERROR_INVALID_EMAIL_ALERT:
                message = context.getString(R.string.invalid_email_alert);
                break;

            case ERROR_CANOT_UPDATE_EXT_FOR_ACTIVE_CALLCAPTURE:
                message = context.getString(R.string.canot_update_ext_for_active_callcapture);
                break;

            case ERROR_MISSING_CALLCAPTURE_PHOTO_MISSING_ID:
                message = context.getString(R.string.missing_callcapture_photo_missing_id);
                break;

            case ERROR_MISSING_CALLCAPTURE_PHOTO_NOT_FOUND:
                message = context.getString(R.string.missing_callcapture_photo_not_found);
                break;

            case ERROR_MISSING_CALLCAPTURE_PHOTO_IS_DENIED:
                message = context.getString(R.string.missing_callcapture_photo_is_denied);
                break;

            case ERROR_MISSING_CALLCAPTURE_MESSAGE_MISSING_LANGUAGE:
                message = context.getString(R.string.missing_callcapture_message_missing_language);
                break;

            case ERROR_MISSING_CALLCAPTURE_MESSAGE_NOTE_FOUND:
                message = context.getString(R.string.missing_callcapture_message_note_found);
                break;

            // From 711 onward, the callcapture cases switch back to message_ resources worded as
            // sentences.
            case ERROR_CALLCAPTURE_ALLOW_MAXIMUM_3_PHOTOS:
                message = context.getString(R.string.message_Can_not_upload_more_than_3_photos);
                break;

            case ERROR_CALLCAPTURE_ALLOW_MAXIMUM_3_MESSAGES:
                message = context.getString(R.string.message_missing_Can_not_use_more_than_3_messages);
                break;

            case ERROR_CALLCAPTURE_UNSUPPORT_LANGUAGE:
                message = context.getString(R.string.message_Text_to_speech_is_not_available_for_this_language);
                break;

            case ERROR_CALLCAPTURE_REACHED_LIMIT_FOR_REPLAY:
                message = context.getString(R.string.message_Too_many_replay_for_this_Call_Capture);
                break;

            case ERROR_CALLCAPTURE_TWILIO:
                message = context.getString(R.string.message_Unable_to_make_call);
                break;

            case ERROR_CALLCAPTURE_PHONE_INVALID:
                message = context.getString(R.string.message_error_callcapture_phone_invalid);
                break;

            // 717, 1209 and 1307 share message_phone_must_contain_10_digits with 103 and 225; 1605
            // is handled separately.
            case ERROR_CALLCAPTURE_PHONE_MUST_BE_10_DIGITS:
            case ERROR_PHONE_MUST_CONTAIN_10_DIGITS:
            case ERROR_PHONE_MUST_CONTAIN_10_DIGITS_DUP:
                message = context.getString(R.string.message_phone_must_contain_10_digits);
                break;

            case ERROR_ORDER_ALREADY_HAS_COUPON:
                message = context.getString(R.string.message_ERROR_ORDER_ALREADY_HAS_COUPON);
                break;

            // Each sponsor pair in this run joins a non-_DUB code with its _DUB partner, e.g. 1139
            // with 795, so both show one resource. Only the _DUB side is accepted by
            // isSponsorRemoveRequest.
            case ERROR_CANNOT_PAY_FOR_SPONSOR_AMOUNT:
            case ERROR_CANNOT_PAY_FOR_SPONSOR_AMOUNT_DUB:
                message = context.getString(R.string.message_ERROR_CANNOT_PAY_FOR_SPONSOR_AMOUNT);
                break;

            case ERROR_INVALID_SPONSOR_AMOUNT_DUB:
            case ERROR_INVALID_SPONSOR_AMOUNT:
                message = context.getString(R.string.message_ERROR_INVALID_SPONSOR_AMOUNT);
                break;

            case ERROR_INVALID_SPONSOR_STRIPE_CUSTOMER_ID_DUB:
            case ERROR_INVALID_SPONSOR_STRIPE_CUSTOMER_ID:
                message = context.getString(R.string.message_ERROR_INVALID_SPONSOR_STRIPE_CUSTOMER_ID);
                break;

            case ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CARD_TOKEN_DUB:
            case ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CARD_TOKEN:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CARD_TOKEN);
                break;

            case ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CUSTOMER_DUB:
            case ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CUSTOMER:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CUSTOMER);
                break;

            case FLYER_PRODUCT_ERROR_UPLOAD_FALSE:
                message = context.getString(R.string.message_Unable_to_upload_Please_try_again);
                break;

            case FLYER_PRODUCT_ERROR_FLYER_NOT_FOUND:
                message = context.getString(R.string.message_Flyer_not_found);
                break;

            case FLYER_PRODUCT_ERROR_EXPORT_FALSE:
                message = context.getString(R.string.message_Export_failed_Please_try_again);
                break;

            case FLYER_PRODUCT_ERROR_CONVERT_PREVIEW_FALSE:
                message = context.getString(R.string.message_Preview_failed_Please_try_again);
                break;

            case FLYER_PRODUCT_ERROR_MISSING_NAME:
                message = context.getString(R.string.message_missing_name);
                break;

            case FLYER_PRODUCT_ERROR_TEMPLATE_ID_NOT_FOUND:
                message = context.getString(R.string.message_Template_is_not_available_or_has_been_deleted);
                break;


            case FLYER_PRODUCT_ERROR_CAN_NOT_DELETE_PRODUCT:
                message = context.getString(R.string.message_Unable_to_delete);
                break;

            case ERROR_QRCODE_NOT_FOUND:
                message = context.getString(R.string.message_error_qrcode_not_found);
                break;

            case ERROR_AGENT_NOT_CONNECT_ANY_OFFICE:
                message = context.getString(R.string.message_error_agent_not_connect_any_office);
                break;
            case ERROR_INSCOM_NOT_FOUND:
                message = context.getString(R.string.message_error_inscom_not_found);
                break;

            case ERROR_CANNOT_CREATE_QRCODE:
                message = context.getString(R.string.message_error_cannot_create_qrcode);
                break;

            case ERROR_CANNOT_UPDATE_QRCODE:
                message = context.getString(R.string.message_error_cannot_update_qrcode);
                break;

            case ERROR_INVALID_FILE_TYPE:
                message = context.getString(R.string.message_error_invalid_file_type);
                break;

            case ERROR_CANNOT_UPDATE_QRCODE_PHOTO:
                message = context.getString(R.string.message_error_cannot_update_qrcode_photo);
                break;

            case ERROR_BIDDING_NOT_YET_START:
                message = context.getString(R.string.message_ERROR_BIDDING_NOT_YET_START);
                break;

            case ERROR_BIDDING_ENDED:
                message = context.getString(R.string.message_ERROR_BIDDING_ENDED);
                break;


            // From here to the CVC-missing group, each case stacks a sponsor _DUB code with its
            // non-_DUB twin and loads a message_SPONSOR_CC_* resource.
            case SPONSOR_CC_ERROR_PAY_UNKNOWN_DUB:
            case SPONSOR_CC_ERROR_PAY_UNKNOWN:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_UNKNOWN);
                break;


            // sponsor errors

            case SPONSOR_CC_ERROR_CVC_MUST_NUMBER_DUB:
            case SPONSOR_CC_ERROR_CVC_MUST_NUMBER:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_CVC_MUST_NUMBER);
                break;


            case SPONSOR_CC_ERROR_CARD_NUMBER_MUST_NUMBER_DUB:
            case SPONSOR_CC_ERROR_CARD_NUMBER_MUST_NUMBER:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_CARD_NUMBER_MUST_NUMBER);
                break;


            case SPONSOR_CC_ERROR_PAY_INVALID_REQUEST_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_REQUEST:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INVALID_REQUEST);
                break;

            // 6553 stands alone because the sponsor API error has no non-_DUB constant.
            case SPONSOR_CC_ERROR_PAY_API_ERROR_DUB:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_API_ERROR);
                break;

            case SPONSOR_CC_ERROR_PAY_INCORRECT_CARD_NUMBER_DUB:
            case SPONSOR_CC_ERROR_PAY_INCORRECT_CARD_NUMBER:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INCORRECT_CARD_NUMBER);
                break;

            case SPONSOR_CC_ERROR_PAY_INVALID_CARD_NUMBER_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_CARD_NUMBER:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INVALID_CARD_NUMBER);
                break;

            case SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_MONTH_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_MONTH:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_MONTH);
                break;

            case SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_YEAR_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_YEAR:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_YEAR);
                break;

            case SPONSOR_CC_ERROR_PAY_INVALID_CVC_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_CVC:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INVALID_CVC);
                break;

            case SPONSOR_CC_ERROR_PAY_EXPIRED_CARD_DUB:
            case SPONSOR_CC_ERROR_PAY_EXPIRED_CARD:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_EXPIRED_CARD);
                break;

            case SPONSOR_CC_ERROR_PAY_INCORRECT_CVC_DUB:
            case SPONSOR_CC_ERROR_PAY_INCORRECT_CVC:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INCORRECT_CVC);
                break;

            case SPONSOR_CC_ERROR_PAY_INCORRECT_ZIP_DUB:
            case SPONSOR_CC_ERROR_PAY_INCORRECT_ZIP:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_INCORRECT_ZIP);
                break;

            case SPONSOR_CC_ERROR_PAY_CARD_DECLINED_DUB:
            case SPONSOR_CC_ERROR_PAY_CARD_DECLINED:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_CARD_DECLINED);
                break;

            case SPONSOR_CC_ERROR_PAY_CARD_MISSING_DUB:
            case SPONSOR_CC_ERROR_PAY_CARD_MISSING:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_CARD_MISSING);
                break;

            case SPONSOR_CC_ERROR_PAY_PROCESSING_ERROR_DUB:
            case SPONSOR_CC_ERROR_PAY_PROCESSING_ERROR:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_PROCESSING_ERROR);
                break;

            case SPONSOR_CC_ERROR_PAY_RATE_LIMIT_DUB:
            case SPONSOR_CC_ERROR_PAY_RATE_LIMIT:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_PAY_RATE_LIMIT);
                break;

            case SPONSOR_CC_ERROR_MISSING_CARD_NUMBER_DUB:
            case SPONSOR_CC_ERROR_MISSING_CARD_NUMBER:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_MISSING_CARD_NUMBER);
                break;

            case SPONSOR_CC_ERROR_MISSING_EXPIRY_MONTH_DUB:
            case SPONSOR_CC_ERROR_MISSING_EXPIRY_MONTH:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_MISSING_EXPIRY_MONTH);
                break;

            case SPONSOR_CC_ERROR_MISSING_EXPIRY_YEAR_DUB:
            case SPONSOR_CC_ERROR_MISSING_EXPIRY_YEAR:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_MISSING_EXPIRY_YEAR);
                break;

            case SPONSOR_CC_ERROR_MISSING_NAME_ON_CARD_DUB:
            case SPONSOR_CC_ERROR_MISSING_NAME_ON_CARD:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_MISSING_NAME_ON_CARD);
                break;

            case SPONSOR_CC_ERROR_MISSING_CVC_DUB:
            case SPONSOR_CC_ERROR_MISSING_CVC:
                message = context.getString(R.string.message_SPONSOR_CC_ERROR_MISSING_CVC);
                break;

            // coupon code
            case ERROR_COUPON_CODE_NOT_FOUND:
                message = context.getString(R.string.message_ERROR_COUPON_CODE_NOT_FOUND);
                break;

            case ERROR_COUPON_USED:
                message = context.getString(R.string.message_ERROR_COUPON_USED);
                break;

            case ERROR_COUPON_CODE_EXPIRED:
                message = context.getString(R.string.message_ERROR_COUPON_CODE_EXPIRED);
                break;

            case ERROR_COUPON_CODE_DENIED:
                message = context.getString(R.string.message_ERROR_COUPON_CODE_DENIED);
                break;


            case ERROR_SCANBOARD_CANNOT_CREATE:
                message = context.getString(R.string.message_ERROR_SCANBOARD_CANNOT_CREATE);
                break;

            case CALLCAPTURE_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS:
                message = context.getString(R.string.message_CALLCAPTURE_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS);
                break;

            case SCANBOARD_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE:
                message = context.getString(R.string.message_SCANBOARD_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE);
                break;

            case FLYER_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE:
                message = context.getString(R.string.message_FLYER_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE);
                break;

            case CALLCAPTURE_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE:
                message = context.getString(R.string.message_CALLCAPTURE_INVITATION_ERROR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_ONE);
                break;


            case SCANBOARD_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE:
                message = context.getString(R.string.message_SCANBOARD_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE);
                break;
            case FLYER_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE:
                message = context.getString(R.string.message_FLYER_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE);
                break;
            case CALLCAPTURE_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE:
                message = context.getString(R.string.message_CALLCAPTURE_INVITATION_ERROR_VALUE_MUST_BE_LESS_THAN_OR_EQUAL_ORIGIN_VALUE);
                break;


            case ERROR_CANNOT_USE_SELF_REFERRAL_CODE:
                message = context.getString(R.string.message_ERROR_CANNOT_USE_SELF_REFERRAL_CODE);
                break;
            case ERROR_REFERRAL_CODE_LIMITED:
                message = context.getString(R.string.message_ERROR_REFERRAL_CODE_LIMITED);
                break;


            case SCANBOARD_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS:
                message = context.getString(R.string.message_SCANBOARD_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS);
                break;
            case FLYER_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS:
                message = context.getString(R.string.message_FLYER_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS);
                break;
            case SCANBOARD_INVITATION_ERROR_INVALID_SPONSOR_PHONE:
                message = context.getString(R.string.message_SCANBOARD_INVITATION_ERROR_INVALID_SPONSOR_PHONE);
                break;
            case CALLCAPTURE_INVITATION_ERROR_INVALID_SPONSOR_PHONE:
                message = context.getString(R.string.message_CALLCAPTURE_INVITATION_ERROR_INVALID_SPONSOR_PHONE);
                break;
            case FLYER_INVITATION_ERROR_INVALID_SPONSOR_PHONE:
                message = context.getString(R.string.message_FLYER_INVITATION_ERROR_INVALID_SPONSOR_PHONE);
                break;
            case ERROR_CANNOT_START_BIDDING:
                message = context.getString(R.string.message_ERROR_CANNOT_START_BIDDING);
                break;
            // 1205, 1206 and 1208 load resources distinct from those of their _DUB counterparts
            // 1602 to 1604.
            case ERROR_MISSING_SPONSOR_EMAIL:
                message = context.getString(R.string.message_ERROR_MISSING_SPONSOR_EMAIL);
                break;
            case ERROR_INVALID_SPONSOR_EMAIL_ADDRESS:
                message = context.getString(R.string.message_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS);
                break;
            case ERROR_ALREADY_SEND_INVITATION_TO_THIS_SPONSOR:
                message = context.getString(R.string.message_ERROR_ALREADY_SEND_INVITATION_TO_THIS_SPONSOR);
                break;
            case ERROR_MISSING_SPONSOR_PHONE:
                message = context.getString(R.string.message_ERROR_MISSING_SPONSOR_PHONE);
                break;

            case ERROR_CANNOT_SEND_SMS_TO_SPONSOR:
                message = context.getString(R.string.message_ERROR_CANNOT_SEND_SMS_TO_SPONSOR);
                break;

            // 1607 loads its own _DUB resource rather than the text of 1211.
            case ERROR_CANNOT_SEND_SMS_TO_SPONSOR_DUB:
                message = context.getString(R.string.message_ERROR_CANNOT_SEND_SMS_TO_SPONSOR_DUB);
                break;

            case ERROR_DENIED_ORDER_AGENT_VALUE_MUST_BE_GREATER_THAN_50CENT:
                message = context.getString(R.string.message_ERROR_DENIED_ORDER_AGENT_VALUE_MUST_BE_GREATER_THAN_50CENT);
                break;

            case ORDER_INVITATION_ERROR_ALREADY_EXISTED:
                message = context.getString(R.string.message_ORDER_INVITATION_ERROR_ALREADY_EXISTED);
                break;


            case ORDER_INVITATION_ERROR_AGENT_DONT_REQUIRE_PAY:
                message = context.getString(R.string.message_ORDER_INVITATION_ERROR_AGENT_DONT_REQUIRE_PAY);
                break;
            case ORDER_INVITATION_ERROR_VALUE_MUST_GEATER_1:
                message = context.getString(R.string.message_ORDER_INVITATION_ERROR_VALUE_MUST_GEATER_1);
                break;
            case ORDER_INVITATION_ERROR_VALUE_MUST_LESS_THAN_AGENT_VALUE:
                message = context.getString(R.string.message_ORDER_INVITATION_ERROR_VALUE_MUST_LESS_THAN_AGENT_VALUE);
                break;
            case ORDER_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS:
                message = context.getString(R.string.message_ORDER_INVITATION_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS);
                break;
            case ORDER_INVITATION_ERROR_INVALID_SPONSOR_PHONE:
                message = context.getString(R.string.message_ORDER_INVITATION_ERROR_INVALID_SPONSOR_PHONE);
                break;

            case ERROR_INVITATION_REMINDER_DENIED:
                message = context.getString(R.string.message_ERROR_INVITATION_REMINDER_DENIED);
                break;

            case ERROR_INVITATION_NOT_FOUND:
                message = context.getString(R.string.message_ERROR_INVITATION_NOT_FOUND);
                break;

            case ERROR_INVITATION_REMINDER_DENIED_LIMITED_10_TIMES:
                message = context.getString(R.string.message_ERROR_INVITATION_REMINDER_DENIED_LIMITED_10_TIMES);
                break;

            case ERROR_CANNOT_CREATE_INVITATION:
                message = context.getString(R.string.message_ERROR_CANNOT_CREATE_INVITATION);
                break;

            case ERROR_CHARGING_AMOUNT_MUST_BE_GREATER_THAN_ZERO:
                message = context.getString(R.string.message_ERROR_CHARGING_AMOUNT_MUST_BE_GREATER_THAN_ZERO);
                break;

            case ERROR_MISSING_SPONSOR_EMAIL_DUB:
                message = context.getString(R.string.message_ERROR_MISSING_SPONSOR_EMAIL_DUB);
                break;

            case ERROR_INVALID_SPONSOR_EMAIL_ADDRESS_DUB:
                message = context.getString(R.string.message_ERROR_INVALID_SPONSOR_EMAIL_ADDRESS_DUB);
                break;

            case ERROR_MISSING_SPONSOR_PHONE_DUB:
                message = context.getString(R.string.message_ERROR_MISSING_SPONSOR_PHONE_DUB);
                break;

            case ERROR_ORDER_NOT_FOUND_DUB_DUB_DUB:
                message = context.getString(R.string.message_ERROR_ORDER_NOT_FOUND_DUB_DUB_DUB);
                break;

            // 1605 loads message_ERROR_PHONE_MUST_CONTAIN_10_DIGITS, a different resource from the
            // lower-case phone text used by 103, 225, 717, 1209 and 1307.
            case ERROR_PHONE_MUST_CONTAIN_10_DIGITS_DUB:
                message = context.getString(R.string.message_ERROR_PHONE_MUST_CONTAIN_10_DIGITS);
                break;

            case ERROR_MISSING_INVITATION_ID:
                message = context.getString(R.string.message_ERROR_MISSING_INVITATION_ID);
                break;

            case ERROR_MK_TYPE_IS_WRONG:
                message = context.getString(R.string.message_ERROR_MK_TYPE_IS_WRONG);
                break;


            // Every int without a case lands here. That includes declared constants such as 2,
            // 112, 204 and 692, the value -1, and numbers the class never declares.
            default:
                // getString with a format argument substitutes String.valueOf(failType) into the
                // resource. So failType 9999 appears as "9999" inside message_app_error_format,
                // and a negative code keeps its sign, e.g. "-1".
                message = context.getString(R.string.message_app_error_format, String.valueOf(failType));
                break;
        }

        // Java's definite-assignment rule requires message to be set on every path before this
        // return, so any new case must assign it too.
        return message;
    }


    /**
     * Returns true for exactly six codes: the coupon-code errors 1140 to 1143 and the referral
     * errors 1150 and 1151. Every other int gives false. It reads no resources and needs no
     * Context. Each of the six also has its own message in getMessage, so a caller can show the
     * text and branch on this result separately.
     */
    public static boolean isCouponCodeRemoveRequest(int errorCode) {

        // The six labels are stacked so they fall through to one return; their order inside the
        // group is free.
        switch (errorCode) {
            case ERROR_REFERRAL_CODE_LIMITED:
            case ERROR_CANNOT_USE_SELF_REFERRAL_CODE:
            case ERROR_COUPON_CODE_DENIED:
            case ERROR_COUPON_CODE_EXPIRED:
            case ERROR_COUPON_USED:
            case ERROR_COUPON_CODE_NOT_FOUND:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for three sets of codes: the sponsor coupon codes 693, 695, 698 and 699; 794
     * with the sponsor _DUB codes 795 to 799; and every sponsor card _DUB code from 6543 to 6753.
     * The non-_DUB sponsor codes return false even when getMessage gives them the same text; for
     * example, 1123 gives false and 6643 gives true, though both show
     * message_SPONSOR_CC_ERROR_PAY_CARD_DECLINED.
     */
    public static boolean isSponsorRemoveRequest(int errorCode) {
        switch (errorCode) {
            // 694 lies between these values but is not listed, so ERROR_CANNOT_CREATE_ORDER
            // returns false.
            case ERROR_SPONSOR_COUPON_NOT_FOUND:
            case ERROR_SPONSOR_COUPON_VALUE_MUST_BE_GREATER_THAN_50_CENT:
            case ERROR_SPONSOR_COUPON_ALREADY_USED:
            case ERROR_SPONSOR_HAVE_NOT_YET_CREDIT_CARD:

            // 794 and the 795 to 799 _DUB codes are listed; their non-_DUB partners 1135 to 1139
            // are not.
            case ERROR_ORDER_ALREADY_HAS_COUPON:
            case ERROR_CANNOT_PAY_FOR_SPONSOR_AMOUNT_DUB:
            case ERROR_INVALID_SPONSOR_AMOUNT_DUB:
            case ERROR_INVALID_SPONSOR_STRIPE_CUSTOMER_ID_DUB:
            case ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CARD_TOKEN_DUB:
            case ERROR_CANNOT_CREATE_SPONSOR_STRIPE_CUSTOMER_DUB:

            // All 22 sponsor card _DUB constants are listed, including the API error 6553, which
            // has no non-_DUB twin.
            case SPONSOR_CC_ERROR_PAY_INVALID_REQUEST_DUB:
            case SPONSOR_CC_ERROR_PAY_API_ERROR_DUB:
            case SPONSOR_CC_ERROR_PAY_INCORRECT_CARD_NUMBER_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_CARD_NUMBER_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_MONTH_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_EXPIRY_YEAR_DUB:
            case SPONSOR_CC_ERROR_PAY_INVALID_CVC_DUB:
            case SPONSOR_CC_ERROR_PAY_EXPIRED_CARD_DUB:
            case SPONSOR_CC_ERROR_PAY_INCORRECT_CVC_DUB:
            case SPONSOR_CC_ERROR_PAY_INCORRECT_ZIP_DUB:
            case SPONSOR_CC_ERROR_PAY_CARD_DECLINED_DUB:
            case SPONSOR_CC_ERROR_PAY_CARD_MISSING_DUB:
            case SPONSOR_CC_ERROR_PAY_PROCESSING_ERROR_DUB:
            case SPONSOR_CC_ERROR_PAY_RATE_LIMIT_DUB:
            case SPONSOR_CC_ERROR_MISSING_CARD_NUMBER_DUB:
            case SPONSOR_CC_ERROR_MISSING_EXPIRY_MONTH_DUB:
            case SPONSOR_CC_ERROR_MISSING_EXPIRY_YEAR_DUB:
            case SPONSOR_CC_ERROR_MISSING_NAME_ON_CARD_DUB:
            case SPONSOR_CC_ERROR_MISSING_CVC_DUB:
            case SPONSOR_CC_ERROR_CARD_NUMBER_MUST_NUMBER_DUB:
            case SPONSOR_CC_ERROR_CVC_MUST_NUMBER_DUB:
            case SPONSOR_CC_ERROR_PAY_UNKNOWN_DUB:
                return true;


            // Any other int returns false here, including unknown values and the non-_DUB sponsor
            // card codes 1113 to 1134.
            default:
                return false;

        }

    }
}
