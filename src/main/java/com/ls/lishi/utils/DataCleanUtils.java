/*
 * Measures and empties the internal cache folder, and the external one when external storage is
 * mounted. Both operations walk folders recursively. The size is reported in binary units with two
 * decimals.
 */
package com.ls.lishi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's cache folders (internal and external).
 */
public class DataCleanUtils {

    /**
     * Total size of both cache folders, e.g. "0.00KB" or "1.25MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external folder counts only when storage is mounted; a null folder from
        // getExternalCacheDir adds 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes the contents of both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its length and a folder adds its children's sizes recursively. When
        // listFiles returns null, the folder counts as empty.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Each child is emptied depth-first before it is deleted, because File.delete fails on a
        // non-empty folder. Failed deletes are ignored, and dir itself is kept.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        // The unit is at least KB, so 512 bytes gives "0.50KB". 1536000 bytes is 1500KB, which
        // reaches 1024 and becomes 1.46MB. Locale.US keeps a dot as the decimal mark.
        double kb = size / 1024d;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        double gb = mb / 1024;
        if (gb < 1024) {
            return String.format(Locale.US, "%.2fGB", gb);
        }
        return String.format(Locale.US, "%.2fTB", gb / 1024);
    }
}
