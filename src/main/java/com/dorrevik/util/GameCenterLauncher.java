package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.FloatFragment;
import com.dorrevik.util.download.Downloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 处理游戏中心的url，检查是否需要新版的游戏中心。
 */
public final class GameCenterLauncher {
    /**
     * Every link starting with this prefix is claimed by handleDlAppUrl, whether or not it can be
     * opened right away.
     */
    public static final String SCHEME = "dlapp://";
    public static final String PACKAGE_NAME = "com.diguayouxi";
    public static final String APK_NAME = "dl.apk";
    /**
     * An installed versionCode below this, e.g. 819, is handled like a missing app and leads to an
     * update; 820 counts as new enough.
     */
    public static final int MIN_VERSION_CODE = 820;
    /**
     * The deeplink methods below append a page path and query to this base.
     */
    public static final String BASE_URL = SCHEME + PACKAGE_NAME + "/";

    /**
     * 检测并打开游戏中心的url
     * 
     * @return url是否为游戏中心的url
     */
    public static boolean handleDlAppUrl(Context context, String url) {
        // Stays false for null or non-matching urls so callers can fall back to a web page; it
        // turns true as soon as the scheme matches, even when the app is being installed or
        // updated instead of opened.
        boolean handleRet = false;
        if (url != null) {
            handleRet = url.startsWith(SCHEME);
            if (handleRet) {
                if (tryOpenGameCenter(context, url, true, true)) {
                    // 打开游戏中心。
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Android requires NEW_TASK to start an activity from a context that is not an
                    // Activity.
                    if (!(context instanceof Activity)) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(i);
                }
            }
        }

        return handleRet;
    }

    /**
     * 尝试打开Game Center，如果需要升级则提示升级。
     * 
     * @return 是否应该打开url
     */
    public static synchronized boolean tryOpenGameCenter(Context context, String url,
            boolean autoInstall, boolean prompt) {
        // Read once up front; hint toasts appear only while the app is in the foreground.
        boolean foreground = ForegroundChecker.isForeground(context);

        boolean isGameCenterInstalled = false;
        boolean isGameCenterLatest = false;
        PackageInfo info = null;
        // A missing package throws NameNotFoundException, which leaves info null and so counts as
        // not installed.
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE_NAME,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            isGameCenterInstalled = true;
            if (info.versionCode >= MIN_VERSION_CODE)
                isGameCenterLatest = true;
        }

        if (isGameCenterInstalled) {
            // 安装则检查是否较新
            if (isGameCenterLatest) {
                // Only this branch tells the caller to open the url.
                return true;
            } else {
                // Without a stored download url nothing can be fetched, so the method returns
                // without any hint and the url is not opened.
                String dlUrl = Util.getFromSharedPreferences(
                        "dj_key_game_center_url", context);

                if (TextUtils.isEmpty(dlUrl))
                    return false;
                if (prompt && foreground) {
                    Toast.makeText(context, ResIds.Text.GAME_CENTER_UPDATE_HINT,
                            Toast.LENGTH_LONG).show();
                }
                // auto is true, so when no verified APK is cached and the app is in the
                // background, the download is replaced by the install dialog (if prompt) or
                // skipped.
                downloadOrInstallGameCenter(context, url, autoInstall, true, prompt);
            }
        } else {
            // 未安装
            String dlUrl = Util.getFromSharedPreferences(
                    "dj_key_game_center_url", context);

            if (TextUtils.isEmpty(dlUrl))
                return false;
            if (prompt && foreground) {
                Toast.makeText(context, ResIds.Text.GAME_CENTER_INSTALL_HINT,
                        Toast.LENGTH_LONG).show();
            }
            downloadOrInstallGameCenter(context, url, autoInstall, true, prompt);
        }

