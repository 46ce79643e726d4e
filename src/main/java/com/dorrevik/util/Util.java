/*
 * Static helpers: a double-click guard based on elapsed realtime, and storage of the logged-in
 * user as Gson JSON under one key in a private SharedPreferences file, which isLogined and
 * getUserTO read back.
 */
package com.dorrevik.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrevik.data.to.UserTO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 常用工具
 */
public final class Util {

    private static final String PREFERENCES_NAME = "dorrevik_sdk";
    private static final String USER_KEY = "dj_key_user";
    /** 两次点击的最短间隔, 毫秒 */
    private static final long DOUBLE_CLICK_INTERVAL = 500L;
    /**
     * -1 means there has been no click yet, so the first call is never reported as fast.
     */
    private static long lastClickTime = -1;

    private Util() {
    }

    /**
     * 是否为快速的重复点击
     * 
     * @return 距上次调用不足 {@link #DOUBLE_CLICK_INTERVAL} 毫秒时为true
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long passed = now - lastClickTime;
        // Example: calls at 1000 ms and 1300 ms give passed 300, below 500, so fast; a third call
        // at 1900 ms gives 600, so not fast. Every call moves the reference time, fast or not.
        boolean fast = lastClickTime >= 0 && passed > 0 && passed < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isLogined(Context ctx) {
        UserTO user = getUserTO(ctx);
        // A stored user with an empty token counts as not logged in.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    /**
     * @return 当前登录的用户, 未登录时为null
     */
    public static UserTO getUserTO(Context ctx) {
        String json = getFromSharedPreferences(USER_KEY, ctx);
        // A missing key comes back empty, which means no user is stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON is treated as no user rather than thrown to the caller.
            return new Gson().fromJson(json, UserTO.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** 保存登录的用户 */
    public static void saveUserTO(Context ctx, UserTO user) {
        sharedPreferencesSave(USER_KEY, new Gson().toJson(user), ctx);
    }

    /**
     * @return 保存的值, 没有时为空字符串
     */
    public static String getFromSharedPreferences(String key, Context ctx) {
        return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void sharedPreferencesSave(String key, String value, Context ctx) {
        // commit writes synchronously, so the value is on disk when this returns.
        ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
