package com.jalveria.android.agentapp.view;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats phone input in place, putting a separator between digit groups each time the text
 * changes. For input with no leading '+', "5551234567" becomes "555-123-4567".
 */
public class PhoneFormattingTextWatcher implements TextWatcher {
    /**
     * Only the keys are ever consulted, through containsKey. Repeated codes such as "1", "44" and
     * "61" collapse to a single key, so the values make no difference to the result.
     */
    private static final Map<String, String> contryCode = new HashMap<String, String>();

    {// contryCode
        contryCode.put("93", "AFvalue"); // Afghanistan
        contryCode.put("355", "ALvalue"); // Albania
        contryCode.put("213", "DZvalue"); // Algeria
        contryCode.put("376", "ADvalue"); // Andorra
        contryCode.put("244", "AOvalue"); // Angola
        contryCode.put("672", "AQvalue"); // Antarctica
        contryCode.put("54", "ARvalue"); // Argentina
        contryCode.put("374", "AMvalue"); // Armenia
        contryCode.put("297", "AWvalue"); // Aruba
        contryCode.put("61", "AUvalue"); // Australia
        contryCode.put("43", "ATvalue"); // Austria
        contryCode.put("994", "AZvalue"); // Azerbaijan
        contryCode.put("973", "BHvalue"); // Bahrain
        contryCode.put("880", "BDvalue"); // Bangladesh
        contryCode.put("375", "BYvalue"); // Belarus
        contryCode.put("32", "BEvalue"); // Belgium
        contryCode.put("501", "BZvalue"); // Belize
        contryCode.put("229", "BJvalue"); // Benin
        contryCode.put("975", "BTvalue"); // Bhutan
        contryCode.put("591", "BOvalue"); // Bolivia
        contryCode.put("387", "BAvalue"); // Bosnia and Herzegovina
        contryCode.put("267", "BWvalue"); // Botswana
        contryCode.put("55", "BRvalue"); // Brazil
        contryCode.put("673", "BNvalue"); // Brunei
        contryCode.put("359", "BGvalue"); // Bulgaria
        contryCode.put("226", "BFvalue"); // Burkina Faso
        contryCode.put("95", "MMvalue"); // Myanmar
        contryCode.put("257", "BIvalue"); // Burundi
        contryCode.put("855", "KHvalue"); // Cambodia
        contryCode.put("237", "CMvalue"); // Cameroon
        contryCode.put("1", "CAvalue"); // Canada
        contryCode.put("238", "CVvalue"); // Cape Verde
        contryCode.put("236", "CFvalue"); // Central African Republic
        contryCode.put("235", "TDvalue"); // Chad
        contryCode.put("56", "CLvalue"); // Chile
        contryCode.put("86", "CNvalue"); // China
        contryCode.put("61", "CXvalue"); // Christmas Island
        contryCode.put("61", "CCvalue"); // Cocos ( Australia)
        contryCode.put("57", "COvalue"); // Colombia
        contryCode.put("269", "KMvalue"); // Comoros
        contryCode.put("242", "CGvalue"); // Republic of the Congo
        contryCode.put("243", "CDvalue"); // Democratic Republic of the Congo
        contryCode.put("682", "CKvalue"); // Cook Islands
        contryCode.put("506", "CRvalue"); // Costa Rica
        contryCode.put("385", "HRvalue"); // Croatia
        contryCode.put("53", "CUvalue"); // Cuba
        contryCode.put("357", "CYvalue"); // Cyprus
        contryCode.put("420", "CZvalue"); // Czech Republic
        contryCode.put("45", "DKvalue"); // Denmark
        contryCode.put("253", "DJvalue"); // Djibouti
        contryCode.put("670", "TLvalue"); // East Timor
        contryCode.put("593", "ECvalue"); // Ecuador
        contryCode.put("20", "EGvalue"); // Egypt
        contryCode.put("503", "SVvalue"); // El Salvador
        contryCode.put("240", "GQvalue"); // Equatorial Guinea
        contryCode.put("291", "ERvalue"); // Eritrea
        contryCode.put("372", "EEvalue"); // Estonia
        contryCode.put("251", "ETvalue"); // Ethiopia
        contryCode.put("500", "FKvalue"); // Falkland Islands
        contryCode.put("298", "FOvalue"); // Faroe Islands
        contryCode.put("679", "FJvalue"); // Fiji
        contryCode.put("358", "FIvalue"); // Finland
        contryCode.put("33", "FRvalue"); // France
        contryCode.put("689", "PFvalue"); // French Polynesia
        contryCode.put("241", "GAvalue"); // Gabon
        contryCode.put("220", "GMvalue"); // Gambia
        contryCode.put("995", "GEvalue"); // Georgia
        contryCode.put("49", "DEvalue"); // Germany
        contryCode.put("233", "GHvalue"); // Ghana
        contryCode.put("350", "GIvalue"); // Gibraltar
        contryCode.put("30", "GRvalue"); // Greece
        contryCode.put("299", "GLvalue"); // Greenland
        contryCode.put("502", "GTvalue"); // Guatemala
        contryCode.put("224", "GNvalue"); // Guinea
        contryCode.put("245", "GWvalue"); // Guinea - Bissau
        contryCode.put("592", "GYvalue"); // Guyana
        contryCode.put("509", "HTvalue"); // Haiti
        contryCode.put("504", "HNvalue"); // Honduras
        contryCode.put("852", "HKvalue"); // Hong Kong
        contryCode.put("36", "HUvalue"); // Hungary
        contryCode.put("91", "INvalue"); // India
        contryCode.put("62", "IDvalue"); // Indonesia
        contryCode.put("98", "IRvalue"); // Iran
        contryCode.put("964", "IQvalue"); // Iraq
        contryCode.put("353", "IEvalue"); // Republic of Ireland
        contryCode.put("44", "IMvalue"); // Isle of Man
        contryCode.put("972", "ILvalue"); // Israel
        contryCode.put("39", "ITvalue"); // Italy
        contryCode.put("225", "CIvalue"); // Ivory Coast
        contryCode.put("81", "JPvalue"); // Japan
        contryCode.put("962", "JOvalue"); // Jordan
        contryCode.put("7", "KZvalue"); // Kazakhstan
        contryCode.put("254", "KEvalue"); // Kenya
        contryCode.put("686", "KIvalue"); // Kiribati
        contryCode.put("965", "KWvalue"); // Kuwait
        contryCode.put("996", "KGvalue"); // Kyrgyzstan
        contryCode.put("856", "LAvalue"); // Laos
        contryCode.put("371", "LVvalue"); // Latvia
        contryCode.put("961", "LBvalue"); // Lebanon
        contryCode.put("266", "LSvalue"); // Lesotho
        contryCode.put("231", "LRvalue"); // Liberia
        contryCode.put("218", "LYvalue"); // Libya
        contryCode.put("423", "LIvalue"); // Liechtenstein
        contryCode.put("370", "LTvalue"); // Lithuania
        contryCode.put("352", "LUvalue"); // Luxembourg
        contryCode.put("853", "MOvalue"); // Macau
        contryCode.put("389", "MKvalue"); // Macedonia
        contryCode.put("261", "MGvalue"); // Madagascar
        contryCode.put("265", "MWvalue"); // Malawi
        contryCode.put("60", "MYvalue"); // Malaysia
        contryCode.put("960", "MVvalue"); // Maldives
        contryCode.put("223", "MLvalue"); // Mali
        contryCode.put("356", "MTvalue"); // Malta
        contryCode.put("692", "MHvalue"); // Marshall Islands
        contryCode.put("222", "MRvalue"); // Mauritania
        contryCode.put("230", "MUvalue"); // Mauritius
        contryCode.put("262", "YTvalue"); // Mayotte
        contryCode.put("52", "MXvalue"); // Mexico
        contryCode.put("691", "FMvalue"); // Micronesia
        contryCode.put("373", "MDvalue"); // Moldova
        contryCode.put("377", "MCvalue"); // Monaco
        contryCode.put("976", "MNvalue"); // Mongolia
        contryCode.put("382", "MEvalue"); // Montenegro
        contryCode.put("212", "MAvalue"); // Morocco
        contryCode.put("258", "MZvalue"); // Mozambique
        contryCode.put("264", "NAvalue"); // Namibia
        contryCode.put("674", "NRvalue"); // Nauru
        contryCode.put("977", "NPvalue"); // Nepal
        contryCode.put("31", "NLvalue"); // Netherlands
        contryCode.put("599", "ANvalue"); // Netherlands Antilles
        contryCode.put("687", "NCvalue"); // New Caledonia
        contryCode.put("64", "NZvalue"); // New Zealand
        contryCode.put("505", "NIvalue"); // Nicaragua
        contryCode.put("227", "NEvalue"); // Niger
        contryCode.put("234", "NGvalue"); // Nigeria
        contryCode.put("683", "NUvalue"); // Niue
        contryCode.put("850", "KPvalue"); // North Korea
        contryCode.put("47", "NOvalue"); // Norway
        contryCode.put("968", "OMvalue"); // Oman
        contryCode.put("92", "PKvalue"); // Pakistan
        contryCode.put("680", "PWvalue"); // Palau
        contryCode.put("507", "PAvalue"); // Panama
        contryCode.put("675", "PGvalue"); // Papua New Guinea
        contryCode.put("595", "PYvalue"); // Paraguay
        contryCode.put("51", "PEvalue"); // Peru
        contryCode.put("63", "PHvalue"); // Philippines
        contryCode.put("870", "PNvalue"); // Pitcairn
        contryCode.put("48", "PLvalue"); // Poland
        contryCode.put("351", "PTvalue"); // Portugal
        contryCode.put("1", "PRvalue"); // Puerto Rico
        contryCode.put("974", "QAvalue"); // Qatar
        contryCode.put("40", "ROvalue"); // Romania
        contryCode.put("250", "RWvalue"); // Rwanda
        contryCode.put("590", "BLvalue"); // Saint Barthélemy
        contryCode.put("685", "WSvalue"); // Samoa
        contryCode.put("378", "SMvalue"); // San Marino
        contryCode.put("239", "STvalue"); // São Tomé and Príncipe
        contryCode.put("966", "SAvalue"); // Saudi Arabia
        contryCode.put("221", "SNvalue"); // Senegal
        contryCode.put("381", "RSvalue"); // Serbia
        contryCode.put("248", "SCvalue"); // Seychelles
        contryCode.put("232", "SLvalue"); // Sierra Leone
        contryCode.put("65", "SGvalue"); // Singapore
        contryCode.put("421", "SKvalue"); // Slovakia
        contryCode.put("386", "SIvalue"); // Slovenia
        contryCode.put("677", "SBvalue"); // Solomon Islands
        contryCode.put("252", "SOvalue"); // Somalia
        contryCode.put("27", "ZAvalue"); // South Africa
        contryCode.put("82", "KRvalue"); // South Korea
        contryCode.put("34", "ESvalue"); // Spain
        contryCode.put("94", "LKvalue"); // Sri Lanka
        contryCode.put("290", "SHvalue"); // Saint Helena
        contryCode.put("508", "PMvalue"); // Saint Pierre and Miquelon
        contryCode.put("249", "SDvalue"); // Sudan
        contryCode.put("597", "SRvalue"); // Suriname
        contryCode.put("268", "SZvalue"); // Swaziland
        contryCode.put("46", "SEvalue"); // Sweden
        contryCode.put("41", "CHvalue"); // Switzerland
        contryCode.put("963", "SYvalue"); // Syria
        contryCode.put("886", "TWvalue"); // Taiwan
        contryCode.put("992", "TJvalue"); // Tajikistan
        contryCode.put("255", "TZvalue"); // Tanzania
        contryCode.put("66", "THvalue"); // Thailand
        contryCode.put("228", "TGvalue"); // Togo
        contryCode.put("690", "TKvalue"); // Tokelau
        contryCode.put("676", "TOvalue"); // Tonga
        contryCode.put("216", "TNvalue"); // Tunisia
        contryCode.put("90", "TRvalue"); // Turkey
        contryCode.put("993", "TMvalue"); // Turkmenistan
        contryCode.put("688", "TVvalue"); // Tuvalu
        contryCode.put("971", "AEvalue"); // United Arab Emirates
        contryCode.put("256", "UGvalue"); // Uganda
        contryCode.put("44", "GBvalue"); // United Kingdom
        contryCode.put("380", "UAvalue"); // Ukraine
        contryCode.put("598", "UYvalue"); // Uruguay
        contryCode.put("1", "USvalue"); // United States
        contryCode.put("998", "UZvalue"); // Uzbekistan
        contryCode.put("678", "VUvalue"); // Vanuatu
        contryCode.put("39", "VAvalue"); // Vatican City
        contryCode.put("58", "VEvalue"); // Venezuela
        contryCode.put("84", "VNvalue"); // Vietnam
        contryCode.put("681", "WFvalue"); // Wallis and Futuna
        contryCode.put("967", "YEvalue"); // Yemen
        contryCode.put("260", "ZMvalue"); // Zambia
        contryCode.put("263", "ZWvalue"); // Zimbabwe
    }

