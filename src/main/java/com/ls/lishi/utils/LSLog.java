package com.ls.lishi.utils;

import android.util.Log;

/**
 * App log entry point. Messages go to the implementation set by LsApplication; none is written
 * before it is set.
 */
public class LSLog {
    private static LSLogImp logImp;

    public static void setLogImp(LSLogImp imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (logImp != null) {
            logImp.log(priority, tag, msg);
        }
    }
}
