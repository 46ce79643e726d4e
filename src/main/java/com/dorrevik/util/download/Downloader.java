/*
 * Downloads one URL over HttpURLConnection on a new thread into a file under the download
 * directory. The body is first written to a ".part" file next to the target and only renamed into
 * place once it is fully copied. The listener then receives RESULT_SUCCESS or RESULT_FAILED on
 * that download thread, not on the main thread.
 */
package com.dorrevik.util.download;

import android.content.Context;

import com.dorrevik.util.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把url下载到下载目录
 */
public class Downloader {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 0;

    /**
     * 下载结果的回调, 在下载线程中调用
     */
    public interface Listener {
        /**
         * @param resultCode 成功为 {@link #RESULT_SUCCESS}, 否则为 {@link #RESULT_FAILED}
         */
        void onResult(int resultCode);
    }

    private final File target;
    private final String url;
    private final Listener listener;

    public Downloader(Context context, String fileName, String url, Listener listener) {
        // getDownloadDir ends with "/", so plain concatenation gives root + "/dorrevik/download/"
        // + fileName.
        this.target = new File(getDownloadDir(context) + fileName);
        this.url = url;
        this.listener = listener;
    }

    /**
     * @return 下载目录, 以"/"结尾
     */
    public static String getDownloadDir(Context context) {
        return FileUtils.getRootDir(context).getAbsolutePath() + "/dorrevik/download/";
    }

    /**
     * Every call starts a separate thread that writes to the same target and calls the same
     * listener.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(download() ? RESULT_SUCCESS : RESULT_FAILED);
            }
        }, "Downloader").start();
    }

    private boolean download() {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // The mkdirs result is ignored; a directory that cannot be made shows up as an
            // IOException when the part file is opened.
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is a failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Closing in finally releases both streams even when the copy throws.
                out.close();
                in.close();
            }
            // renameTo returning false becomes RESULT_FAILED, and the ".part" file stays on disk.
            return part.renameTo(target);
        } catch (IOException e) {
            // Network and file errors become a failure result; the connection is still
            // disconnected in the outer finally.
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
