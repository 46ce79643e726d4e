/*
 * Holds the app id and key in static fields and exposes one shared instance that carries the
 * float-page cache flag. init stores the id and key, then hands the application context to
 * CrashHandler and starts StatsReporter's online timer.
 */
package com.dorrevik;

import android.content.Context;

import com.dorrevik.util.CrashHandler;
import com.dorrevik.util.StatsReporter;

/**
 * SDK入口，游戏启动时调用 {@link #init(Context, String, String)}
 */
public final class Dorrevik {

    private static final Dorrevik instance = new Dorrevik();
    private static String appId;
    private static String appKey;

    /** 是否缓存悬浮窗的Fragment */
    public boolean isCacheFloatFragment = true;

    private Dorrevik() {
    }

    public static Dorrevik getInstance() {
        return instance;
    }

    /**
     * 初始化SDK
     * 
     * @param context 上下文
     * @param id 应用ID
     * @param key 应用密钥
     */
    public static void init(Context context, String id, String key) {
        // getAppId and getAppKey return null until init runs; a second init overwrites both
        // values.
        appId = id;
        appKey = key;
        CrashHandler.getInstance(context.getApplicationContext());
        StatsReporter.startOnlineTimer(context);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }
}
