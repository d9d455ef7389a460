/*
 * Colours the status bar on API 21 and above. It clears translucency and lets the window draw the
 * bar's background. On API 23 and above it can also switch the bar's icons dark or light. On older
 * releases the calls change nothing.
 */
package com.ls.lishi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (API 21 and above).
 */
public class StatusBarCompat {
    /**
     * The colour BaseActivity gives every page.
     */
    private static final int COLOR_DEFAULT = Color.BLACK;

    public static void compat(Activity activity) {
        compat(activity, COLOR_DEFAULT);
    }

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would ignore the colour, and setStatusBarColor has no
            // effect without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * Sets the colour; darkIcons asks for dark status bar icons (API 23 and above).
     */
    public static void setStatusBarColor(boolean darkIcons, Activity activity, int statusColor) {
        compat(activity, statusColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The current flags are read and only the light-status bit is changed, so other
            // visibility flags survive.
            int flags = decorView.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
