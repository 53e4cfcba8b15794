/*
 * Shows a yes/no radio choice whose labels, messages and amounts come from an S811Setting. Each
 * change of choice updates the message text and reports the flag and its amount to the listener.
 * The done button closes the dialog and then tells the listener the selection is finished.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.S811Setting;

public class S881OptionsDialog extends BaseDialog {
    /**
     * May be null. In that case the radio changes neither update the message nor report anything,
     * and done only closes the dialog.
     */
    private OnSelectListener selectListener;

    public S881OptionsDialog(Context context, S811Setting settings, OnSelectListener listener) {
        super(context);
        selectListener = listener;
        init(settings);
    }

    private void init(final S811Setting settings) {
        // Touching outside does not close the dialog, so it closes only through the done button.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_s811_selection);
        RadioButton yesButton = findViewById(R.id.dialog_s811_selection_yes);
        RadioButton noButton = findViewById(R.id.dialog_s811_selection_no);
        final S811Setting.Yes yes = settings.getYes();
        final S811Setting.No no = settings.getNo();
        yesButton.setText(yes.getButtonLabel());
        noButton.setText(no.getButtonLabel());
        ((RadioGroup) findViewById(R.id.dialog_s811_selection_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This return comes before the message text is set, so without a listener the
                // message area stays unchanged too.
                if (selectListener == null)
                    return;
                switch (checkedId) {
                    case R.id.dialog_s811_selection_yes:
                        ((TextView) findViewById(R.id.yes_no_dialog_message_text)).setText(yes.getMessage());
                        // Yes reports true with getFee(), while No reports false with
                        // getWithoutFee().
                        selectListener.onOptionSelected(true, yes.getFee());
                        break;
                    case R.id.dialog_s811_selection_no:
                        ((TextView) findViewById(R.id.yes_no_dialog_message_text)).setText(no.getMessage());
                        selectListener.onOptionSelected(false, no.getWithoutFee());
                        break;
                }
            }
        });
        // Checking No after the listener is attached makes No the starting choice. If No was not
        // already checked, the listener reports No's message and amount at once, before the user
        // does anything.
        noButton.setChecked(true);
        findViewById(R.id.dialog_s811_selection_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onSelectDone runs, so the listener sees the final
                // choice only through the earlier onOptionSelected calls.
                dismiss();
                if (selectListener != null)
                    selectListener.onSelectDone();
            }
        });
    }

    public interface OnSelectListener {
        void onOptionSelected(boolean checked, double amount);

        void onSelectDone();
    }
}
