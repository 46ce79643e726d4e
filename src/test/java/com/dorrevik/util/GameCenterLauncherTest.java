/*
 * Checks how GameCenterLauncher treats dlapp addresses, depending on the installed game center's
 * version, whether the app is in the foreground, and the download offer saved in preferences.
 * installGameCenter and foreground set up Robolectric's package and activity managers. offer
 * stores the address, MD5 and size that the launcher reads. ApiServer's /files/ content is the
 * file name repeated to the asked size, so offer can compute the right MD5 in advance. A checked
 * download is expected to start the package installer on the saved dl.apk.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorrevik.SdkTestSupport;
import com.dorrevik.activity.SdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.Collections;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GameCenterLauncherTest extends SdkTestSupport {

    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes, which the install button shows as 2MB.
     */
    private static final int SIZE = 2 * 1024 * 1024;
    private static final String APP_URL = "dlapp://com.diguayouxi/gamedetail?resId=7";

    private static void installGameCenter(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = GameCenterLauncher.PACKAGE_NAME;
        info.versionCode = versionCode;
        // A later call in the same test changes the version the launcher sees, which the 819 cases
        // rely on.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static void foreground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** The game center's address, MD5 and size in the preferences, as the SDK's server sets them. */
    private static void offer(String url, boolean rightMd5) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Hashes exactly the bytes ApiServer serves for dl.apk at SIZE, two lowercase hex digits
        // per byte.
        for (byte b : MessageDigest.getInstance("MD5").digest(ApiServer.fileContent("dl.apk", SIZE))) {
            md5.append(String.format("%02x", b));
        }
        Util.sharedPreferencesSave(SdkConstants.GAME_CENTER_URL_KEY, url, app());
        Util.sharedPreferencesSave(SdkConstants.GAME_CENTER_MD5_KEY, rightMd5 ? md5.toString() : "0", app());
        Util.sharedPreferencesSave(SdkConstants.GAME_CENTER_FILESIZE_KEY, String.valueOf(SIZE), app());
    }

    private static void assertInstallStarted() throws Exception {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("/dorrevik/download/dl.apk"));
    }

    @Test
    public void aRecentGameCenterOpensTheAddressFromVersion820On() {
        installGameCenter(820);
        // From version 820 on, the address goes to the game center itself as an ACTION_VIEW
        // intent.
        assertTrue(GameCenterLauncher.handleDlAppUrl(app(), APP_URL));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APP_URL, view.getDataString());
        assertFalse(GameCenterLauncher.handleDlAppUrl(app(), "http://example.test/"));
        assertTrue(GameCenterLauncher.openWebPage(app(), "http://example.test/a b"));
        // The web address is form-encoded into url: ':' becomes %3A, '/' becomes %2F and the space
        // becomes '+'.
        assertEquals("dlapp://com.diguayouxi/webpage?url=http%3A%2F%2Fexample.test%2Fa+b", nextStarted().getDataString());

        installGameCenter(819);
        foreground(true);
        assertTrue(GameCenterLauncher.handleDlAppUrl(app(), APP_URL));
        // Version 819 is too old, but with no offer saved nothing downloads, and the call still
        // returns true.
        assertNull("no address in the preferences: nothing to download", nextStarted());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inTheForegroundItDownloadsChecksAndInstalls() throws Exception {
        foreground(true);
        offer(server() + "files/dl.apk?size=" + SIZE, true);
        GameCenterLauncher.handleDlAppUrl(app(), APP_URL);
        // With no game center installed, the toast is the install hint; version 819 gives the
        // update hint.
        assertEquals(ResIds.Text.GAME_CENTER_INSTALL_HINT, ShadowToast.getTextOfLatestToast());
        assertInstallStarted();

        installGameCenter(819);
        // other.apk's content is its own name repeated, so it cannot match the dl.apk MD5 saved
        // here, and the check fails.
        offer(server() + "files/other.apk?size=" + SIZE, true);
        // Removes the first download, so this part starts with no file at the download path.
        new java.io.File(com.dorrevik.util.download.Downloader.getDownloadDir(app()) + "dl.apk").delete();
        GameCenterLauncher.handleDlAppUrl(app(), APP_URL);
        assertEquals(ResIds.Text.GAME_CENTER_UPDATE_HINT, ShadowToast.getTextOfLatestToast());
        waitFor(() -> "下载文件校验失败".equals(ShadowToast.getTextOfLatestToast()));

        // Port 9 on loopback normally refuses connections, so the download fails and no installer
        // starts.
        offer("http://127.0.0.1:9/dl.apk", true);
        GameCenterLauncher.handleDlAppUrl(app(), APP_URL);
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void inTheBackgroundItAsksFirstAndTheRightButtonDownloads() throws Exception {
        foreground(false);
        offer(server() + "files/dl.apk?size=" + SIZE, true);
        // In the background, the launcher is expected to ask first through the prompt page instead
        // of downloading.
        GameCenterLauncher.handleDlAppUrl(app(), APP_URL);
        Intent prompt = nextStarted();
        assertEquals(SdkActivity.SETTINGS_PAGE, prompt.getIntExtra(SdkActivity.POSITION_KEY, -1));
        assertEquals("安装(2MB)", prompt.getStringExtra(SdkActivity.TEXT_BUTTON2_KEY));

        // Each button is clicked on a fresh page built from the prompt's extras; the left one is
        // expected to do nothing.
        open(SdkActivity.SETTINGS_PAGE, prompt.getExtras()).get().findViewById(ResIds.id.prompt_button_left).performClick();
        Thread.sleep(300);
        assertNull(nextStarted());
        assertNull(ShadowToast.getTextOfLatestToast());

        open(SdkActivity.SETTINGS_PAGE, prompt.getExtras()).get().findViewById(ResIds.id.prompt_button_right).performClick();
        assertEquals("正在下载，稍后将启动安装", ShadowToast.getTextOfLatestToast());
        assertInstallStarted();
    }

    @Test
    public void withoutAGameCenterAddressTheFloatPageOpensTheWebAddress() {
        // No game center address is saved, so the float page opens the first address.
        GameCenterLauncher.openGameCenterPage(app(), server() + "center", "http://example.test/");
        Intent floating = nextStarted();
        assertEquals(SdkActivity.FLOAT_PAGE, floating.getIntExtra(SdkActivity.POSITION_KEY, -1));
        assertEquals(server() + "center", floating.getStringExtra(SdkActivity.LINK_KEY));
        GameCenterLauncher.openDlAppOrShowFragment(app(), server() + "center", "7", null);
        assertEquals(SdkActivity.FLOAT_PAGE, nextStarted().getIntExtra(SdkActivity.POSITION_KEY, -1));
    }
}
