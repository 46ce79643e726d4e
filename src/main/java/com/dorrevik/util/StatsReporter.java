/*
 * Records stats markers and foreground time, then uploads both. Each log call wraps its text, the
 * user's mid, the app id and a timestamp into a JSON event. The event goes on the queue of one
 * lazily started writer thread, which appends it as a line to a per-app log file. Once that file
 * reaches 1024 bytes, the writer renames it to ".up" and uploads its lines. A minute timer adds to
 * an encrypted per-user counter while this app owns the top task, and every tenth counted tick
 * forces an upload of that counter. Each upload first fetches the server time, then posts the data
 * with it; only a success code resets the counter and deletes the sent file.
 */
package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrevik.Dorrevik;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.BaseJsonRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.ServerTimeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.tools.CryptoUtils;
import com.dorrevik.util.tools.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stats Reporter.
 */
public final class StatsReporter {

    public static final String CODE_A001 = "A001";
    public static final String CODE_A002 = "A002";
    public static final String CODE_A003 = "A003";
    public static final String CODE_B001 = "B001";
    public static final String CODE_B002 = "B002";
    public static final String CODE_B003 = "B003";
    public static final String CODE_B004 = "B004";
    public static final String CODE_B005 = "B005";
    public static final String CODE_B006 = "B006";
    public static final String CODE_B007 = "B007";
    public static final String CODE_B008 = "B008";
    public static final String CODE_B009 = "B009";
    public static final String CODE_B010 = "B010";
    public static final String CODE_B011 = "B011";
    public static final String CODE_B012 = "B012";
    public static final String CODE_B013 = "B013";
    public static final String CODE_B014 = "B014";
    public static final String CODE_F001 = "F001";
    public static final String CODE_F003 = "F003";
    public static final String CODE_F004 = "F004";
    public static final String CODE_F006 = "F006";
    public static final String CODE_F007 = "F007";
    public static final String CODE_F008 = "F008";
    public static final String CODE_C001 = "C001";
    public static final String CODE_C002 = "C002";
    public static final String CODE_C003 = "C003";
    public static final String CODE_C004 = "C004";
    public static final String CODE_C005 = "C005";
    public static final String CODE_C006 = "C006";
    public static final String CODE_C007 = "C007";
    public static final String CODE_C008 = "C008";
    public static final String CODE_C009 = "C009";
    public static final String CODE_D001 = "D001";
    public static final String CODE_D002 = "D002";
    public static final String CODE_D003 = "D003";
    public static final String CODE_E001 = "E001";
    public static final String CODE_E006 = "E006";
    public static final String CODE_E007 = "E007";
    public static final String CODE_G002 = "G002";
    public static final String CODE_I001 = "I001";
    public static final String CODE_I003 = "I003";
    public static final String CODE_J001 = "J001";
    public static final String CODE_J002 = "J002";
    public static final String CODE_L001 = "L001";
    public static final String CODE_L002 = "L002";
    public static final String CODE_L003 = "L003";
    public static final String CODE_L004 = "L004";
    public static final String CODE_L005 = "L005";
    public static final String CODE_M001 = "M001";
    public static final String CODE_M002 = "M002";
    public static final String CODE_M003 = "M003";
    public static final String CODE_M004 = "M004";
    public static final String CODE_M005 = "M005";
    public static final String CODE_M006 = "M006";
    public static final String CODE_BDN = "BDN";
    public static final String CODE_EA = "EA";
    public static final String CODE_ED = "ED";
    public static final String CODE_FA = "FA";
    public static final String CODE_GA = "GA";
    public static final String CODE_HA = "HA";
    public static final String CODE_IA = "IA";
    public static final String CODE_IM = "IM";
    public static final String CODE_JM = "JM";
    public static final String CODE_KA = "KA";
    public static final String CODE_AMA = "AMA";
    public static final String CODE_AMW = "AMW";
    public static final String CODE_VAL = "VAL";
    public static final String CODE_VBL = "VBL";
    /**
     * CODE_VPl and CODE_VPL are two distinct values that differ only in the case of the last
     * letter.
     */
    public static final String CODE_VPl = "VPl";
    public static final String CODE_VPL = "VPL";
    public static final String CODE_PA = "PA";
    public static final String CODE_PB = "PB";
    public static final String CODE_VIP001 = "VIP001";
    public static final String CODE_VIP002 = "VIP002";
    public static final String CODE_VIP003 = "VIP003";
    /**
     * Prefix of the stored key; the user's mid is appended, so a user with mid 42 uses
     * "KEY_PLAY_SUM_42" and each user keeps a separate count.
     */
    private static final String PLAY_SUM_KEY = "KEY_PLAY_SUM";
    /**
     * Created on first use by log or flushLogs, both synchronized on the class, so only one writer
     * thread is started.
     */
    private static LogWriter logWriter = null;
    /**
     * Timer and task of the online counter; cancelTimer cancels both but leaves the fields set
     * until the next start replaces them.
     */
    private static Timer timer = null;
    private static OnlineTimerTask timerTask = null;

