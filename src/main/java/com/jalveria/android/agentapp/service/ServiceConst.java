/*
 * Central table of server endpoint strings, kept as interface constants so any class can reference
 * them or implement the interface to read them unqualified. Nearly every value is built by
 * concatenating a path onto API_HOST, so changing that one prefix moves them all at once. Two
 * literals near the end repeat the prefix by hand and do not follow such a change. Several values
 * end in a slash, '?' or '=' and are only complete once a caller appends an id or query text. Some
 * distinct names hold one identical string.
 */
package com.jalveria.android.agentapp.service;

/**
 * Fields declared in an interface are implicitly public, static and final, so these need no
 * modifiers and cannot be reassigned at run time.
 */
public interface ServiceConst {

    /**
     * Stand-alone value that is not concatenated onto API_HOST, and no other constant here refers
     * to it.
     */
    String GOOGLE_PROJECT_NUMBER = "YOUR_GOOGLE_PROJECT_NUMBER";
    /**
     * Shared prefix for every concatenated API_* value. It begins at '://' with no scheme, so each
     * derived string begins that way too. It ends in a slash so the appended paths carry none at
     * their start; dropping that slash would fuse 'app' with 'agentApi' in every endpoint.
     */
    String API_HOST = "://agentportal.example/usd/app/";
    /**
     * Lives under the user path, while API_GET_REGISTER_TERM_CONDITION at the end uses a similarly
     * named path under auth; the two strings differ.
     */
    String API_GET_TERM_CONDITION = API_HOST + "agentApi/user/termAndCondition";
    String API_POST_VERIFY_ACCOUNT = API_HOST + "agentApi/auth/validateExistedEmailPhone";
    String API_POST_REGISTER = API_HOST + "agentApi/auth/register";
    String API_POST_AUTHEN_BY_EMAIL = API_HOST + "agentApi/auth/authEmailPass";
    String API_POST_AUTHEN_BY_PHONE = API_HOST + "agentApi/auth/authPhonePass";
    String API_POST_AUTHEN_BY_TOKEN = API_HOST + "agentApi/auth/authSocial";
    String API_POST_RESEND_ACTIVATION_CODE = API_HOST + "agentApi/user/resendActivationCode";
    String API_POST_RESEND_TEMP_PASS = API_HOST + "agentApi/auth/sendTempPassword";
    String API_POST_ACTIVATE_ACCOUNT = API_HOST + "agentApi/user/activateUser";
    String API_GET_USER_INFO = API_HOST + "agentApi/user/getUserInfo";
    String API_UPLOAD_AVATAR = API_HOST + "agentApi/user/uploadLogo";
    String API_GET_INSCOM_LIST = API_HOST + "agentApi/user/getInscomList";
    String API_GET_INSCOM_BY_STATE = API_HOST + "agentApi/user/getInscomByState";
    String API_GET_SEARCH_OFFICE = API_HOST + "agentApi/user/searchOffice";
    String API_GET_OFFICE_BY_STATE = API_HOST + "agentApi/user/getOfficeByState";
    String API_POST_CHANGE_OFFICE = API_HOST + "agentApi/user/changeOffice";
    String API_POST_CHECK_PHONE = API_HOST + "agentApi/auth/getPhone";
    String API_POST_RECOVERY_PASS = API_HOST + "agentApi/auth/forgetPassword";
    String API_POST_LOGOUT = API_HOST + "agentApi/auth/logout";
    String API_POST_UPDATE_APPINFO = API_HOST + "agentApi/user/UpdateAppInfo";
    String API_POST_CHANGE_PASSWORD = API_HOST + "agentApi/user/changePassword";
    String API_POST_CONNECT_OFFICE = API_HOST + "agentApi/user/connectOffice";
    String API_POST_CHANGE_USER_INFO = API_HOST + "agentApi/user/changeUserInfo";
    String API_POST_CONNECT_INSCOM = API_HOST + "agentApi/user/connectInscom";
    String API_POST_CREATE_OFFICE = API_HOST + "agentApi/user/createOffice";
    String API_POST_CREATE_INSCOM = API_HOST + "agentApi/user/createInscom";
    String API_POST_ADD_CONNECT_INSCOM = API_HOST + "agentApi/user/addInscom";
    String API_POST_REQUEST_LISTEN_ACTIVATION_CODE = API_HOST + "agentApi/user/listenToActivationCode";

