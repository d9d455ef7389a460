/*
 * Static helpers for network state, screen size, dp, px and sp conversion, the soft keyboard and
 * repeated-call filtering. Each of the two call filters keeps one static timestamp shared by every
 * caller in the process. So a passing call from one screen also blocks callers elsewhere that use
 * the same filter, until the interval ends.
 */
package com.ls.lishi.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Common helpers: network state, screen size, unit conversion, repeated-click filters.
 */
public class CommUtil {
    private static long lastClickTime;
    private static long lastRepeatTime;

    /**
     * Null when the connectivity service is missing or no network is active; both network checks
     * below treat null as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when an active network is available and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isAvailable is required on top of isConnected, so this can answer false where
        // isNetworkConnected answers true.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(point);
        return point;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5, and 10dp at density 2.625 gives 26.75, so 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static float px2sp(Context context, float pxValue) {
        // No rounding: 30px at a scaledDensity of 3 gives 10.0.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * True when called again within interval milliseconds of the last call that passed.
     */
    public static boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // With interval 500, a call passes at 1000 and stores 1000. A call at 1400 returns true,
        // and a call at 1500 passes because 500 is not below 500. The first call passes because
        // the stored time starts at 0.
        if (now - lastClickTime < interval) {
            return true;
        }
        // Only passing calls move the timestamp, so steady tapping cannot stretch the blocked
        // window.
        lastClickTime = now;
        return false;
    }

    /**
     * Same as isFastClick, with its own timestamp (network change events).
     */
    public static boolean isFastRepeated(long interval) {
        long now = System.currentTimeMillis();
        // Separate from lastClickTime, so clicks never block this filter and this filter never
        // blocks clicks.
        if (now - lastRepeatTime < interval) {
            return true;
        }
        lastRepeatTime = now;
        return false;
    }

    /**
     * Shows (show true) or hides the soft keyboard for the view.
     */
    public static void toggleSoftInput(Context context, View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // The view takes focus before the keyboard is asked to show for it.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
