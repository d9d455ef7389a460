package com.ls.lishi.testhost;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host support, not app code: ActivityThread.performLaunchActivity asks whether a child activity
 * that LocalActivityManager starts is an SDK sandbox activity, which needs a package manager
 * service Robolectric does not run. No activity of this app is one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
