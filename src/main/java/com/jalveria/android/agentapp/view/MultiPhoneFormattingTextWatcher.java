/*
 * Reformats the last phone number in an editable comma-separated list as the user types, inserting
 * a separator character between digit groups. afterTextChanged copies the digits, '*' and '#' of
 * the final number into a new builder and adds separators at fixed group positions. It writes the
 * result back only when a separator was added. A static map of country-code keys, filled by the
 * constructor, lets findCountryCode size a leading '+' prefix so grouping starts after it. The
 * mSelfChange flag marks the watcher's own replace, so the callback that replace fires on this
 * watcher does nothing.
 */
package com.jalveria.android.agentapp.view;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>MultiPhoneFormattingTextWatcher</code> class is a text watcher which
 * adds separator characters automatically to a phone number as it is typed.
 *
 * Only the last number of a list separated by <code>", "</code> is formatted.
 * Characters other than digits, <code>'*'</code> and <code>'#'</code> are dropped
 * from that number, and the digits are grouped with the separator character.
 *
 * If a number is prefaced by a <code>'+'</code> we lookup the country code
 * to accommodate variance in length.
 */

public class MultiPhoneFormattingTextWatcher implements TextWatcher {

    /**
     * Set only around the watcher's own text.replace, so the afterTextChanged call caused by that
     * replace returns without reformatting and the watcher cannot recurse.
     */
    private boolean mSelfChange;
    /**
     * Character written between digit groups; set once by the constructor and read for every
     * separator afterTextChanged appends.
     */
    private char seperateChar;

    /**
     * Creates the <code>MultiPhoneFormattingTextWatcher</code> object.
     */
    public MultiPhoneFormattingTextWatcher() {
        // Defaults the group separator to '-'.
        this('-');
    }

