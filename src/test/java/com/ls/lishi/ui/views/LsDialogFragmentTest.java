/*
 * Shows an LsDialogFragment with only a first button over a plain Activity and checks that the
 * second button and its divider are hidden. It then checks that an EmptyView given resource 0
 * hides both of its text views.
 */
package com.ls.lishi.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message views the pages build: the common dialog and the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class LsDialogFragmentTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppHost.prepare();
        // A bare Activity is enough as host, since the fragment goes through the framework
        // fragment manager from getFragmentManager.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void aDialogWithOneButtonShowsItAloneAndResourceZeroHidesTheEmptyViewsTexts() {
        LsDialogFragment fragment = new LsDialogFragment();
        fragment.setContent("已保存");
        fragment.setFirstButton("知道了", null);
        fragment.show(activity.getFragmentManager(), "LsDialogFragment");
        // show only commits a fragment transaction, so the main looper is idled to run it; before
        // that, getDialog would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertEquals("知道了", ((TextView) dialog.findViewById(R.id.btn1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.v_btn_div).getVisibility());

        EmptyView empty = new EmptyView(activity);
        // Zero is no valid string resource, and the view must treat it as "no text" and hide the
        // view rather than fail the lookup.
        empty.setContent(0);
        empty.setSubContent(0);
        assertEquals(View.GONE, empty.getContentView().getVisibility());
        assertEquals(View.GONE, empty.getSubContentView().getVisibility());
    }
}
