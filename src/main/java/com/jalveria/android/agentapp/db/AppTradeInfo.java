/*
 * Keeps per-user load and open counters in the "AppTrade" preferences file, which is separate from
 * the file used by SharedPrefUtil. The writers first get a user id from the stored UserInfo. They
 * do nothing when no user is stored, and they use the "unknowToken" prefix when no API session
 * token is saved. Keys take the form "<id>_loadCount" or "<id>_openCount". The increase methods
 * return true each time a counter reaches a multiple of ten. The readers look counters up under
 * the given or stored user's id through getLong.
 */
package com.jalveria.android.agentapp.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.utils.StringUtils;

public class AppTradeInfo {
    /**
     * Preferences file name used by every reader and writer here; changing it leaves existing
     * counters unreachable.
     */
    private static final String PREF_NAME = "AppTrade";

    /**
     * Returns 0 both when the key is absent and when reading throws, so callers cannot tell a
     * missing counter from a zero one.
     */
    public static long getLong(Context ctx, String key) {
        long res = 0;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            res = settings.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the stored user's id, or null when no UserInfo is saved or loading it throws; every
     * counter key is built from this.
     */
    private static String getUserId(Context ctx) {
        try {
            UserInfo user = SharedPrefUtil.getUserInfo(ctx);
            if (user != null) {
                return user.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the load counter with number, stored as a long, replacing any earlier count.
     */
    public static void setLoadNumber(Context ctx, int number){
        try {
            String userId = getUserId(ctx);
            // With no stored user there is no key to write under, so nothing is saved.
            if (StringUtils.isBlankOrNull(userId)) {
                return;
            }
            if (StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(ctx))) {
                // no session token: store under a shared placeholder key
                userId = "unknowToken";
            }

            final SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String KEY_LOAD_NUMBER = userId+"_loadCount";
            long currentValue = number;
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(KEY_LOAD_NUMBER, currentValue);
            editor.apply();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void setOpenNumber(Context ctx, int number){
        try {
            String userId = getUserId(ctx);
            if (StringUtils.isBlankOrNull(userId)) {
                return;
            }
            if (StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(ctx))) {
                // no session token: store under a shared placeholder key
                userId = "unknowToken";
            }

            final SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String KEY_OPEN_NUMBER = userId+"_openCount";
            long currentValue = number;
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(KEY_OPEN_NUMBER, currentValue);
            editor.apply();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    /**
     * Reads the load counter (0 when absent), adds one, writes it back and reports whether the new
     * value is a multiple of ten. A stored 9 becomes 10 and returns true, while a missing counter
     * becomes 1 and returns false. Any failure is printed and yields false.
     */
    public static boolean increaseLoadNumber(Context ctx){
        boolean isRate = false;
        try {
            String userId = getUserId(ctx);
            if (StringUtils.isBlankOrNull(userId)) {
                return false;
            }
            if (StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(ctx))) {
                // no session token: count under a shared placeholder key
                userId = "unknowToken";
            }

            final SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String KEY_LOAD_NUMBER = userId+"_loadCount";
            long currentValue = settings.getLong(KEY_LOAD_NUMBER, 0);
            currentValue++;
            Log.d("TradeApp", "Increase Load number #"+currentValue);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new value.
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(KEY_LOAD_NUMBER, currentValue);
            editor.apply();
            // true on every 10th load
            if(currentValue % 10 == 0){
                isRate = true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return isRate;
    }

    /**
     * Same steps as increaseLoadNumber, applied to the "_openCount" key: a stored 19 becomes 20
     * and returns true.
     */
    public static boolean increaseOpenNumber(Context ctx){
        boolean isRate = false;
        try {
            String userId = getUserId(ctx);
            if (StringUtils.isBlankOrNull(userId)) {
                return false;
            }
            if (StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(ctx))) {
                // no session token: count under a shared placeholder key
                userId = "unknowToken";
            }

            final SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String KEY_OPEN_NUMBER = userId+"_openCount";
            long currentValue = settings.getLong(KEY_OPEN_NUMBER, 0);
            currentValue++;
            Log.d("TradeApp", "Increase open number #"+currentValue);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(KEY_OPEN_NUMBER, currentValue);
            editor.apply();
            // true on every 10th open
            if(currentValue % 10 == 0){
                isRate = true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return isRate;
    }


    /**
     * When no user id is stored, this falls through to the two-argument overload, which resolves
     * the id again and so returns 0.
     */
    public static long getLoadCount(Context ctx) {
        String userId = getUserId(ctx);
        if (!StringUtils.isBlankOrNull(userId)) {
            return getLong(ctx, userId+"_loadCount");
        }
        return getLoadCount(ctx, null);
    }

    /**
     * Uses the given user's id, or the stored user's id when user is null, and returns 0 when
     * neither is non-blank. It does not consult the session token, so it reads only the
     * "<id>_loadCount" key.
     */
    public static long getLoadCount(Context ctx, UserInfo user) {
        String userId = null;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = getUserId(ctx);
        }
        if (!StringUtils.isBlankOrNull(userId)) {
            return getLong(ctx, userId+"_loadCount");
        }
        return 0;
    }

    /**
     * Resolves the id the same way as getLoadCount(Context, UserInfo), then reads the "_openCount"
     * key.
     */
    public static long getOpenCount(Context ctx, UserInfo user) {
        String userId = null;
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = getUserId(ctx);
        }
        if (!StringUtils.isBlankOrNull(userId)) {
            return getLong(ctx, userId+"_openCount");
        }
        return 0;
    }

    public static long getOpenCount(Context ctx) {
        return getOpenCount(ctx, null);
    }

}
