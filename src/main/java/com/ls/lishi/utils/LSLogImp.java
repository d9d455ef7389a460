package com.ls.lishi.utils;

import android.util.Log;

/**
 * Writes LSLog messages to android.util.Log, dropping those below the set level.
 */
public class LSLogImp {
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public void log(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