    /**
     * Inserted between digit groups. It defaults to '-' when the no-argument constructor is used.
     */
    private char seperateChar;

    public PhoneFormattingTextWatcher() {
        this('-');
    }

    public PhoneFormattingTextWatcher(char separateChar) {
        this.seperateChar = separateChar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // mSelfChange is set around our own replace() call, which fires this callback again.
        // Returning here stops that nested call from formatting the text a second time. Empty text
        // is left as it is.
        if (mSelfChange || s.length() == 0) {
            return;
        }

        // The cursor offset is tracked so that it stays after the same digit once separators are
        // added or dropped in front of it. A negative value, meaning no selection, is treated as
        // the end of the text.
        int pos = Selection.getSelectionEnd(s);
        if (pos < 0) {
            pos = s.length();
        }
        int cursor = pos;
        // cc stays -1 when no country code is found. The group offsets below then reduce to output
        // lengths 3 and 7, which gives the 3-3-4 grouping.
        int cc = -1;
        boolean hasInserted = false;
        SpannableStringBuilder out = new SpannableStringBuilder();
        for (int index = 0, length = s.length(); index < length; index++) {
            char k = s.charAt(index);
            // The code is looked up from the whole text, and only when '+' is the very first
            // character. On a match, index jumps to cc and the loop's increment then resumes at cc
            // + 1. For "+44...", cc is 2 and scanning resumes at index 3. Neither the '+' nor the
            // code digits are copied to out.
            if(index == 0 && k == '+'){
                String code = findCountryCode(StringUtils.normalizeNumberExcludePlush(s.toString()));
                if (code != null) {
                    cc = code.length();
                    // skip the country code digits
                    index = cc;
                }
                continue;
            }else if(index == 0 && k == '1' && s.length() == 12){
                continue;
            }
            // Only digits, '*' and '#' are kept. Old separators and every other character are
            // discarded, so each pass rebuilds the grouping from scratch rather than adding to it.
            if ('0' <= k && k <= '9' || k == '*' || k == '#') {
                 // The separator goes in just before the next character is appended. This is why
                 // the test compares the current output length with the position where the
                 // separator belongs.
                 if(cc > 0 && out.length() == cc + 1){
                     // A separator inserted at or before the cursor pushes the cursor one place to
                     // the right.
                     if (out.length() <= pos) {
                         pos++;
                     }
                     out.append(seperateChar);
                     // later separators are placed relative to this one
                     cc++;
                     hasInserted = true;
                }else if(out.length() == cc + 3 + 1 || out.length() == cc + 7 + 1) {
                    if (out.length() <= pos) {
                        pos++;
                    }
                    out.append(seperateChar);
                    hasInserted = true;
                }
                out.append(k);
            } else if (index < cursor) {
                // A dropped character before the cursor, such as an old separator, pulls it left.
                pos--;
            }
        }

        // The text is rewritten only if a separator was inserted. Otherwise the input is left as
        // typed, including any characters this pass would have dropped.
        if (hasInserted) {
            // The flag must be set before replace() is called, because replace() triggers this
            // watcher again straight away.
            mSelfChange = true;
            s.replace(0, s.length(), out, 0, out.length());
            mSelfChange = false;
            // The cursor is clamped to the new text bounds, since pos was computed against the
            // output while it was being built.
            Selection.setSelection(s, Math.min(Math.max(0, pos), s.length()));
        }
    }

    /**
     * Returns the country-code digits following the first character of phoneNumber, or null if no
     * key matches. The first character is always skipped, since each substring starts at offset 1.
     * Prefixes are tried shortest first, up to 3 digits, and the first match wins. For "+44..."
     * the check on "4" fails and "44" is returned. Any number whose first digit is "1" or "7"
     * always resolves to that single digit.
     */
    private static String findCountryCode(String phoneNumber) {
        int length = phoneNumber.length();
        if (length > 1) {
            String ndc = phoneNumber.substring(1, 2);
            if (contryCode.containsKey(ndc)) {
                return ndc;
            }
        }

        if (length > 2) {
            String ndc = phoneNumber.substring(1, 3);
            if (contryCode.containsKey(ndc)) {
                return ndc;
            }
        }

        if (length > 3) {
            String ndc = phoneNumber.substring(1, 4);
            if (contryCode.containsKey(ndc)) {
                return ndc;
            }
        }

        return null;
    }

    /**
     * True only while afterTextChanged is replacing the text itself.
     */
    private boolean mSelfChange;
}
