package com.ls.lishi.testhost;

import android.app.ActivityThread;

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
     * Starts the server stand-in (the app's Api reads its address) and gives ActivityThread the
     * system context that LocalActivityManager needs to launch MainActivity's tab pages.
     */
    public static void prepare() {
        ShopServer.start();
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
    }
}
