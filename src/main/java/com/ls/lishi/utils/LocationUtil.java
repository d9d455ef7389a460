/*
 * Gets a single position fix from the AMap location client and reports it to a listener as success
 * or failure. Each request builds its own client on the application context and tears it down
 * inside its own callback.
 */
package com.ls.lishi.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot location through the AMap location client.
 */
public class LocationUtil {

    public interface OnLocateFinishedListener {
        void onLocateSuccess(AMapLocation aMapLocation);

        void onLocateFailed(String errorInfo, int errorCode);
    }

    /**
     * Locates once; error code 0 reports success, anything else failure. The client is stopped
     * and destroyed after the answer.
     */
    public static void startLocation(Context context, final OnLocateFinishedListener listener) {
        // The application context is used, so the client holds no reference to an activity.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is stopped and destroyed before the listener runs, so a listener that
                // throws still leaves no client running.
                client.stopLocation();
                client.onDestroy();
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    listener.onLocateSuccess(aMapLocation);
                } else if (aMapLocation != null) {
                    listener.onLocateFailed(aMapLocation.getErrorInfo(), aMapLocation.getErrorCode());
                } else {
                    // A null location is reported as a failure with no message and the library's
                    // unknown error code.
                    listener.onLocateFailed(null, AMapLocation.ERROR_CODE_UNKNOWN);
                }
            }
        });
        client.startLocation();
    }
}