    String API_GET_ORDER_DETAIL = API_HOST + "agentApi/order/view";
    String API_POST_RATE_ORDER = API_HOST + "agentApi/order/rateOrder";
    String API_POST_REPAIR_ORDER = API_HOST + "agentApi/order/repair";
    String API_UPLOAD_MAP_PHOTO = API_HOST + "agentApi/order/uploadGmapImage";
    String API_UPLOAD_HOUSE_PHOTO = API_HOST + "agentApi/order/uploadHousePhoto";

    /**
     * Ends in '/id/', so it is a prefix: appending an id such as 42 yields
     * '.../agentApi/sign/product/id/42'.
     */
    String API_GET_SIGN_PRODUCT_DATA = API_HOST + "agentApi/sign/product/id/";
    String API_GET_SIGN_TEMPLATE_LIST = API_HOST + "agentApi/sign/templatesV2";
    String API_POST_CREATE_SIGN_ORDER = API_HOST + "agentApi/sign/index";
    String API_POST_CONVER_RGB = API_HOST + "agentApi/sign/color";
    String API_POST_CREATE_SIGN_FRAME = API_HOST + "agentApi/sign/object";
    /**
     * Also ends in a slash and expects a template id appended after 'loadV2/'.
     */
    String API_GET_SIGN_TEMPLATE_DATA = API_HOST + "agentApi/sign/loadV2/";
    /**
     * Bare sign path that several other sign endpoints extend with a further segment.
     */
    String API_POST_ADD_SIGN = API_HOST + "agentApi/sign";
    String API_POST_SUBMIT_SIGN = API_HOST + "agentApi/sign/order";

    String API_GET_INVOICE_LIST = API_HOST + "agentApi/invoice";
    /**
     * Ends in '/id/', so an invoice id must be appended before the URL is complete.
     */
    String API_GET_INVOICE_DETAIL = API_HOST + "agentApi/invoice/view/id/";
    String API_POST_EXPORT_INVOICE = API_HOST + "agentApi/invoice/export";
    String API_POST_PAYNOW_INVOICE = API_HOST + "agentApi/invoice/paynow";

    /**
     * This, API_DELETE_CARD and API_PUT_EDIT_CARD hold the identical string, so the URL cannot
     * tell them apart; editing one alone would split callers that reach the same resource.
     */
    String API_GET_CARD_LIST = API_HOST + "agentApi/creditCard";
    String API_DELETE_CARD = API_HOST + "agentApi/creditCard";
    String API_POST_SET_DEFAULT = API_HOST + "agentApi/creditCard/setDefault";
    String API_PUT_EDIT_CARD = API_HOST + "agentApi/creditCard";

    String API_GET_ADS_TYPE_LIST = API_HOST + "agentApi/advertiser/types";
    String API_GET_BACKGROUND_SETTING = API_HOST + "agentApi/setting/background";
    String API_POST_SEND_REFERRAL_SMS = API_HOST + "agentApi/referralCode/sms";
    String API_POST_SEND_REFERRAL_EMAIL = API_HOST + "agentApi/referralCode/email";
    /**
     * Ends in '?' so query text can be appended directly, e.g. a 'key=value' pair;
     * API_GET_ADS_SUCCESS_MESSAGE is the same path without the '?'.
     */
    String API_GET_ADS_LIST = API_HOST + "agentApi/advertiser/products?";
    String API_POST_SELECT_ADS_PRODUCT = API_HOST + "agentApi/advertiser/selectProduct";
    String API_GET_ADS_SUCCESS_MESSAGE = API_HOST + "agentApi/advertiser/products";

