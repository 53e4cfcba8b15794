package com.jalveria.android.agentapp.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: blank checks, the email and phone rules, US phone and money formats, and the
 * server's date formats ("yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss", in the device's time zone).
 */
public class StringUtils {

    /**
     * The same address rule as android.util.Patterns.EMAIL_ADDRESS.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Digits with the usual separators (spaces, dashes, dots, parentheses) and an optional leading
     * '+'.
     */
    private static final Pattern PHONE_CHARACTERS = Pattern.compile("\\+?[0-9 ().\\-]+");

    /**
     * Parsers are built on each call, since SimpleDateFormat is not thread-safe and cannot be
     * shared.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isBlank(TextView view) {
        return view == null || isBlank(view.getText());
    }

    /**
     * Also true for the text "null", which JSON readers give for a null value.
     */
    public static boolean isBlankOrNull(String s) {
        // isBlank runs first, so trim is never called on null.
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * Two nulls are equal; a null never equals a string.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Upper-cases the first letter and keeps the rest, so "repair" gives "Repair".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) return s;
        // Locale.US keeps "i" from becoming a dotted capital under a Turkish locale.
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    public static boolean isValidEmail(CharSequence s) {
        // The blank check keeps null away from the matcher, which would throw on it.
        return !isBlank(s) && EMAIL.matcher(s).matches();
    }

    /**
     * A phone is made of phone characters only and holds at least 10 digits, so "555-123-4567"
     * and "(555) 123-4567" are phones while a 9-digit number is not. A longer number still counts,
     * and the inputs that format phones cut it back to 12 characters.
     */
    public static boolean isValidPhone(CharSequence s) {
        if (isBlank(s) || !PHONE_CHARACTERS.matcher(s).matches()) return false;
        int digits = 0;
        for (int i = 0; i < s.length(); i++) {
            // Only digits count toward the 10, so "(555) 123-456" with 9 digits fails even though
            // its characters match.
            if (Character.isDigit(s.charAt(i))) digits++;
        }
        return digits >= 10;
    }

    /**
     * Keeps the digits and a '+' in first place, as the server wants numbers: "(555) 123-4567"
     * gives "5551234567" and "+44 20 7946" gives "+44207946".
     */
    public static String normalizeNumberExcludePlush(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '+' is kept only at index 0, so " +44" loses it and gives "44", and "1+2" gives
            // "12".
            if (c >= '0' && c <= '9' || (i == 0 && c == '+')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Same number once normalized; text without digits, such as an email, never matches.
     */
    public static boolean comparePhoneNumber(String a, String b) {
        if (a == null || b == null) return false;
        String na = normalizeNumberExcludePlush(a);
        // "+15551234567" and "15551234567" differ, since the '+' stays in one of them.
        return na.length() > 0 && na.equals(normalizeNumberExcludePlush(b));
    }

    /**
     * "5551234567" gives "(555) 123-4567". A number that is not 10 digits is returned as given.
     */
    public static String getPhoneNumberFormat(String phone) {
        String digits = normalizeNumberExcludePlush(phone);
        // "15551234567" has 11 digits and so comes back unchanged.
        if (digits == null || digits.length() != 10) return phone;
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * "5551234567" gives "555-123-4567", the form PhoneFormattingTextWatcher types. A number that
     * is not 10 digits is returned as given.
     */
    public static String getSimplePhoneNumberFormat(String phone) {
        String digits = normalizeNumberExcludePlush(phone);
        if (digits == null || digits.length() != 10) return phone;
        return digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * US dollars with two decimals and thousands separators: 1234.5 gives "$1,234.50" and -5
     * gives "-$5.00".
     */
    public static String getMoneyFormat(double value) {
        // US symbols keep the comma and dot whatever the device locale is.
        DecimalFormat format = new DecimalFormat("$#,##0.00;-$#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    /**
     * The brand name the card lists use ("Visa", "MasterCard", "American Express", "Diners Club",
     * "Discover", "JCB"), or null when the number is not a valid card number: digits only, 12 to
     * 19 of them, a correct Luhn check digit and a known prefix.
     */
    public static String getCardBrand(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("[0-9]{12,19}")) return null;
        int sum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            // Counts from the right, so i is 0 on the check digit.
            int d = cardNumber.charAt(cardNumber.length() - 1 - i) - '0';
            // Every second digit from the right is doubled, and a result over 9 loses 9: 7 gives
            // 14, then 5.
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        if (sum % 10 != 0) return null;

        if (cardNumber.startsWith("4")) return "Visa";
        // Besides 51-55, the 2-series covers prefixes 2221 through 2720.
        if (cardNumber.matches("(5[1-5]|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720).*")) return "MasterCard";
        if (cardNumber.matches("3[47].*")) return "American Express";
        if (cardNumber.matches("(30[0-5]|309|36|38|39).*")) return "Diners Club";
        if (cardNumber.matches("(6011|64[4-9]|65|622).*")) return "Discover";
        // Runs after the Diners Club and other 3x prefixes, so only numbers starting with 35 reach
        // it.
        if (cardNumber.startsWith("35")) return "JCB";
        return null;
    }

    /**
     * The whole text in the given colour.
     */
    public static CharSequence setTextStyle(String text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * The whole text at textSize pixels, in the given colour; a colour of 0 (callers pass
     * Typeface.NORMAL for it) keeps the view's own colour.
     */
    public static CharSequence setTextStyle(String text, int color, int textSize) {
        SpannableString s = new SpannableString(text);
        if (color != 0) {
            s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        s.setSpan(new AbsoluteSizeSpan(textSize), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Midnight of the day, local time; month is zero-based as the date pickers give it.
     */
    public static long converDateToMili(int dayOfMonth, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds, which set() leaves at the current time's value.
        calendar.clear();
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * "2024-05-01" or "2024-05-01 14:30:00" gives "05/01/2024". Text that is not a server date is
     * returned as given, and null as an empty text.
     */
    public static String converServerDateFormat(String serverDate) {
        if (serverDate == null) return "";
        try {
            // parse reads only the front of the text, so a trailing time after the date is
            // ignored.
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    .format(new SimpleDateFormat(SERVER_DATE, Locale.US).parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /**
     * "2024-05-01 14:30:00" gives "05/01/2024 02:30 PM". Text that is not a server date and time
     * is returned as given, and null as an empty text.
     */
    public static String converServerDateTimeFormat(String serverDateTime) {
        if (serverDateTime == null) return "";
        try {
            return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
                    .format(new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(serverDateTime));
        } catch (ParseException e) {
            return serverDateTime;
        }
    }

    /**
     * Milliseconds of a server date and time, or 0 when there is none.
     */
    public static long converServerDateTimeToLong(String serverDateTime) {
        if (serverDateTime == null) return 0;
        try {
            // Uses the device's time zone, as the other server dates do.
            return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(serverDateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String loadString(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes only once every byte is in, so a character split across two reads stays
            // whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails.
            inputStream.close();
        }
    }
}
