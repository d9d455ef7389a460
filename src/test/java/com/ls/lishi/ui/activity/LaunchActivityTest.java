package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Intent launchAndWait() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).peekNextStartedActivity());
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
        app.getSharedPreferences("LiShi", 0).edit().putBoolean("SPLASH_HAS_SHOWED", true).commit();
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