        // Reached after an install or download may have been started, so the caller must not open
        // the url yet.
        return false;
    }

    /**
     * 游戏中心未安装或版本低于 MIN_VERSION_CODE
     */
    private static boolean needsGameCenterUpdate(Context context) {
        boolean isGameCenterInstalled = false;
        boolean isGameCenterLatest = false;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE_NAME,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            isGameCenterInstalled = true;
            if (info.versionCode >= MIN_VERSION_CODE)
                isGameCenterLatest = true;
        }
        // downloadOrInstallGameCenter rechecks this on each call, including calls from the dialog
        // callback, and does nothing once a new enough version is installed.
        return !isGameCenterInstalled || !isGameCenterLatest;
    }

    /**
     * Launch game center without going to any page in it.
     */
    private static void openGameCenter(Context context) {
        // With an empty url and both flags false, this only checks the install and may start a
        // download that is never installed automatically; the result is discarded and nothing is
        // launched.
        tryOpenGameCenter(context, "", false, false);
    }

    /**
     * 安装已下载的游戏中心，否则下载或提示安装
     */
    static synchronized void downloadOrInstallGameCenter(
            final Context context, final String url, final boolean autoInstall, boolean auto, boolean toast) {
        boolean result = false;
        String dlUrl = Util.getFromSharedPreferences(
                "dj_key_game_center_url", context);
        final String md5 = Util.getFromSharedPreferences(
                "dj_KEY_GAME_CENTER_MD5", context);

        final String fileName = APK_NAME;
        // The download directory string gets APK_NAME appended directly, so every call reuses the
        // same file as a cache.
        final String fileFullPath = Downloader.getDownloadDir(context)
                + fileName;

        if (needsGameCenterUpdate(context)) {
            // 检查本地缓存
            final File millGameCenterApk = new File(fileFullPath);
            // A cached APK is used only when its MD5 matches the stored one, compared
            // case-insensitively; a partial or stale file fails and is downloaded again.
            result = millGameCenterApk.exists()
                    && Md5Util.fileMd5(millGameCenterApk)
                            .equalsIgnoreCase(md5);
            // 校验通过则安装
            if (result) {
                // With autoInstall false a verified APK is left in place and no UI is shown.
                if (autoInstall) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.parse("file://" + fileFullPath),
                            "application/vnd.android.package-archive");
                    context.startActivity(i);
                }
            } else {

                // In the background an automatic request does not download: it opens the install
                // dialog when toast is true and otherwise does nothing, while calls from the
                // dialog callback pass auto false and go on to the download.
                if (!ForegroundChecker.isForeground(context) && auto) {
                    if (toast) {
                        showInstallDialog(context, url, autoInstall);
                    }
                    return;
                }

                // The listener repeats the MD5 check on the finished file, so a corrupt download
                // is reported with a toast instead of being installed.
                Downloader downloader = new Downloader(context, fileName, dlUrl, new Downloader.Listener() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode != Downloader.RESULT_SUCCESS) {
                            // Toasts are posted to the main looper so they show whichever thread
                            // reports the result, and they use the application context.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "下载失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        final File millGameCenterApk = new File(fileFullPath);
                        boolean ret = millGameCenterApk.exists()
                                && Md5Util.fileMd5(millGameCenterApk)
                                        .equalsIgnoreCase(md5);
                        if (ret) {
                            if (autoInstall) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setDataAndType(
                                        Uri.parse("file://" + fileFullPath),
                                        "application/vnd.android.package-archive");
                                context.startActivity(i);
                            }
                        } else {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "下载文件校验失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                downloader.start();
            }
        }
    }

    /**
     * 拉取安装确认
     */
    private static void showInstallDialog(final Context context, String url, final boolean install) {
        // The extras set up SdkActivity at SETTINGS_PAGE with a message and two button labels; the
        // message differs when the url contains giftdetail.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_POSITION", SdkActivity.SETTINGS_PAGE);
        intent.putExtra("KEY_CONTENT", !TextUtils.isEmpty(url) && url.contains("giftdetail")
                ? "该礼包仅限在示例APP中领取，是否安装？"
                : "当前操作需在示例APP中完成，是否安装？");
        intent.putExtra("KEY_TEXT_BUTTON1", "取消");
        // The stored size is divided by 1024 twice with integer division, e.g. 5242880 gives 5 and
        // the label 安装(5MB), while anything under 1048576 gives 0 and the plain label.
        int num = (Integer
                .parseInt(Util.getFromSharedPreferences(
                        "dj_KEY_GAME_CENTER_FILESIZE",
                        context)) / 1024 / 1024);
        String sub = "安装";
        if(num!=0){
            sub+="("+num+"MB)";
        }
        intent.putExtra("KEY_TEXT_BUTTON2", sub);

        intent.setClass(context, SdkActivity.class);
        context.startActivity(intent);
        // Registered after the activity starts; when choice 1 comes back, GameCenterCallback
        // downloads with this url and install flag.
        CallbackHolder.dialogCallback = new GameCenterCallback(context, url, install);
    }

    /**
     * 优先打开游戏中心的url，否则打开Web页
     */
    public static void openDlAppOrShowFragment(Context context, String webUrl,
            String gameid, String appUrl) {
        // handleDlAppUrl returns false only for a null or non-dlapp appUrl, so the web fragment
        // shows only then; a dlapp url that triggers an install shows neither.
        if (!handleDlAppUrl(context, appUrl)) {
            showFragment(context, webUrl, gameid);
        }
    }

    /**
     * 打开游戏中心页面
     */
    public static void openGameCenterPage(Context context, String webUrl,
            String appUrl) {
        // No game id applies here, so an empty one is passed to the fragment.
        openDlAppOrShowFragment(context, webUrl, "", appUrl);
    }

    private static void showFragment(Context context, String webUrl, String gameid) {
        FloatFragment.show(context, webUrl,
                gameid);
    }

    // -- 可用的 deeplink
    /**
     * 打开游戏中心主页
     */
    private static boolean openGameCenterHome(Context context) {
        return handleDlAppUrl(context, BASE_URL);
    }

    /**
     * 打开游戏详情页
     */
    private static boolean openGameDetail(Context context, String gameid) {
        // e.g. gameid 123 yields BASE_URL followed by gamedetail?pkgName=<this app's
        // package>&resType=5&resId=123; gameid is appended without encoding.
        String url = BASE_URL + "gamedetail?pkgName="
                + context.getPackageName() + "&resType=5&resId=" + gameid;
        return handleDlAppUrl(context, url);
    }

    /**
     * 打开网页
     */
    public static boolean openWebPage(Context context, String webUrl) {
        try {
            webUrl = URLEncoder.encode(webUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = BASE_URL + "webpage?url=" + webUrl;
        return handleDlAppUrl(context, url);
    }

}
