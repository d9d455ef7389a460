package com.ls.lishi.utils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.ls.lishi.testhost.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchAmapTest {
    @Test
    public void probe() throws Exception {
        AppHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final Object[] res = new Object[2];
        LocationUtil.startLocation(app, new LocationUtil.OnLocateFinishedListener() {
            public void onLocateSuccess(AMapLocation l) { res[0] = l; }
            public void onLocateFailed(String info, int code) { res[1] = code + " " + info; }
        });
        for (int i = 0; i < 300 && res[0] == null && res[1] == null; i++) {
            Thread.sleep(20);
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(31.2); loc.setLongitude(121.5); loc.setTime(System.currentTimeMillis()); loc.setAccuracy(5);
            loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(loc);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("RESULT success=" + res[0] + " failed=" + res[1]);
        for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("THREAD " + t.getName());
    }
}