    /**
     * Creates the <code>MultiPhoneFormattingTextWatcher</code> object.
     * @param seperateChar the character used to separate groups of numbers in the output.
     */
    public MultiPhoneFormattingTextWatcher(char seperateChar) {
        // Fills the shared static map on every construction; repeating the same puts leaves its
        // contents unchanged. Keys such as "1", "61", "44" and "39" are put more than once, so a
        // later value replaces an earlier one, which has no effect here because findCountryCode
        // only checks the keys.
        contryCode.put("93","AFvalue");
        contryCode.put("355","ALvalue");
        contryCode.put("213","DZvalue");
        contryCode.put("376","ADvalue");
        contryCode.put("244","AOvalue");
        contryCode.put("672","AQvalue");
        contryCode.put("54","ARvalue");
        contryCode.put("374","AMvalue");
        contryCode.put("297","AWvalue");
        contryCode.put("61","AUvalue");
        contryCode.put("43","ATvalue");
        contryCode.put("994","AZvalue");
        contryCode.put("973","BHvalue");
        contryCode.put("880","BDvalue");
        contryCode.put("375","BYvalue");
        contryCode.put("32","BEvalue");
        contryCode.put("501","BZvalue");
        contryCode.put("229","BJvalue");
        contryCode.put("975","BTvalue");
        contryCode.put("591","BOvalue");
        contryCode.put("387","BAvalue");
        contryCode.put("267","BWvalue");
        contryCode.put("55","BRvalue");
        contryCode.put("673","BNvalue");
        contryCode.put("359","BGvalue");
        contryCode.put("226","BFvalue");
        contryCode.put("95","MMvalue");
        contryCode.put("257","BIvalue");
        contryCode.put("855","KHvalue");
        contryCode.put("237","CMvalue");
        contryCode.put("1","CAvalue");
        contryCode.put("238","CVvalue");
        contryCode.put("236","CFvalue");
        contryCode.put("235","TDvalue");
        contryCode.put("56","CLvalue");
        contryCode.put("86","CNvalue");
        contryCode.put("61","CXvalue");
        contryCode.put("61","CCvalue");
        contryCode.put("57","COvalue");
        contryCode.put("269","KMvalue");
        contryCode.put("242","CGvalue");
        contryCode.put("243","CDvalue");
        contryCode.put("682","CKvalue");
        contryCode.put("506","CRvalue");
        contryCode.put("385","HRvalue");
        contryCode.put("53","CUvalue");
        contryCode.put("357","CYvalue");
        contryCode.put("420","CZvalue");
        contryCode.put("45","DKvalue");
        contryCode.put("253","DJvalue");
        contryCode.put("670","TLvalue");
        contryCode.put("593","ECvalue");
        contryCode.put("20","EGvalue");
        contryCode.put("503","SVvalue");
        contryCode.put("240","GQvalue");
        contryCode.put("291","ERvalue");
        contryCode.put("372","EEvalue");
        contryCode.put("251","ETvalue");
        contryCode.put("500","FKvalue");
        contryCode.put("298","FOvalue");
        contryCode.put("679","FJvalue");
        contryCode.put("358","FIvalue");
        contryCode.put("33","FRvalue");
        contryCode.put("689","PFvalue");
        contryCode.put("241","GAvalue");
        contryCode.put("220","GMvalue");
        contryCode.put("995","GEvalue");
        contryCode.put("49","DEvalue");
        contryCode.put("233","GHvalue");
        contryCode.put("350","GIvalue");
        contryCode.put("30","GRvalue");
        contryCode.put("299","GLvalue");
        contryCode.put("502","GTvalue");
        contryCode.put("224","GNvalue");
        contryCode.put("245","GWvalue");
        contryCode.put("592","GYvalue");
        contryCode.put("509","HTvalue");
        contryCode.put("504","HNvalue");
        contryCode.put("852","HKvalue");
        contryCode.put("36","HUvalue");
        contryCode.put("91","INvalue");
        contryCode.put("62","IDvalue");
        contryCode.put("98","IRvalue");
        contryCode.put("964","IQvalue");
        contryCode.put("353","IEvalue");
        contryCode.put("44","IMvalue");
        contryCode.put("972","ILvalue");
        contryCode.put("39","ITvalue");
        contryCode.put("225","CIvalue");
        contryCode.put("81","JPvalue");
        contryCode.put("962","JOvalue");
        contryCode.put("7","KZvalue");
        contryCode.put("254","KEvalue");
        contryCode.put("686","KIvalue");
        contryCode.put("965","KWvalue");
        contryCode.put("996","KGvalue");
        contryCode.put("856","LAvalue");
        contryCode.put("371","LVvalue");
        contryCode.put("961","LBvalue");
        contryCode.put("266","LSvalue");
        contryCode.put("231","LRvalue");
        contryCode.put("218","LYvalue");
        contryCode.put("423","LIvalue");
        contryCode.put("370","LTvalue");
        contryCode.put("352","LUvalue");
        contryCode.put("853","MOvalue");
        contryCode.put("389","MKvalue");
        contryCode.put("261","MGvalue");
        contryCode.put("265","MWvalue");
        contryCode.put("60","MYvalue");
        contryCode.put("960","MVvalue");
        contryCode.put("223","MLvalue");
        contryCode.put("356","MTvalue");
        contryCode.put("692","MHvalue");
        contryCode.put("222","MRvalue");
        contryCode.put("230","MUvalue");
        contryCode.put("262","YTvalue");
        contryCode.put("52","MXvalue");
        contryCode.put("691","FMvalue");
        contryCode.put("373","MDvalue");
        contryCode.put("377","MCvalue");
        contryCode.put("976","MNvalue");
        contryCode.put("382","MEvalue");
        contryCode.put("212","MAvalue");
        contryCode.put("258","MZvalue");
        contryCode.put("264","NAvalue");
        contryCode.put("674","NRvalue");
        contryCode.put("977","NPvalue");
        contryCode.put("31","NLvalue");
        contryCode.put("599","ANvalue");
        contryCode.put("687","NCvalue");
        contryCode.put("64","NZvalue");
        contryCode.put("505","NIvalue");
        contryCode.put("227","NEvalue");
        contryCode.put("234","NGvalue");
        contryCode.put("683","NUvalue");
        contryCode.put("850","KPvalue");
        contryCode.put("47","NOvalue");
        contryCode.put("968","OMvalue");
        contryCode.put("92","PKvalue");
        contryCode.put("680","PWvalue");
        contryCode.put("507","PAvalue");
        contryCode.put("675","PGvalue");
        contryCode.put("595","PYvalue");
        contryCode.put("51","PEvalue");
        contryCode.put("63","PHvalue");
        contryCode.put("870","PNvalue");
        contryCode.put("48","PLvalue");
        contryCode.put("351","PTvalue");
        contryCode.put("1","PRvalue");
        contryCode.put("974","QAvalue");
        contryCode.put("40","ROvalue");
        contryCode.put("250","RWvalue");
        contryCode.put("590","BLvalue");
        contryCode.put("685","WSvalue");
        contryCode.put("378","SMvalue");
        contryCode.put("239","STvalue");
        contryCode.put("966","SAvalue");
        contryCode.put("221","SNvalue");
        contryCode.put("381","RSvalue");
        contryCode.put("248","SCvalue");
        contryCode.put("232","SLvalue");
        contryCode.put("65","SGvalue");
        contryCode.put("421","SKvalue");
        contryCode.put("386","SIvalue");
        contryCode.put("677","SBvalue");
        contryCode.put("252","SOvalue");
        contryCode.put("27","ZAvalue");
        contryCode.put("82","KRvalue");
        contryCode.put("34","ESvalue");
        contryCode.put("94","LKvalue");
        contryCode.put("290","SHvalue");
        contryCode.put("508","PMvalue");
        contryCode.put("249","SDvalue");
        contryCode.put("597","SRvalue");
        contryCode.put("268","SZvalue");
        contryCode.put("46","SEvalue");
        contryCode.put("41","CHvalue");
        contryCode.put("963","SYvalue");
        contryCode.put("886","TWvalue");
        contryCode.put("992","TJvalue");
        contryCode.put("255","TZvalue");
        contryCode.put("66","THvalue");
        contryCode.put("228","TGvalue");
        contryCode.put("690","TKvalue");
        contryCode.put("676","TOvalue");
        contryCode.put("216","TNvalue");
        contryCode.put("90","TRvalue");
        contryCode.put("993","TMvalue");
        contryCode.put("688","TVvalue");
        contryCode.put("971","AEvalue");
        contryCode.put("256","UGvalue");
        contryCode.put("44","GBvalue");
        contryCode.put("380","UAvalue");
        contryCode.put("598","UYvalue");
        contryCode.put("1","USvalue");
        contryCode.put("998","UZvalue");
        contryCode.put("678","VUvalue");
        contryCode.put("39","VAvalue");
        contryCode.put("58","VEvalue");
        contryCode.put("84","VNvalue");
        contryCode.put("681","WFvalue");
        contryCode.put("967","YEvalue");
        contryCode.put("260","ZMvalue");
        contryCode.put("263","ZWvalue");


        this.seperateChar = seperateChar;
    }

