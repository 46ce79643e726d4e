package com.dorrevik.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * This runs on the executor. It uploads the trace first and then writes it to external storage.
 */
final class CrashHandler$1 implements Runnable {

	private final Throwable throwable;

	final CrashHandler crashHandler;

	CrashHandler$1(final CrashHandler crashHandler, final Throwable throwable) {
		this.crashHandler = crashHandler;
		this.throwable = throwable;
	}

	@Override
	public final void run() {

		// 产生当前的stack trace
		final String errorsSb = Log.getStackTraceString(this.throwable);
		// The upload is queued before the file write, so a storage failure does not block it.
		this.crashHandler.uploadCrash(this.crashHandler.context, errorsSb);

		try {
			// The name follows dateFormat, like CrashLog-yyyyMMdd_HH-mm-ss.log.
			String fileName = "CrashLog-" + crashHandler.dateFormat.format(new Date()) + ".log";
			String sdcardDirPath = null;
			// 检测是否存在SdCard
			String state = Environment.getExternalStorageState();
			// The file is written only when external storage is mounted. Otherwise only the upload
			// happens.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				sdcardDirPath = sdcardDir + "/dorrevik/CrashLogs/";
			}
			if (sdcardDirPath != null) {
				File dorreVikCrashLogsDir = new File(sdcardDirPath);
				if (!dorreVikCrashLogsDir.exists()) {
					dorreVikCrashLogsDir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(dorreVikCrashLogsDir + "/" + fileName);
				try {
					fos.write(errorsSb.getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
