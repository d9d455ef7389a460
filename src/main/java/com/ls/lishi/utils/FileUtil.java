/*
 * Checks whether external storage is mounted and formats byte counts in binary units.
 */
package com.ls.lishi.utils;

import android.os.Environment;

import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Size as text, e.g. 512B, 1.50KB, 2.25MB, 1.00GB.
     */
    public static String formatFileSize(long size) {
        // Whole bytes below 1024, for example 512B. From 1024 on there are two decimals, so 1536
        // gives 1.50KB. Negative sizes also land in this branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024d);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024d * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024d * 1024 * 1024));
    }
}
