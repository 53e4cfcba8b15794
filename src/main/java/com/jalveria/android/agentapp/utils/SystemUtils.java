/*
 * Wraps Android system services and content providers. Each getRequest*Permission method builds a
 * permission array, and the matching checkGranted*PermissionStatus passes that same array to
 * isGranted, so a group edited in one place stays the same for both requesting and checking. The
 * other methods are independent lookups: display metrics, the navigation bar dimension, keyboard,
 * clipboard, location providers, package version, Google account name and device id.
 * pushAppointmentsToCalender must run before serAlarmForEvent, because the reminder needs the
 * event id taken from the uri that the event insert returns.
 */
package com.jalveria.android.agentapp.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.TimeZone;

/**
 * Device helpers: the runtime permission groups the screens ask for, display size, keyboard,
 * calendar events, clipboard and the device's names.
 */
public class SystemUtils {

    /**
     * Each call returns a new array, so a caller may change it without affecting later checks.
     */
    public static String[] getRequestCameraPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getRequestStorePermission() {
        // Both storage permissions must be granted for checkGrantedStorePermissionStatus to return
        // true.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getRequestRecordPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getRequestContactPermission() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    public static String[] getRequestLocationPermission() {
        // Both location permissions are in the group, so a user who grants only approximate
        // location still fails checkGrantedLocationPermissionStatus.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static String[] getRequestCalandarPermission() {
        return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    }

    /**
     * True only when every permission of the group is granted.
     */
    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted. An empty array gives true, since
            // nothing is checked.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkGrantedCameraPermissionStatus(Context context) {
        return isGranted(context, getRequestCameraPermission());
    }

    public static boolean checkGrantedStorePermissionStatus(Context context) {
        return isGranted(context, getRequestStorePermission());
    }

    public static boolean checkGrantedRecordPermissionStatus(Context context) {
        return isGranted(context, getRequestRecordPermission());
    }

    public static boolean checkGrantedContactPermissionStatus(Context context) {
        return isGranted(context, getRequestContactPermission());
    }

    public static boolean checkGrantedLocationPermissionStatus(Context context) {
        return isGranted(context, getRequestLocationPermission());
    }

    public static boolean checkGrantedCalendarPermissionStatus(Context context) {
        return isGranted(context, getRequestCalandarPermission());
    }

    /**
     * The version name of the installed app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Width and height of the display in pixels.
     */
    public static int[] getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics are read on every call, so calling getDisplayWidth and then getDisplayHeight
        // reads them twice.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getDisplayWidth(Context context) {
        return getDisplaySize(context)[0];
    }

    public static int getDisplayHeight(Context context) {
        return getDisplaySize(context)[1];
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system has none.
     */
    public static int getNavibarHeight(Context context) {
        // Looks up the platform's own dimension resource by name. getIdentifier returns 0 when
        // that name does not exist, and the id check turns this into a height of 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window for the
        // keyboard to close. Flag 0 sets no extra hide conditions.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the keyboard on it.
     */
    public static void showKeyboard(TextView view) {
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves both as the clip's label and as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * Adds a one-hour event to the first calendar and returns its uri, or null when the calendar
     * refused it. status is a CalendarContract.Events.STATUS_* value (1 is confirmed).
     */
    public static Uri pushAppointmentsToCalender(Context context, String title, String description, String location,
                                                 int status, long startDate) {
        ContentValues values = new ContentValues();
        // Always writes to the calendar whose id is 1, whatever account owns it.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, startDate);
        // The end is the start plus 3,600,000 ms, so an event at 14:00 ends at 15:00. The L suffix
        // keeps the product a long.
        values.put(CalendarContract.Events.DTEND, startDate + 60 * 60 * 1000L);
        values.put(CalendarContract.Events.STATUS, status);
        // The calendar provider requires EVENT_TIMEZONE on insert. Using the device's zone means
        // startDate is an absolute instant that is shown in local time.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Marks the event as having reminders, which matches the reminder that serAlarmForEvent
        // adds.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // Without WRITE_CALENDAR granted, this insert throws a SecurityException, so
        // checkGrantedCalendarPermissionStatus should pass first.
        return context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /**
     * Adds an alert reminder the given minutes before the event; nothing without an event.
     */
    public static void serAlarmForEvent(Context context, Uri eventUri, int minutes) {
        if (eventUri == null) return;
        ContentValues values = new ContentValues();
        // The event id is the last segment of the uri returned by the event insert, so a uri
        // ending in /events/42 gives 42. A segment that is not numeric throws
        // NumberFormatException.
        values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so location by Wi-Fi or cell network alone counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Maker and model, such as "Google Pixel 7"; the maker is left out when the model names it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test ignores case. A maker of "samsung" with a model of "Samsung Galaxy"
        // gives "Samsung Galaxy", while a maker of "google" with a model of "Pixel 7" gives
        // "Google Pixel 7".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return StringUtils.capitalize(model);
        }
        return StringUtils.capitalize(manufacturer) + " " + model;
    }

    /**
     * The part before '@' of the device's first Google account, or null without one.
     */
    public static String getUsername(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0 && accounts[0].name != null) {
            String[] parts = accounts[0].name.split("@");
            if (parts.length > 1) return parts[0];
        }
        return null;
    }

    /**
     * The device's Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceUniqueID(Context context) {
        // The value can change after a factory reset, and on newer Android it differs between apps
        // signed with different keys.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
