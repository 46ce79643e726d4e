/*
 * Chooses the storage root for downloads and deletes files without reporting errors.
 */
package com.dorrevik.util.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return 外部存储已挂载时为外部存储目录, 否则为应用的文件目录
     */
    public static File getRootDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        // Fallback when external storage is absent or not mounted read-write: the app's private
        // files directory.
        return context.getFilesDir();
    }

    /**
     * 删除文件, file为null或不存在时不做处理
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            // The result of delete is ignored, so a failed delete goes unnoticed.
            file.delete();
        }
    }
}