    /**
     * Log marker pair of key:value into
     * log file.
     * 
     * @param ctx
     * @param key Anchor id.
     * @param value Anchor value.
     */
    public synchronized static void logPair(Context ctx, String key, String value) {
        // Key and value are joined with ":", so key "B001" with value "3" is logged as "B001:3".
        log(ctx, key + ":" + value);
    }

    /**
     * Log a marker string into log file.
     * 
     * @param ctx
     * @param content Anchor content.
     */
    public synchronized static void log(Context ctx, String content) {
        if (logWriter == null) {
            // The application context is stored so the long-lived writer thread holds no reference
            // to an activity.
            logWriter = new LogWriter(ctx.getApplicationContext());
            logWriter.start();
        }

        // The queue is unbounded, so this only adds the event and returns; writing happens later
        // on the writer thread.
        logWriter.enqueue(content);
    }

    /**
     * Upload logs immediately.
     * 
     * @param ctx
     */
    private synchronized static void flushLogs(Context ctx) {
        if (logWriter == null) {
            logWriter = new LogWriter(ctx.getApplicationContext());
            logWriter.start();
        }

        // Runs on the calling thread, here the timer thread, and skips the size check and rename,
        // so the request carries an empty click list plus the online minutes.
        logWriter.upload(true);
    }

