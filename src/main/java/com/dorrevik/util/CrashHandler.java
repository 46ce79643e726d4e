/*
 * Installs one handler as the process-wide default for uncaught exceptions and keeps the handler
 * that was there before. When a thread dies, the exception goes to a single background executor.
 * That executor posts a shortened stack trace to a crash endpoint and, if external storage is
 * mounted, writes the full trace to a timestamped file. Meanwhile the dying thread waits one
 * second, hands the exception to the earlier handler and ends the process.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrevik.config.Constants;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.BaseJsonRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.BaseTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全局异常捕捉器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	Context context;

	/**
	 * Single worker thread, so report tasks run one at a time in queue order and the date format
	 * below is never used by two threads at once.
	 */
	private ExecutorService executor;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH-mm-ss");

	private CrashHandler(final Context ctx) {

		// The old handler must be read before this object registers itself. In the other order it
		// would capture itself, and forwarding a crash would loop back into this handler.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.executor = Executors.newSingleThreadExecutor();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = ctx;
	}

	/**
	 * Synchronized lazy singleton: only the first call builds and registers the handler, and the
	 * context passed on later calls is ignored.
	 */
	public synchronized static CrashHandler getInstance(Context ctx) {

		if (null == instance) {
			instance = new CrashHandler(ctx);
		}

		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		if (null != ex) {
			this.executor.execute(new CrashReportTask(this, ex));
		}

		try {
			// Gives the report task up to one second to queue the upload and write the log file
			// before the process is torn down; work still running after that is lost.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.defaultHandler.uncaughtException(thread, ex);
			killProcess();
		}
	}

	private void reportCrash(final Throwable ex) {

		if (null != ex) {
			this.executor.execute(new CrashReportTask(this, ex));
		}
	}

	private static String getStackTraceText(final Throwable ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}

	void uploadCrash(final Context context, String message) {
		if (!TextUtils.isEmpty(message)) {
			// The pattern removes every whitespace character, spaces included, so "at
			// a.b(C.java:1)" becomes "ata.b(C.java:1)" and the whole trace collapses into one
			// unbroken string.
			String regEx = "\\s*|\t|\r|\n";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(message);
			message = m.replaceAll("");
		}
		// Keeps at most the first 255 characters of the stripped trace; shorter text is sent as it
		// is.
		if (!TextUtils.isEmpty(message) && message.length() > 255) {
			message = message.substring(0, 255);
		}

		Uri uri = ApiUrls.buildCodeUri(Constants.CC_CRASH, message);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("code_desc", message);
		RequestManager.addRequest(context, new BaseJsonRequest<>(Request.Method.POST, uri.toString(), new UploadListener(this), null, params, BaseTO.class));
	}

	private static void killProcess() {

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	static final class CrashReportTask implements Runnable {

		private final Throwable throwable;

		final CrashHandler crashHandler;

		CrashReportTask(final CrashHandler crashHandler, final Throwable throwable) {
			this.crashHandler = crashHandler;
			this.throwable = throwable;
		}

		@Override
		public final void run() {

			// 产生当前的stack trace
			final String stackTrace = Log.getStackTraceString(this.throwable);
			// The upload is queued before any file work, so an IOException from the file steps
			// below cannot stop the report from being sent.
			this.crashHandler.uploadCrash(this.crashHandler.context, stackTrace);

			try {
				String fileName = "CrashLog-" + crashHandler.dateFormat.format(new Date()) + ".log";
				String sdcardDirPath = null;
				// 检测是否存在SdCard
				String state = Environment.getExternalStorageState();
				// With no mounted external storage the path stays null, no file is written, and
				// the trace is only uploaded.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File sdcardDir = Environment.getExternalStorageDirectory();
					sdcardDirPath = sdcardDir + "/dorrevik/CrashLogs/";
				}
				if (sdcardDirPath != null) {
					File dorrevikCrashLogsDir = new File(sdcardDirPath);
					if (!dorrevikCrashLogsDir.exists()) {
						dorrevikCrashLogsDir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(dorrevikCrashLogsDir + "/" + fileName);
					try {
						fos.write(stackTrace.getBytes());
					} finally {
						fos.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This is the success listener of the crash upload.
	 */
	static final class UploadListener implements Response.Listener<BaseTO> {

		final CrashHandler crashHandler;

		UploadListener(final CrashHandler crashHandler) {
			this.crashHandler = crashHandler;
		}

		@Override
		public final void onResponse(final BaseTO response) {
			Log.i("CrashHandler", "crash report answered " + (response != null ? response.getCode() : -1));
		}
	}
}