    String API_GET_CALL_CAPTURE_LANGUAGE = API_HOST + "agentApi/callCapture/languages";
    /**
     * Same string as API_GET_CALL_CAPTURE, API_DELETE_CALLCAPTURE and API_PUT_CALLCAPTURE_INFO.
     */
    String API_POST_CREATE_CALL_CAPTURE = API_HOST + "agentApi/callCapture";
    String API_UPLOAD_SIGN_PHOTO = API_HOST + "agentApi/sign/upload";
    String API_GET_CALL_CAPTURE = API_HOST + "agentApi/callCapture";
    String API_DELETE_CALLCAPTURE = API_HOST + "agentApi/callCapture";
    String API_DELETE_CALLCAPTURE_MESSAGE = API_HOST + "agentApi/callCapture/message";
    String API_DELETE_CALLCAPTURE_PHOTO = API_HOST + "agentApi/callCapture/photo";
    String API_POST_CREATE_CALLCAPTURE_REPLAY = API_HOST + "agentApi/callCapture/replay";
    /**
     * Ends in 'ccId=' so whatever is appended becomes that query parameter's value; appending 7
     * gives '...callCapture/exts?ccId=7'.
     */
    String API_GET_CALL_CAPTURE_EXT_CODE = API_HOST + "agentApi/callCapture/exts?ccId=";
    String API_PUT_CALLCAPTURE_INFO = API_HOST + "agentApi/callCapture";

    String API_GET_DEPRECATED_INFO = API_HOST + "agentApi/setting/deprecatedInfo";

    /**
     * Shares its string with API_GET_QRCODE_DETAIL and API_PUT_UPDATE_QRCODE.
     */
    String API_POST_CREATE_TEMP_QRCODE = API_HOST + "agentApi/qrcode";
    /**
     * Same string as API_DELETE_QR_PHOTO and API_UPLOAD_QRCODE_PHOTO further down.
     */
    String API_CROP_QRCODE_PHOTO = API_HOST + "agentApi/qrcode/photo";
    String API_GET_QRCODE_DETAIL = API_HOST + "agentApi/qrcode";
    String API_DELETE_CANCEL_BIDDING = API_HOST + "agentApi/bidding/cancel";
    String API_PUT_UPDATE_QRCODE = API_HOST + "agentApi/qrcode";
    String API_GET_FEE_BY_INSCOM = API_HOST + "agentApi/order/fees";

    String API_GET_BIDDING_LIST = API_HOST + "agentApi/bidding/list";
    String API_POST_SUBMIT_VENDOR_OFFER = API_HOST + "agentApi/advertiser/tempVendorOffer";
    String API_GET_ORDER_LIST = API_HOST + "agentApi/order";
    String API_GET_SIGN_PROVIDERS = API_HOST + "agentApi/sign/listProvider";

    String API_DELETE_CANCEL_SPONSOR_INVITATION = API_HOST + "agentApi/sponsorInvitation/cancel";
    String API_GET_CHECK_SPONSOR_INVITATION = API_HOST + "agentApi/order/checkSponsorCoupon";
    String API_POST_GET_SPONSOR_COUPON = API_HOST + "agentApi/order/sponsorCoupon";
    String API_POST_VALIDATE_COUPON_CODE = API_HOST + "agentApi/order/validateCoupon";
    String API_POST_SEND_SPONSOR_SMS_INVITATION = API_HOST + "agentApi/sponsorInvitation/sms";
    String API_POST_SEND_SPONSOR_MAIL_INVITATION = API_HOST + "agentApi/sponsorInvitation/email";

    String API_POST_GRANT_TOOL_EDIT = API_HOST + "agentApi/order/grantEditMarketingTool";
    String API_POST_SMS_TOOL_INVITATION = API_HOST + "agentApi/sponsorMarketingToolInvitation/sms";
    String API_POST_MAIL_TOOL_INVITATION = API_HOST + "agentApi/sponsorMarketingToolInvitation/email";
    String API_GET_CHECK_TOOL_INVITATION_STATUS = API_HOST + "agentApi/sponsorMarketingToolInvitation/checkRequest";
    String API_GET_CHECK_TOOL_INVITATION_DETAIL = API_HOST + "agentApi/sponsorMarketingToolInvitation/couponDetail";

    String API_POST_SIGN_PAYMENT = API_HOST + "agentApi/sign/payment";
    String API_POST_GET_COVERAGE_FEE = API_HOST + "agentApi/order/coverageFee";
    String API_POST_START_BIDDING = API_HOST + "agentApi/bidding/start";
    String API_POST_END_BIDDING = API_HOST + "agentApi/bidding/end";

