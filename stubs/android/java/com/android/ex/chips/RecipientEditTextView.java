// Stand-in for the chips library (com.android.ex.chips): the served build has no
// submitItem(RecipientEntry). A text field of recipients separated by the tokenizer (", "); each
// token is one recipient.
package com.android.ex.chips;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.android.ex.chips.recipientchip.DrawableRecipientChip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recipients are plain comma-separated text, not the library's drawn chip spans. getRecipients
 * splits that text, and a token that was never submitted yields an entry named by its own value,
 * with contact id 0.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {
    private final Map<String, RecipientEntry> submitted = new HashMap<>();

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismissDropDownOnItemSelected(boolean dismiss) {
    }

    /** Appends the entry's destination as one more recipient. */
    public void submitItem(RecipientEntry entry) {
        String text = getText().toString().trim();
        if (!text.isEmpty() && !text.endsWith(",")) {
            text += ",";
        }
        submitted.put(entry.getDestination(), entry);
        setText((text.isEmpty() ? "" : text + " ") + entry.getDestination() + ", ");
        setSelection(length());
    }

    public DrawableRecipientChip[] getRecipients() {
        List<DrawableRecipientChip> chips = new ArrayList<>();
        for (String token : TextUtils.split(getText().toString(), ",")) {
            final String value = token.trim();
            if (value.isEmpty()) {
                continue;
            }
            final RecipientEntry entry = submitted.containsKey(value) ? submitted.get(value)
                    : new RecipientEntry(value, value, 0, null);
            chips.add(new DrawableRecipientChip() {
                @Override
                public CharSequence getValue() {
                    return value;
                }

                @Override
                public RecipientEntry getEntry() {
                    return entry;
                }
            });
        }
        return chips.toArray(new DrawableRecipientChip[0]);
    }
}
