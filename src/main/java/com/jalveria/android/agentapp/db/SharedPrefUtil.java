/*
 * Reads and writes typed values in the private "Reach_To_Me" preferences file and names the keys
 * stored there. Each typed getter and setter opens the file afresh and catches failures. A failed
 * read yields a default of null, 0 or false, and a failed write is printed and dropped. The
 * logged-in user is kept as a serialized string under KEY_USER_JSON_INFO and the session token
 * under KEY_API_SESSION_TOKEN. AppTradeInfo, DBAdapter and DBController read and write these
 * through this class.
 */
package com.jalveria.android.agentapp.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.utils.StringUtils;

/**
 * An utility to find information that is stored in Shared Preferences.
 */
public class SharedPrefUtil {
    /**
     * Changing this name leaves every value already stored unreachable.
     */
    private static final String PREF_NAME = "Reach_To_Me";
    public static final String KEY_USER_JSON_INFO = "KEY_USER_JSON_INFO";

    public static final String KEY_API_SESSION_TOKEN = "KEY_API_SESSION_TOKEN";
    public static final String KEY_TIME_CACHED_OFFICE = "KEY_TIME_CACHED_OFFICE"; // long milisecond of timestamp
    public static final String KEY_TIME_CACHED_ORDER_LIST = "KEY_TIME_CACHED_ORDER_LIST"; // long milisecond of timestamp
    public static final String KEY_CACHED_DB_VERSION = "KEY_CACHED_DB_VERSION"; // int of DB version
    public static final String KEY_CALLCAPTURE_BANNER = "KEY_CALLCAPTURE_BANNER";
    public static final String KEY_HTTPS_REQUIRE = "KEY_HTTPS_REQUIRE";
    public static final String KEY_IS_RESTRICTED_LOGIN = "RESTRICTED_LOGIN";
    public static final String KEY_DELIVERY_SPONSOR_ENABLE = "KEY_DELIVERY_SPONSOR_ENABLE";
    public static final String KEY_DOWN_SPONSOR_ENABLE = "KEY_DOWN_SPONSOR_ENABLE";

    public static final String KEY_PERMISSION_LOCATION_DENY = "KEY_PERMISSION_LOCATION_DENY";

    public static final String KEY_SAVE_USER_AUTHEN_ACC = "KEY_SAVE_USER_AUTHEN_ACC";

    public static final String KEY_SAVE_USER_PASS = "KEY_SAVE_USER_PASS";
    public static final String KEY_FIRST_TIME_APPOPEN = "KEY_FIRST_TIME_APPOPEN";


    public static final String SETTING_PHOTO_INVOICE_PAGE = "agent_app_photo_invoice_page";
    public static final String SETTING_PHOTO_LOGIN_PAGE = "agent_app_photo_login_page";
    public static final String SETTING_PHOTO_SIGNPOST_PAGE = "agent_app_photo_signpost_page";


    /**
     * Timeout of cached data, in milliseconds.
     */
    public static long TIMEOUT_DATA_CACHED_FORCE_RELOAD = 1 * 60 * 60 * 1000L; // 1 hour

    /**
     * Returns false when the key was never saved, because getBoolean defaults to false.
     */
    public static boolean isFirstTimeAppOpen(Context cxt){
        return getBoolean(cxt, KEY_FIRST_TIME_APPOPEN);

    }

    /**
     * apply() updates memory at once and writes to disk in the background, so later reads in the
     * process see the value but a disk failure is not reported here.
     */
    public static void saveString(Context cxt, String key, String value) {
        try {
            final SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True whenever the key exists, whatever type it was saved with; false when reading throws.
     */
    public static boolean hasKey(Context cxt, String key){
        boolean hasKey = false;
        try {
            SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);
            hasKey = settings.contains(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasKey;
    }

    public static void remove(Context cxt, String key) {
        try {
            final SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveInt(Context cxt, String key, int value) {
        try {
            final SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLong(Context cxt, String key, long value) {
        try {
            final SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveBoolean(Context cxt, String key, boolean value) {
        try {
            final SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an absent key, and also when reading throws, for instance when the key
     * holds a non-string value.
     */
    public static String getString(Context cxt, String key) {
        String data = null;
        try {
            SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            data = settings.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static int getInt(Context cxt, String key) {
        return getInt(cxt, key, 0);
    }

    /**
     * Returns defValue for an absent key, but 0 when reading throws, because data starts at 0
     * rather than defValue. One such case is a key stored as another type, which raises
     * ClassCastException.
     */
    public static int getInt(Context cxt, String key, int defValue) {
        int data = 0;
        try {
            SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            data = settings.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns 0 for an absent key and also when the key holds a non-long value, because the
     * resulting exception is caught.
     */
    public static long getLong(Context cxt, String key) {
        long data = 0L;
        try {
            SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);
            data = settings.getLong(key, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static boolean getBoolean(Context cxt, String key) {
        boolean data = false;
        try {
            SharedPreferences settings = cxt.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);

            data = settings.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null user removes the stored entry instead of saving anything. If serialization throws,
     * the entry is removed too, so an earlier user's data is not left behind.
     */
    public static void saveUserInfo(Context ctx, UserInfo user) {
        try {
            if (user == null) {
                remove(ctx, KEY_USER_JSON_INFO);
                return;
            }
            saveString(ctx, KEY_USER_JSON_INFO, user.serializeString());
        } catch (Throwable e) {
            e.printStackTrace();
            remove(ctx, KEY_USER_JSON_INFO);
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string is blank, or when
     * UserInfo.createInstance throws.
     */
    public static UserInfo getUserInfo(Context ctx) {
        UserInfo user = null;
        try  {
            String serString = getString(ctx, KEY_USER_JSON_INFO);
            if (StringUtils.isBlankOrNull(serString)) {
                return null;
            }

            user = UserInfo.createInstance(serString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return user;

    }

    /**
     * Returns an empty string when no user is stored; otherwise returns whatever the user holds,
     * which may itself be null.
     */
    public static String getGmapApiKey(Context ctx) {
        UserInfo user = getUserInfo(ctx);
        if (user == null) {
            return "";
        }
        return user.getGmapApiKey();
    }

    /**
     * AppTradeInfo reads this value back to choose between the user-id key prefix and its
     * "unknowToken" prefix.
     */
    public static void saveApiSession(Context ctx, String sessionToken) {
        saveString(ctx, KEY_API_SESSION_TOKEN, sessionToken);
    }

    public static String getApiSessionId(Context ctx) {
        return getString(ctx, KEY_API_SESSION_TOKEN);
    }

}
