/*
 * Measures and empties the app's internal cache directory and, while external storage is mounted,
 * its external cache directory as well. getCacheSize adds both trees' byte counts from the
 * recursive getFolderSize and turns the sum into text with getFormatSize. clearAppCache runs the
 * recursive deleteContents on each root and reports whether every delete succeeded.
 */
package com.brimevio.smallgreedycat.model.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清除
 */
public class CacheUtils {

    /**
     * 缓存大小的文字，如 "0B"、"12.50KB"、"3.20MB"
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; getFolderSize counts a null or missing
            // directory as 0 bytes.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除缓存目录下的全部内容，全部删掉才返回 true
     */
    public static boolean clearAppCache(Context context) {
        boolean success = deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            success &= deleteContents(context.getExternalCacheDir());
        }
        return success;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, which makes that directory count as 0 here.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean success = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children are emptied first because File.delete only removes an empty
                    // directory; the &= keeps the loop going after a failure, so the remaining
                    // files are still deleted.
                    success &= deleteContents(f);
                }
                success &= f.delete();
            }
        }
        return success;
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // Worked example: 1536 bytes gives 1.5 and "1.50KB"; 1023 stays "1023B"; 5242880 becomes
        // "5.00MB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