    String API_GET_FLYER_LIST = API_HOST + "agentApi/flyerProduct/index";
    String API_POST_CREATE_FLYER = API_HOST + "agentApi/flyerProduct";
    /**
     * Ends in '/id/' and needs a flyer id appended.
     */
    String API_GET_FLYER_DETAIL = API_HOST + "agentApi/flyerProduct/view/id/";
    String API_UPLOAD_FLYER_PHOTO = API_HOST + "agentApi/flyerProduct/upload";
    String API_DELETE_FLYER = API_HOST + "agentApi/flyerProduct";
    String API_DELETE_QR_PHOTO = API_HOST + "agentApi/qrcode/photo";
    String API_GET_FLYER_TEMPLATE_LIST = API_HOST + "agentApi/flyerTemplate";
    String API_GET_FONT_LIST = API_HOST + "agentApi/sign/fonts";
    String API_UPLOAD_QRCODE_PHOTO = API_HOST + "agentApi/qrcode/photo";
    String API_POST_CREATE_SIGN = API_HOST + "agentApi/order/createSign";
    /**
     * Ends in '/id/', so the template id is appended after it.
     */
    String API_GET_FLYER_TEMPLATE_AREA = API_HOST + "agentApi/flyerProduct/getAreaByTemplateId/id/";
    String API_GET_PAYMENT_OPTION = API_HOST + "agentApi/order/paymentOption";
    String API_POST_CANCEL_ORDER = API_HOST + "agentApi/order/cancel";
    String API_POST_CONFIRM_PAYMENT = API_HOST + "agentApi/order/confirmExtra";

    String API_POST_CREATE_ORDER = API_HOST + "agentApi/order/create";
    String API_UPLOAD_VOICE_NOTE = API_HOST + "agentApi/order/uploadVoiceNote";
    String API_POST_ENTER_S811_CODE = API_HOST + "agentApi/order/enter811Code";
    /**
     * Ends in 'orderId/' so an order id follows, unlike API_GET_SIGN_ORDER_INFO, whose suffix is
     * 'id/'.
     */
    String API_GET_SHIPPING_OPTIONS = API_HOST + "agentApi/sign/shipping/orderId/";
    String API_GET_SIGN_ORDER_INFO = API_HOST + "agentApi/sign/order/id/";
    String API_POST_INVITATIONREMINDER = API_HOST + "agentApi/order/invitationReminder";
    String API_POST_INVOICE_LATER = API_HOST + "agentApi/order/invoiceLater";
    String API_POST_PAY_NOW = API_HOST + "agentApi/order/paynow";
    String API_POST_DOWN_ORDER = API_HOST + "agentApi/order/down";
    String API_POST_CREATE_DOWN = API_HOST + "agentApi/order/newDown";

    /**
     * Written out in full instead of built from API_HOST, so a change to API_HOST leaves it
     * untouched; its value currently equals API_GET_FEE_BY_INSCOM.
     */
    String API_GET_SURCHARGE_FREE = "://agentportal.example/usd/app/agentApi/order/fees";
    /**
     * Also a full literal, independent of API_HOST, and it points under the order path, not the
     * callCapture path.
     */
    String API_UPLOAD_CALLCAPTURE_PHOTOS = "://agentportal.example/usd/app/agentApi/order/uploadPhotoAndVoice";

    String API_POST_UPDATE_SIGN_STATUS = API_HOST + "agentApi/sign/changeStatus";
    String API_POST_UPDATE_SIGN_PRODUCT = API_HOST + "agentApi/sign/updateProduct";

    /**
     * Plain path with no trailing slash or query mark, so it is complete as it stands.
     */
    String API_GET_SIGN_ACCESSORIES_LIST = API_HOST + "agentApi/signAccessory";

    String API_GET_NEW_ORDER_ITEM_DATA = API_HOST + "agentApi/inventory/getAllItems";
    String API_GET_REFERRAL_CODE = API_HOST + "agentApi/user/myReferralCode";
    String API_GET_REFERRAL_LIST = API_HOST + "agentApi/user/myEarn";
    String API_POST_CREATE_DELIVERY = API_HOST + "agentApi/order/newDelivery";
    String API_GET_SEARCH_TEMPVENDOR = API_HOST + "agentApi/advertiser/tempVendor";
    String API_POST_PAY_NOW_CO_MAKETER = API_HOST + "agentApi/order/payMrkInvitationValue";
    /**
     * Under the auth path, unlike API_GET_TERM_CONDITION, which sits under the user path.
     */
    String API_GET_REGISTER_TERM_CONDITION = API_HOST + "agentApi/auth/termAndCondition";
}
