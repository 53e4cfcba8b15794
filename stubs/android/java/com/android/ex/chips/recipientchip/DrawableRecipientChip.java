// Stand-in for the chips library (com.android.ex.chips): one recipient held by the field.
package com.android.ex.chips.recipientchip;

import com.android.ex.chips.RecipientEntry;

public interface DrawableRecipientChip {
    CharSequence getValue();

    RecipientEntry getEntry();
}
