package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

/** The text rules the sign-in and sign-up forms rest on (issue 9); the 10-digit rule: SignupJobsTest. */
public class StringRulesTest extends AppTest {

    /** An email needs a name, an @ and a dotted domain. */
    @Test
    public void emailValidity() {
        assertTrue(StringUtils.isValidEmail("new.agent+1@agent.example"));
        assertFalse(StringUtils.isValidEmail("new@agent"));
        assertFalse(StringUtils.isValidEmail("new agent@agent.example"));
        assertFalse(StringUtils.isValidEmail(" "));
    }

    /** A phone is phone characters with at least 10 digits: a 9-digit number or letters fail. */
    @Test
    public void phoneValidity() {
        assertTrue(StringUtils.isValidPhone("(310) 555-0100"));
        assertTrue(StringUtils.isValidPhone("+1 310.555.0100"));
        assertFalse(StringUtils.isValidPhone("310-555-010"));
        assertFalse(StringUtils.isValidPhone("310-555-01OO"));
    }

    /** Numbers are sent as digits and shown as (310) 555-0100 or 310-555-0100; the phone fields type the latter, the cursor staying after a digit typed in the middle. */
    @Test
    public void phoneFormats() {
        assertEquals("+13105550100", StringUtils.normalizeNumberExcludePlush("+1 (310) 555-0100"));
        assertEquals("(310) 555-0100", StringUtils.getPhoneNumberFormat("3105550100"));
        assertEquals("310-555-0100", StringUtils.getSimplePhoneNumberFormat("(310) 555-0100"));
        assertEquals("310555010", StringUtils.getPhoneNumberFormat("310555010"));
        EditText field = new EditText(context);
        field.addTextChangedListener(new PhoneFormattingTextWatcher());
        field.setText("3105550100");
        assertEquals("310-555-0100", field.getText().toString());
        field.setText("310-555-010");
        field.setSelection(5);
        field.getText().insert(5, "9");
        assertEquals("310-595-5010", field.getText().toString());
        assertEquals(6, field.getSelectionEnd());
    }
}
