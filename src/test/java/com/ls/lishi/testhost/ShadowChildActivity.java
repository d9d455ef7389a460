package com.ls.lishi.testhost;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host support, not app code: Robolectric's activity shadow answers getParent from its own field,
 * which only setParent fills, so a tab page that LocalActivityManager attached to MainActivity
 * would see no parent. This one falls back to the parent Android's attach gave the activity.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
    }
}
