/*
 * Device stand-in for AMap's location client under the tests, compiled with the tests, so found on
 * their class path before the SDK's own: locating through AMap needs AMap's servers and the
 * device's radios, which the test host has neither of. It takes the position the device already
 * has from Android's LocationManager (the last known GPS fix, else the network one; under
 * Robolectric a test sets it through the location shadow) and answers it once per start with the
 * SDK's own AMapLocation, or with the SDK's error code when location is not allowed or there is no
 * position.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /** Each start answers once, as a once-location option asks; the options change nothing else here. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main thread, as the SDK does. */
    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!allowed(Manifest.permission.ACCESS_FINE_LOCATION) && !allowed(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission not granted");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no position on the device");
        }
        AMapLocation location = new AMapLocation(last);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        return location;
    }

    private boolean allowed(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
