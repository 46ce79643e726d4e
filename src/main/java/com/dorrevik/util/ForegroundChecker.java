/*
 * Reports whether this app's process is at foreground importance, by scanning the running process
 * list for the process named after the package.
 */
package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 检查应用是否在前台
 */
public final class ForegroundChecker {

    private ForegroundChecker() {
    }

    /**
     * @return 应用的进程是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first process whose name equals the package name is checked; any other
            // process is skipped.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Reached when no listed process matches the package name.
        return false;
    }
}
