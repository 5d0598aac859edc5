/*
 * Measures and empties the app's internal and external cache directories. Both public methods
 * visit the same two folders through recursive helpers. Either folder may be null, as
 * getExternalCacheDir is when external storage is unavailable, and the helpers treat a null folder
 * as empty.
 */
package com.telnonor.unicom.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理: the size and the contents of the app's cache folders, internal and external.
 */
public class DataCleanManager {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * The size of the cache folders, such as "0.0KB" or "1.2MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        int unit = 0;
        // The byte count becomes KB first, so KB is the smallest unit shown. For example,
        // 1,572,864 bytes gives 1536 KB, one loop step turns that into 1.5, and the result is
        // "1.5MB". An empty cache gives "0.0KB", and the loop stops at TB.
        size /= 1024;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f", size) + UNITS[unit];
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, and such an entry is
        // counted by its length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete fails on a folder
            // that is not empty. The cache folder itself is kept.
            deleteContents(child);
            child.delete();
        }
    }
}
