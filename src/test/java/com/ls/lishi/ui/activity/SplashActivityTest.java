/*
 * Checks the guide pager on a first launch and that a later launch skips it. SplashActivity's
 * enter button follows the pager page, opens MainActivity and finishes the splash. LaunchActivity,
 * started after that, goes to MainActivity once 3000 ms of main-looper time have passed.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void enterShowsOnTheLastPageOnlyOpensMainAndTheNextLaunchSkipsTheGuide() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewPager pager = splash.findViewById(R.id.splash_viewPager);
        View enter = splash.findViewById(R.id.splash_enter);
        assertEquals(4, pager.getAdapter().getCount());
        // Revisits page 2 after page 3 to show the button hides again; only index 3, the last of
        // the four pages, shows it.
        for (int page : new int[]{0, 1, 2, 3, 2, 3}) {
            pager.setCurrentItem(page);
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, enter.getVisibility());
        }
        enter.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash runs through to destroy before the second launch begins.
        controller.pause().stop().destroy();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // The main looper is paused, so the launch screen's delayed step runs only when its clock
        // is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
