/*
 * On the restart broadcast, finishes every SDK activity that SdkLifecycle has recorded, then
 * relaunches the host app's launcher activity in a fresh task.
 */
package com.dorrevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrevik.util.SdkLifecycle;

/**
 * 收到 com.dorrevik.ACTION_RESTART_GAME 后重启游戏
 */
public class RestartBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkLifecycle.finishAll();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity; the game is then not restarted.
        if (launch != null) {
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops
            // whatever was left in the old task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
