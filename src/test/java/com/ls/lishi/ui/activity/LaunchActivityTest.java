/*
 * Robolectric tests for the launch screen check that it finishes and opens SplashActivity on first
 * start, or MainActivity once the SPLASH_HAS_SHOWED preference is true, exactly three seconds
 * after setup. A location permission request with code 102 doesn't change that timing, whether it
 * is granted, refused or interrupted. waitThreeSeconds asserts that nothing has started at 2.9 s
 * from the recorded start and that the page is finishing at 3.0 s. When permission is granted, the
 * device position is stored as JSON in the LAUNCH_LOCATION preference.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        // Granted by default, so tests that don't pass through the request flow aren't asked for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Intent launchAndWait() {
        // The start time is read before setup, because setting up the activity can move the looper
        // clock.
        long start = SystemClock.uptimeMillis();
        return waitThreeSeconds(Robolectric.setupActivity(LaunchActivity.class), start);
    }

    /** Waits until 2.9 s after start (the host's clock may move while the page is set up), then 0.1 s more. */
    private Intent waitThreeSeconds(LaunchActivity activity, long start) {
        // Idles only the time left until 2.9 s; if setup already took 200 ms, this idles 2700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The last 100 ms reaches three seconds, by which point the page must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheGuideAfterThreeSeconds() {
        assertEquals(SplashActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void laterStartsOpenMain() {
        // With the flag set, the page is expected to skip the guide and open the main screen.
        app.getSharedPreferences("LiShi", 0).edit().putBoolean("SPLASH_HAS_SHOWED", true).commit();
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void locationGrantedOrRefusedWhenAskedBothGoOnAfterThreeSeconds() {
        // Both rounds use the same GPS position.
        AppHost.setDevicePosition(LocationManager.GPS_PROVIDER, 31.2, 121.5);
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // Each round resets permission and preferences, so the page asks again and treats the
            // start as a first start.
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            app.getSharedPreferences("LiShi", 0).edit().clear().commit();
            ShadowToast.reset();
            LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
            long start = SystemClock.uptimeMillis();
            assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Clears the intents started so far, so the later checks see only the one started
            // after the wait.
            shadowOf(activity).clearNextStartedActivities();
            if (result == PackageManager.PERMISSION_GRANTED) {
                // The grant is applied before the result is delivered, so the page can read the
                // location.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{result});
            // A toast appears only on refusal.
            assertEquals(result == PackageManager.PERMISSION_DENIED, ShadowToast.showedToast(""));
            assertEquals(SplashActivity.class.getName(), waitThreeSeconds(activity, start).getComponent().getClassName());
            // the refusal's toast only: analytics starts without complaint
            assertEquals(result == PackageManager.PERMISSION_DENIED ? 1 : 0, ShadowToast.shownToastCount());
            // Granted stores the latitude and longitude as JSON strings, and refused leaves the
            // key unset, so the default null is read.
            assertEquals(result == PackageManager.PERMISSION_GRANTED ? "{\"latitude\":\"31.2\",\"longitude\":\"121.5\"}" : null,
                    app.getSharedPreferences("LiShi", 0).getString("LAUNCH_LOCATION", null));
        }
    }

    @Test
    public void anInterruptedLocationRequestAlsoGoesOnAfterThreeSeconds() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        long start = SystemClock.uptimeMillis();
        shadowOf(activity).clearNextStartedActivities();
        // Empty arrays are what an interrupted request delivers, and the page still goes on to the
        // guide at three seconds.
        activity.onRequestPermissionsResult(102, new String[0], new int[0]);
        assertEquals(SplashActivity.class.getName(), waitThreeSeconds(activity, start).getComponent().getClassName());
    }
}
