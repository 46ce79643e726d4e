/*
 * Keeps a static list of live SDK activities, ordered by when they were last resumed, so finishAll
 * can close them newest first. All methods synchronize on the class, so callers on different
 * threads see one consistent order.
 */
package com.dorrevik.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的SDK页面, 最近显示的在最后
 */
public final class SdkLifecycle {

    private static final List<Activity> activities = new ArrayList<Activity>();

    private SdkLifecycle() {
    }

    public static synchronized void onActivityCreated(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void onActivityResumed(Activity activity) {
        // Only an activity that is already recorded moves to the end; a resumed activity that was
        // never passed to onActivityCreated is not added.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束所有存活的SDK页面, 最近显示的先结束
     */
    public static synchronized void finishAll() {
        // Walks from the end, so the most recently resumed page is finished first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }
}