    /**
     * Country-code keys shared by all instances; this class only calls containsKey on it, so its
     * values are never read here.
     */
    private static final Map<String, String> contryCode = new HashMap<>();

    /**
     * Returns the shortest key formed by one, two or three characters after index 0, or null when
     * none matches or the string has at most one character. Index 0 is not examined. For example
     * "+4420..." tries "4" (no key), then "44" (a key) and returns "44"; "+1212..." returns "1" at
     * once, so a longer code starting with a shorter key is never chosen.
     */
    private static String findCountryCode(String str) {
        int length = str.length();

        if (length > 1) {
            String countryCode = str.substring(1, 2);
            if (contryCode.containsKey(countryCode)) return countryCode;
        }

        if (length > 2) {
            String countryCode = str.substring(1, 3);
            if (contryCode.containsKey(countryCode)) return countryCode;
        }

        if (length > 3) {
            String countryCode = str.substring(1, 4);
            if (contryCode.containsKey(countryCode)) return countryCode;
        }

        return null;
    }

    /**
     * Rebuilds the number after the last ", " from its kept characters and, only when a separator
     * was inserted, replaces that tail of the text with the rebuilt number and restores the
     * cursor.
     */
    @Override
    public void afterTextChanged(Editable text) {

        // Skips the watcher's own edit and empty text.
        if (!mSelfChange && text.length() != 0) {
            // selStart starts at the cursor and is moved as characters are dropped or separators
            // inserted, so the cursor keeps its place relative to the digits.
            int selStart = Selection.getSelectionEnd(text);

            // The selection end is negative when the text has no selection; the cursor is then
            // treated as being at the end.
            if (selStart < 0) selStart = text.length();
            // Keeps the position from before any change, because selStart moves during the loop
            // while dropped characters must be compared against the original cursor.
            int cursor = selStart;
            // Size of a group of digits between two separators.
            int maxUnformattedPhoneSequenceCount = 3;

            // Only the last number after a ", " is formatted.
            String s = text.toString();
            // Text before searchIndex, including earlier numbers, is never read or replaced. For
            // example "555-1234, 98765" gives lastIndexOf 8 and searchIndex 10, the start of
            // "98765".
            int lastIndexOf = s.lastIndexOf(", ");
            int searchIndex = (lastIndexOf == -1 ? 0 : lastIndexOf + 2);
            // Stays -1 when there is no country code, which puts the group positions below at 3
            // and 7; otherwise it holds the code length, raised by one once the separator after
            // the code is added.
            int prePlusCount = -1;
            // Set only when a separator is appended; dropping characters alone does not trigger a
            // rewrite.
            boolean isChanged = false;

            SpannableStringBuilder out = new SpannableStringBuilder();

            // i == 0 is reachable only when searchIndex is 0, that is when the text has no ", ",
            // so the two branches below apply only to text holding a single number.
            for (int i = searchIndex, len = text.length(); i < len; i++) {
                char c = text.charAt(i);

                // If the first character of the string is a 'plus', we search for a country code.
                if (i == 0 && c == '+') {
                    // Searches the normalized whole text. When a code is found, i is set to its
                    // length and the continue advances once more, so the loop resumes at index
                    // prePlusCount + 1 and neither the '+' nor the code digits are copied into
                    // out; with no match only the '+' is skipped.
                    String countryCode = findCountryCode(StringUtils.normalizeNumberExcludePlush(text.toString()));
                    if (countryCode != null) {
                        prePlusCount = countryCode.length();
                        // Skip the country code digits.
                        i = prePlusCount;
                    }
                    continue;
                } else if(i == 0 && c == '1' && text.length() == 12){
                    continue;
                }

                // A non-separator digit valid for a phone number.
                if ((c >= '0' && c <= '9') || c == '*' || c == '#') {

                    // If the length of the numerical input is greater than three, insert a separator character.
                    // Include the length of the country code.
                    if (prePlusCount > 0 && out.length() == prePlusCount + 1) {
                        // Moves the cursor right when the separator lands at or before it.
                        if (out.length() <= selStart) {
                            selStart++;
                        }
                        out.append(seperateChar);
                        // Counting this separator in prePlusCount shifts the later group positions
                        // by one.
                        prePlusCount = prePlusCount + 1;
                        isChanged = true;
                    } else if (out.length() == prePlusCount + maxUnformattedPhoneSequenceCount + 1 || out.length() == prePlusCount + maxUnformattedPhoneSequenceCount * 2 + 2) {

                        if (out.length() <= selStart) {
                            selStart++;
                        }
                        // With no country code prePlusCount is -1, so separators go in when out
                        // holds 3 and 7 characters: "5551234567" becomes "555-123-4567". With a
                        // two-digit code, the first branch adds a separator at length 3 and raises
                        // prePlusCount to 3, moving these positions to 7 and 11.
                        out.append(seperateChar);
                        isChanged = true;
                    }

                    // Append the digit.
                    out.append(c);
                } else if (i < cursor) {
                    // A dropped character before the cursor, such as an old separator, pulls it
                    // left.
                    selStart--;
                }
            }

            // Only process the substitution if the string was changed.
            if (isChanged) {
                // Marks the change as the watcher's own so the callback this replace fires returns
                // at once; the flag is cleared right after so the next user edit is formatted.
                mSelfChange = true;
                // Only the last number is rewritten; earlier list entries keep their text.
                text.replace(searchIndex, text.length(), out, 0, out.length());
                mSelfChange = false;

                // Clamps the cursor to 0 in case the decrements for dropped characters took
                // selStart below the start.
                selStart = Math.max(0, selStart);

                // Prevents the cursor from jumping to the end of the string on a change.
                Selection.setSelection(text, Math.min(selStart, text.length()));
            }
        }
    }

    /**
     * Required by TextWatcher but left empty; all formatting happens in afterTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