    /**
     * Read lines in file, separated by comma(,).
     * 
     * @param file
     * @return Empty string if file is not existed.
     */
    private static String readLinesFromFile(File file) {

        // A missing file gives "", which the caller wraps as an empty JSON array.
        if (!file.exists()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            br = new BufferedReader(new InputStreamReader(in));
            // Each line holds one JSON event, so lines {a} and {b} become "{a},{b}," and the
            // trailing comma is cut below, ready to sit inside brackets. A read error keeps the
            // lines joined before it.
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }

                // Append a line.
                sb.append(line).append(",");
            }
        } catch (Exception e) {
            // Ignore.
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                // Ignore.
            }
        }

        // Remove the last comma.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Build JSON data for online time.
     * 
     * @param ctx
     * @return Empty string if there is no online time.
     */
    private static String buildOnlineJson(Context ctx) {
        // getPlaySum returns 0 when no user is logged in, so a logged-out session sends no online
        // data.
        int minute = getPlaySum(ctx);

        // Do nothing if no time data.
        if (minute <= 0) {
            return "";
        }

        // With 12 stored minutes and mid 42 this builds
        // {"app_id":"...","platform":1,"mid":42,"online_min":12,"timestamp":...}, the single item
        // of online_data_list.
        StringBuilder jsonBuilder = new StringBuilder();

        UserTO user = Util.getUserTO(ctx);
        // mid falls back to 0 when there is no user object.
        long mid = user != null ? user.getMid() : 0;

        // Construct json string.
        jsonBuilder.append("{\"app_id\":\"").append(Dorrevik.getAppId()).append("\",")
                .append("\"platform\":1,")
                .append("\"mid\":").append(mid).append(",")
                .append("\"online_min\":").append(minute).append(",")
                .append("\"timestamp\":").append(System.currentTimeMillis())
                .append("}");

        return jsonBuilder.toString();
    }

    /**
     * Start TimerTask for online timer.
     * 
     * @param ctx
     */
    public static void startOnlineTimer(Context ctx) {
        // Init timer task for each minute.
        try {
            // Cancel first if it was no canceled.
            cancelTimer();

            // A daemon timer, so it does not keep the process alive; the first tick comes one
            // minute after start, then one each minute. Cancelling first means a restart never
            // leaves two tasks counting.
            timer = new Timer(true);
            timerTask = new OnlineTimerTask(ctx.getApplicationContext());
            timer.schedule(timerTask, 60000L, 60000L);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop TimerTask for online timer.
     */
    public static void stopOnlineTimer() {
        cancelTimer();
    }

    private static void cancelTimer() {

        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    private static final class OnlineTimerTask extends TimerTask {

        private Context ctx;
        /**
         * Belongs to one task instance, so a restart of the timer begins counting toward the tenth
         * minute from zero again.
         */
        private int count = 0; // 上次统计后经历的分钟数

        public OnlineTimerTask(Context context) {
            ctx = context;
        }

        @Override
        public void run() {
            // Only minutes in which this app's package owns the top running task are counted.
            if (TextUtils.equals(getTopPackageName(ctx), ctx.getPackageName())) {
                // 每次加1分钟
                int minute = getPlaySum(ctx) + 1;
                savePlaySum(ctx, minute);
                count++;
                // 每10分钟上传一次
                if (count >= 10) {
                    // The stored minutes are not cleared here; they drop to 0 only after the
                    // server accepts the upload, so minutes from a failed upload are sent again
                    // next time.
                    flushLogs(ctx);
                    count = 0;
                }
            }
        }
    }

    /**
     * Get the playing time sum. For now, encryt or descrypt is on the
     * playing time only.
     * 
     * @param ctx
     * @return 0 if not logged in or nothing is stored.
     */
    private static int getPlaySum(Context ctx) {
        // Without a logged-in user there is no mid to build the key, so 0 is returned.
        if (!Util.isLogined(ctx)) {
            return 0;
        }

        String mid = "" + Util.getUserTO(ctx).getMid();

        // Build key to encrypt/descrypt.
        String aesKey = Dorrevik.getAppId() + "|" + Dorrevik.getAppKey() + "|" + mid;
        String content = Util.getFromSharedPreferences(PLAY_SUM_KEY + "_" + mid, ctx);
        if (!TextUtils.isEmpty(content)) {
            content = CryptoUtils.decrypt(aesKey, content);
        } else {
            return 0;
        }

        // Empty decrypt output or non-numeric text yields 0 instead of an exception.
        try {
            return !TextUtils.isEmpty(content) ? Integer.parseInt(content) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Save the playing time sum. For now, encryt or descrypt is on the
     * playing time only.
     * 
     * @param ctx
     */
    static void savePlaySum(Context ctx, int minute) {
        // When logged out nothing is saved, and if encryption returns empty text the old stored
        // value is left in place.
        if (!Util.isLogined(ctx)) {
            return;
        }

        String mid = "" + Util.getUserTO(ctx).getMid();

        // Build key to encrypt/descrypt.
        String aesKey = Dorrevik.getAppId() + "|" + Dorrevik.getAppKey() + "|" + mid;
        String content = CryptoUtils.encrypt(aesKey, String.valueOf(minute));
        if (!TextUtils.isEmpty(content)) {
            Util.sharedPreferencesSave(PLAY_SUM_KEY + "_" + mid, content, ctx);
        }
    }

    /**
     * 获取最新启动的app的包名
     * 
     * @param context
     * @return
     */
    private static String getTopPackageName(Context context) {
        String packageName = null;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task, the most recently active; when the list is empty the method returns
        // null.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            packageName = tasks.get(0).topActivity.getPackageName();
        }

        return packageName;
    }

    /**
     * Stats log writer.
     */
    static final class LogWriter extends Thread {

        /**
         * Size in bytes at which a non-forced upload sends the log file.
         */
        private static final long MAX_FILE_SIZE = 1024L;
        private static final String LOG_DIR = "/dorrevik/logs/";
        /**
         * Static, so appends made by any LogWriter in the process are serialized.
         */
        private static final ReentrantLock fileLock = new ReentrantLock();
        private final BlockingQueue<ClickEvent> queue;
        /**
         * Set false here and not changed anywhere in this class.
         */
        private volatile boolean running;
        private File logFile;
        Context ctx;

        public LogWriter(Context ctx) {
            this.ctx = ctx;
            running = false;
            queue = new LinkedBlockingDeque<ClickEvent>();
        }

        /**
         * Enqueue a click event into queue.
         * 
         * @param content Anchor content.
         */
        public void enqueue(String content) {
            UserTO user = Util.getUserTO(ctx);
            long mid = user != null ? user.getMid() : 0;

            // Add to the queue.
            queue.add(new ClickEvent(
                    content,
                    mid,
                    Dorrevik.getAppId(),
                    System.currentTimeMillis()));
        }

        @Override
        public void run() {

            FileOutputStream fos = null;
            // Wait for msg while it's running.
            while (true) {
                ClickEvent task = null;
                try {
                    // Blocks until an event arrives, so the thread idles while nothing is logged.
                    task = queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (running) {
                        return;
                    }
                }

                // Open log file.
                String taskContent = task.toString();
                // Resolved lazily on the writer thread, on the first event.
                if (logFile == null) {
                    // The path is the root dir plus /dorrevik/logs/<package name hash>.log, so each
                    // app writes its own file. A negative hash gives a name like "-123.log".
                    logFile = new File(FileUtils.getRootDir(ctx), LOG_DIR + ctx.getPackageName().hashCode() + ".log");
                }

                // Write into log file.
                if (!TextUtils.isEmpty(taskContent)) {
                    taskContent = taskContent + "\n";

                    fileLock.lock();
                    try {
                        if (!logFile.getParentFile().exists()) {
                            logFile.getParentFile().mkdirs();
                        }

                        // Opened in append mode for each event and closed in finally, so every
                        // event is on disk before the size check that follows.
                        fos = new FileOutputStream(logFile, true);
                        fos.write(taskContent.getBytes("utf-8"));
                        fos.flush();
                    } catch (IOException e) {
                        // Ignore.
                    } catch (Throwable e) {
                        // Ignore.
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception e) {
                            // Ignore.
                        }

                        // Released in finally, so an exception while writing cannot leave the lock
                        // held.
                        fileLock.unlock();
                    }
                }

                // Upload if file is full.
                upload(false);
            }
        }

        /**
         * Same append as in run, but it needs logFile to have been set already by the writer loop.
         */
        private void writeLog(String logContent) {
            // Write into log file.
            if (!TextUtils.isEmpty(logContent)) {
                logContent = logContent + "\n";

                FileOutputStream fos = null;
                fileLock.lock();
                try {
                    if (!logFile.getParentFile().exists()) {
                        logFile.getParentFile().mkdirs();
                    }

                    fos = new FileOutputStream(logFile, true);
                    fos.write(logContent.getBytes("utf-8"));
                    fos.flush();
                } catch (IOException e) {
                    // Ignore.
                } catch (Throwable e) {
                    // Ignore.
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        // Ignore.
                    }

                    fileLock.unlock();
                }
            }
        }

        /**
         * force picks the path. False sends the log file only after it reaches MAX_FILE_SIZE. True
         * sends no click data and leaves the file untouched.
         */
        private void upload(boolean force) {
            String clickData = "";
            File upFile = null;

            // For example, a 1000-byte file returns here, while a 1030-byte file is renamed and
            // its lines are sent.
            if (!force) {
                // Do nothing if file size is below the threshold.
                if (logFile == null || !logFile.exists() || logFile.length() < MAX_FILE_SIZE) {
                    return;
                }

                // Rename file to {original file name}.up to do
                // uploading and prevent writing new items into
                // log file when uploading. If rename fails, skip
                // and retry until next time.
                upFile = new File(logFile.getAbsolutePath() + ".up");
                logFile.renameTo(upFile);
                if (!upFile.exists()) {
                    return;
                }

                // Read lines from file.
                clickData = readLinesFromFile(upFile);
            }

            // Lines format: "{click_data_list:[{line1},{line2},...],
            // online_data_list:[{}]}".
            // NOTE: Wrap one line with json array item syntax.
            StringBuilder jsonBuilder = new StringBuilder();
            // With two logged lines and no online minutes this gives
            // {"click_data_list":[{...},{...}],"online_data_list":[]}.
            jsonBuilder.append("{\"click_data_list\":[").append(clickData).append("],")
                    .append("\"online_data_list\":[").append(buildOnlineJson(ctx)).append("]")
                    .append("}");

            // Upload to the server API.
            // NOTE: DO NOT submit uploading error.
            String url = ApiUrls.getServerTimeUrl();
            // The payload is fixed now and sent only after the server-time reply. The listener
            // also carries the .up file, null on a forced upload, so that file can be deleted on
            // success.
            ServerTimeListener listener = new ServerTimeListener(this, jsonBuilder.toString(), upFile);
            // This first request has no form fields; it only fetches the server time.
            BaseJsonRequest request = new BaseJsonRequest<>(Request.Method.POST, url, listener, null, null, ServerTimeTO.class);
            RequestManager.addRequest(this.ctx, request);
        }

        /**
         * This is the server-time listener of the stats upload. On the server's time it posts the
         * json to the stats upload address.
         */
        static final class ServerTimeListener implements Response.Listener<ServerTimeTO> {

            final LogWriter writer;

            private final String json;

            private final File upFile;

            ServerTimeListener(final LogWriter writer, final String json, final File upFile) {
                this.writer = writer;
                this.json = json;
                this.upFile = upFile;
            }

            @Override
            public final void onResponse(final ServerTimeTO response) {
                // A null reply or any code other than 2000 ends the attempt with no retry, leaving
                // the .up file and the minute counter as they are.
                if (null == response || SdkConstants.CODE_2000 != response.getCode()) {
                    return;
                }
                final Map<String, String> params = new HashMap<String, String>();
                params.put("data", this.json);
                // The payload is posted together with the time the server reported.
                params.put("server_time", String.valueOf(response.getTime()));
                RequestManager.addRequest(this.writer.ctx, new BaseJsonRequest<BaseTO>(Request.Method.POST, ApiUrls.getStatsUploadUrl(),
                        new UploadListener(this, this.upFile), null, params, BaseTO.class));
            }
        }

        static final class UploadListener implements Response.Listener<BaseTO> {

            final ServerTimeListener owner;

            private final File file;

            UploadListener(final ServerTimeListener owner, final File file) {
                this.owner = owner;
                this.file = file;
            }

            @Override
            public final void onResponse(final BaseTO response) {

                if (null != response) {
                    // Only code 2000 counts as success; only then are the stored minutes set to 0
                    // and the sent file deleted.
                    if (SdkConstants.CODE_2000 == response.getCode()) {
                        // 本次上传成功时，在线时长置0，删除文件
                        savePlaySum(this.owner.writer.ctx, 0);
                        FileUtils.deleteFile(this.file);
                    }
                }
            }
        }
    }

    private static final class ClickEvent {

        private final String anchorId;
        private final long mid;
        private final String appId;
        private final long timestamp;

        public ClickEvent(String anchor, long id, String app, long time) {
            anchorId = anchor;
            mid = id;
            appId = app;
            timestamp = time;
        }

        @Override
        public final String toString() {
            // Java string concatenation in one line also use "new StringBuilder".
            StringBuilder jsonBuilder = new StringBuilder();
            // For content "B001:3" and no user this gives
            // {"anchor_id":"B001:3","mid":0,"app_id":...,"timestamp":...}, written as one log
            // line.
            jsonBuilder.append("{\"anchor_id\":\"").append(anchorId).append("\",")
                    .append("\"mid\":").append(mid).append(",")
                    .append("\"app_id\":").append(appId).append(",")
                    .append("\"timestamp\":").append(timestamp)
                    .append("}");

            return jsonBuilder.toString();
        }
    }

    /**
     * No instances are made; every member is static.
     */
    private StatsReporter() {
    }
}
