/*
 * Formats an EditText's content as a card number as the user types. The watcher keeps only the
 * digits and puts a space after each group of four, up to three spaces. It then moves the cursor
 * to the end. mSelfChange stops the rewrite from formatting its own edit.
 */
package com.jalveria.android.agentapp.view;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

public class FourDigitCardFormatWatcher implements TextWatcher {

    // 空格符号
    private static final char space = ' ';
    private boolean mSelfChange;

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void afterTextChanged(Editable s) {
        if (mSelfChange) {
            return;
        }

        @SuppressWarnings("unused") int nSelStart = Selection.getSelectionEnd(s);

        if (nSelStart < 0) {
            nSelStart = s.length();
        }

        // 不允许的字符在这里过滤
        SpannableStringBuilder ssbAll = new SpannableStringBuilder();
        int count = s.length();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                // Output lengths 4, 9 and 14 are where the next digit starts a new group.
                // "12345678" becomes "1234 5678", and digits after the sixteenth get no further
                // spaces.
                if (ssbAll.length() == 4 || ssbAll.length() == 9 || ssbAll.length() == 14) {
                    ssbAll.append(" ");
                }
                ssbAll.append(c);
            }
        }

        // Comparing the content skips text that is already formatted, and it stops
        // repeated rewriting.
        if (!ssbAll.toString().equals(s.toString())) {
            // replace fires afterTextChanged again, and this flag makes that nested call return at
            // once.
            mSelfChange = true;
            s.replace(0, s.length(), ssbAll, 0, ssbAll.length());
            // 定位需要稍微特殊些的逻辑
            Selection.setSelection(s, ssbAll.length(), s.length());
            //set flag to false
            mSelfChange = false;
        }
    }

}
