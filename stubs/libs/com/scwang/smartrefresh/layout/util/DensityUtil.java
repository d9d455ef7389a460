package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/**
 * Stand-in for SmartRefreshLayout's DensityUtil: dp to px on the device's display.
 */
public class DensityUtil {

    /**
     * Converts dp to px, rounded.
     */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
