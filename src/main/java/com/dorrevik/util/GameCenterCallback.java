/*
 * Handles the choice made in the install dialog that GameCenterLauncher.showInstallDialog opens
 * and registers in CallbackHolder.dialogCallback, keeping that call's context, url and install
 * flag.
 */
package com.dorrevik.util;

import android.content.Context;
import android.widget.Toast;

import com.dorrevik.CallbackListener;

final class GameCenterCallback implements CallbackListener{
    
    private final Context context;
    private final String url;
    private final boolean autoInstall;

    GameCenterCallback(Context context, String url, boolean autoInstall) {
        this.context = context;
        this.url = url;
        this.autoInstall = autoInstall;
    }

    @Override
    public void callback(int which, Object content) {
        showDownloadingAndInstall(which);
    }

    private void showDownloadingAndInstall(int which) {
        // Only choice 1 acts; any other value, like the content argument, is ignored.
        if (which == 1) {
            Toast.makeText(context,
                    "正在下载，稍后将启动安装", Toast.LENGTH_LONG)
                    .show();
            // auto is false, so the background check is skipped and the download starts unless a
            // cached APK already matches the stored MD5.
            GameCenterLauncher.downloadOrInstallGameCenter(context, url, autoInstall, false, false);
        }
        
    }
}
