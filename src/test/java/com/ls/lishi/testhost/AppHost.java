package com.ls.lishi.testhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ls.lishi.ui.views.pwd.TimeButton;
import com.ls.lishi.utils.CommUtil;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * Host support, not app code: what a device and the shop's server give the app, for the tests and
 * the start example.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the server stand-in (the app's Api reads its address), gives ActivityThread the
     * system context that LocalActivityManager needs to launch MainActivity's tab pages, and
     * clears what the last test left in static fields, which a device's new process would not have.
     */
    public static void prepare() {
        ShopServer.start();
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
        // ARouter starts pages from the application it was first given, one per process on a
        // device; here each test has its own.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // ButterKnife takes one click until the main looper's next turn; a turn the last test left
        // unrun must not swallow this test's clicks.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // the last test's pages stay subscribed, and its clicks and broadcasts stay recent
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(CommUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(CommUtil.class, "lastRepeatTime", 0L);
    }

    /** Gives the device a last known position from the provider, as its GPS or network last fixed it. */
    public static void setDevicePosition(String provider, double latitude, double longitude) {
        Location position = new Location(provider);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(provider, position);
    }

    /**
     * Stops the code buttons' countdowns, whose threads tick for a minute: past the end of a test
     * they would post into the next one's main looper while Robolectric sets it up.
     */
    public static void stopCountdowns() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals(TimeButton.class.getName() + "$TimeThread")) {
                ReflectionHelpers.callInstanceMethod(thread, "cancel");
            }
        }
    }
}
