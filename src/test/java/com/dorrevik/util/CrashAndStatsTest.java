/*
 * Checks crash reports and usage stats against ApiServer and the files the SDK writes. A crash
 * report is run by hand through CrashReportTask. Stats lines go through StatsReporter into a
 * per-app log file, and a .up file is expected to exist while an upload is pending. The
 * play-minute count lives encrypted in shared preferences under a key per user mid, and playSum
 * decrypts it with the app id, the app key and the mid to read it. StatsReporter's private static
 * fields are reached by reflection, both to reset the writer and to run the minute timer without
 * waiting.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.dorrevik.SdkTestSupport;
import com.dorrevik.config.Constants;
import com.dorrevik.util.tools.CryptoUtils;
import com.dorrevik.util.tools.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TimerTask;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CrashAndStatsTest extends SdkTestSupport {

    private static Field staticField(String name) throws Exception {
        Field field = StatsReporter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The writer thread lives as long as the process: each test starts one on its own app. */
    @Before
    public void freshLogWriter() throws Exception {
        staticField("logWriter").set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String last(String path) {
        String found = null;
        // ApiServer.LOG is a synchronized list; iterating it must hold its lock while the server
        // thread may still add lines.
        synchronized (ApiServer.LOG) {
            for (String line : ApiServer.LOG) {
                // Logged lines read "METHOD path params -> ...", so the spaces keep "/code" from
                // matching a longer path. The last match wins, and the result is null if nothing
                // matches.
                found = line.contains(" " + path + " ") ? line : found;
            }
        }
        return found;
    }

    private static File logFile(String suffix) {
        // The name is the package name's hashCode. The suffix "" selects the live log and ".up"
        // selects the file held for upload.
        return new File(FileUtils.getRootDir(app()), "/dorrevik/logs/" + app().getPackageName().hashCode() + ".log" + suffix);
    }

    private static String playSumKey() {
        return "KEY_PLAY_SUM_" + Util.getUserTO(app()).getMid();
    }

    private static int playSum() {
        String key = Dorrevik.getAppId() + "|" + Dorrevik.getAppKey() + "|" + Util.getUserTO(app()).getMid();
        String plain = CryptoUtils.decrypt(key, Util.getFromSharedPreferences(playSumKey(), app()));
        // An empty decryption counts as 0, the state before any minute is stored.
        return plain.isEmpty() ? 0 : Integer.parseInt(plain);
    }

    /** Logs past 1 KB and waits for the stand-in's answer to the upload. */
    private static String logUntilUploaded() throws Exception {
        final int uploads = requests("/stats/upload");
        for (int i = 0; i < 16; i++) {
            StatsReporter.log(app(), StatsReporter.CODE_A001);
        }
        waitFor(() -> requests("/stats/upload") > uploads);
        Thread.sleep(200);
        waitFor(() -> true);
        return last("/stats/upload");
    }

    @Test
    public void aCrashTraceReachesTheStandInStrippedAndCutAndIsWrittenToAFile() throws Exception {
        Throwable crash = new IllegalStateException("boom at level 3");
        final int before = requests("/code");
        new CrashHandler.CrashReportTask(CrashHandler.getInstance(app()), crash).run();
        waitFor(() -> requests("/code") > before);
        // Expected description: the stack trace with every whitespace character removed, cut to
        // its first 255 characters.
        String sent = Log.getStackTraceString(crash).replaceAll("\\s", "").substring(0, 255);
        // The comma comes from the printed parameter map and marks where the value ends, so a
        // longer value would fail.
        assertTrue(last("/code").contains("code_desc=" + sent + ","));
        assertTrue(last("/code").contains("code=" + Constants.CC_CRASH));
        File[] logs = new File(Environment.getExternalStorageDirectory(), "dorrevik/CrashLogs").listFiles();
        assertTrue(logs[0].getName().startsWith("CrashLog-"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom at level 3"));
    }

    @Test
    public void logLinesGoToTheFileAndAt1KbToTheStandInWhichResetsTheMinutes() throws Exception {
        signIn("stats", "secret1");
        StatsReporter.savePlaySum(app(), 5);
        final int times = requests("/time");
        StatsReporter.logPair(app(), StatsReporter.CODE_B001, "3");
        waitFor(() -> logFile("").exists() && logFile("").length() > 0);
        String line = new String(Files.readAllBytes(logFile("").toPath()), "UTF-8");
        // anchor_id joins the code and the value as "B001:3", followed by the signed-in mid.
        assertTrue(line.startsWith("{\"anchor_id\":\"B001:3\",\"mid\":" + Util.getUserTO(app()).getMid()));
        Thread.sleep(200);
        // The test takes an unchanged /time count as the sign that no upload began.
        assertEquals("under 1 KB nothing is sent", times, requests("/time"));
        String upload = logUntilUploaded();
        assertTrue(upload.contains("\"online_min\":5"));
        // ApiServer accepts with 2000 only when every app_id in the upload is all digits.
        assertTrue(upload.contains("{\"code\":2000"));
        waitFor(() -> !logFile(".up").exists());
        assertEquals(0, playSum());
    }

    @Test
    public void aRefusedUploadKeepsTheFileAndTheMinutes() throws Exception {
        // "game-x" is not all digits, so ApiServer refuses the upload with 4002.
        Dorrevik.init(app(), "game-x", "key");
        signIn("stats", "secret1");
        StatsReporter.savePlaySum(app(), 5);
        assertTrue(logUntilUploaded().contains("{\"code\":4002"));
        // After a refusal, the held file and the five minutes are expected to stay.
        assertTrue(logFile(".up").exists());
        assertEquals(5, playSum());
    }

    @Test
    public void eachMinuteOnTopWhileSignedInAddsOneKeptEncrypted() throws Exception {
        // Running the task by hand makes each call stand for one minute.
        TimerTask minute = (TimerTask) staticField("timerTask").get(null);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app().getPackageName(), "Game");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Not yet signed in, so this minute is not counted.
        minute.run();
        signIn("timer", "secret1");
        assertEquals("not signed in: not counted", 0, playSum());
        minute.run();
        minute.run();
        assertEquals(2, playSum());
        // The stored value is not the plain "2".
        assertNotEquals("2", Util.getFromSharedPreferences(playSumKey(), app()));
        top.topActivity = new ComponentName("com.other.game", "Game");
        minute.run();
        assertEquals(2, playSum());
        // A value that cannot be decrypted is expected to restart the count, so the next minute
        // gives 1.
        Util.sharedPreferencesSave(playSumKey(), "not-encrypted", app());
        top.topActivity = new ComponentName(app().getPackageName(), "Game");
        minute.run();
        assertEquals(1, playSum());
    }
}
