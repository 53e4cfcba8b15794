/*
 * A touch listener that hides the soft keyboard for whichever of its registered EditText fields
 * has focus, each time a touch goes down on the view it listens to.
 */
package com.jalveria.android.agentapp.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalveria.android.agentapp.utils.SystemUtils;

public class TouchOutsideDismissKeyDetector implements View.OnTouchListener {
    private EditText[] currentEdittext;

    /**
     * Replaces the whole set of fields to watch and returns this so the call can be chained when
     * attaching the listener.
     */
    public TouchOutsideDismissKeyDetector setCurrentEdittext(EditText... currentEdittext) {
        this.currentEdittext = currentEdittext;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchOutside();
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }

    protected void onTouchOutside() {
        if (currentEdittext != null) {
            for (EditText editText : currentEdittext) {
                if (editText.isFocused()) SystemUtils.hideKeyboard(editText);
            }
        }
    }
}
