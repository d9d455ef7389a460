package com.ls.lishi.testhost;

import android.app.ActivityGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support, not app code: Robolectric's own shadows of TabHost, its TabSpec and ActivityGroup
 * keep tabs in a list, never build the indicators nor start the tab pages, and answer no current
 * page. Shadowing nothing, these let Android's classes run, so MainActivity's tabs launch their
 * pages through LocalActivityManager as on a device.
 */
public final class RealTabShadows {

    private RealTabShadows() {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {
    }
}
