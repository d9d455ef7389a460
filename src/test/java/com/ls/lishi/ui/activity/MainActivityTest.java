/*
 * Drives MainActivity through its tab bar, back-key exit, update dialog and storage-permission
 * paths, with the app test host prepared before every test and ShopServer answering requests.
 * start() builds a fresh activity and stores its controller and TabHost in fields that
 * assertCurrent, shadow, newIntent and back then read, so each test calls start() before using
 * them. Waits are loops of Flow.idle() capped at 250 rounds that stop once the awaited dialog,
 * toast or request appears. Flow.next() takes the intent an action started.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.idle;
import static com.ls.lishi.testhost.Flow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ls.lishi.R;
import com.ls.lishi.business.event.CartCountEvent;
import com.ls.lishi.config.Config;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.ui.views.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import de.greenrobot.event.EventBus;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start() and read by every helper; calling a helper before start() throws
     * NullPointerException.
     */
    private ActivityController<MainActivity> controller;
    private TabHost tabs;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // tab views exist before findViewById runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        tabs = controller.get().findViewById(android.R.id.tabhost);
        return controller.get();
    }

    /**
     * Checks that tab current is selected and that each tab child at index i shows
     * Config.tabTitles[i] and Config.tabIcons[i]. Only the current tab's icon is enabled, and only
     * its label is #34B083 while the others are #333333. For example, assertCurrent(2) expects tab
     * 2 green and enabled and tabs 0, 1, 3 and 4 gray and disabled. The Config arrays need at
     * least as many entries as there are tabs.
     */
    private void assertCurrent(int current) {
        TabWidget widget = tabs.getTabWidget();
        assertEquals(current, tabs.getCurrentTab());
        for (int i = 0; i < widget.getChildCount(); i++) {
            ImageView icon = widget.getChildAt(i).findViewById(R.id.ivImg);
            TextView name = widget.getChildAt(i).findViewById(R.id.tvName);
            assertEquals(Config.tabTitles[i], name.getText().toString());
            // Compares the resource the icon drawable was inflated from, not the bitmap.
            assertEquals(Config.tabIcons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == current, icon.isEnabled());
            assertEquals(Color.parseColor(i == current ? "#34B083" : "#333333"), name.getCurrentTextColor());
        }
    }

    private ShadowActivity shadow() {
        return Shadow.extract(controller.get());
    }

    private void newIntent(String key, String value) {
        controller.newIntent(new Intent(controller.get(), MainActivity.class).putExtra(key, value));
    }

    /**
     * Sends only an ACTION_UP back key with no ACTION_DOWN; the tests show that this alone
     * triggers the activity's exit handling.
     */
    private void back() {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fiveTabsFollowTheCurrentOneTheCartBadgeAndTheIntentsThatChooseThem() {
        start();
        assertEquals(5, tabs.getTabWidget().getChildCount());
        assertCurrent(0);
        // The first tab's content is hosted as a local activity under this id.
        assertTrue(controller.get().getLocalActivityManager().getActivity("首页") instanceof LSHomePage);
        tabs.getTabWidget().getChildAt(2).performClick();
        assertCurrent(2);
        tabs.getTabWidget().getChildAt(0).performClick();
        assertCurrent(0);

        // The cart badge sits inside the fourth tab's view, index 3.
        TextView badge = tabs.getTabWidget().getChildAt(3).findViewById(R.id.tab_count);
        EventBus.getDefault().post(new CartCountEvent(3));
        // idle() lets the posted event be delivered and the badge updated before it is read.
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // A count of 0 hides the badge instead of showing "0".
        EventBus.getDefault().post(new CartCountEvent(0));
        idle();
        assertEquals(View.GONE, badge.getVisibility());

        newIntent("MAIN_CHOOSE_TAB", "4");
        assertCurrent(4);
        // With five tabs the valid indices are 0 to 4, so "5" and "-1" leave tab 4 selected, as
        // the next check shows.
        newIntent("MAIN_CHOOSE_TAB", "5");
        newIntent("MAIN_CHOOSE_TAB", "-1");
        assertCurrent(4);
        String url = ShopServer.baseUrl() + "/goods/1";
        // Clears earlier starts so next() returns the activity that the push intent opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        newIntent("PUSH_RECEIVER", url);
        assertEquals(url, next().getStringExtra("mUrl"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOnceOnlyShowsTheHint() {
        start();
        back();
        assertEquals("真的要离开我么~", ShadowToast.getTextOfLatestToast());
        assertFalse(shadow().isTaskMovedToBack());
        back();
        assertTrue(shadow().isTaskMovedToBack());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    /**
     * Returns null if the fragment tagged "UpdateDialog" never appears within 250 rounds; callers
     * that go straight on to getDialog() then fail with a NullPointerException.
     */
    private UpdateDialog updateDialog() {
        UpdateDialog dialog = null;
        for (int i = 0; i < 250 && dialog == null; i++) {
            idle();
            dialog = (UpdateDialog) controller.get().getFragmentManager().findFragmentByTag("UpdateDialog");
        }
        return dialog;
    }

    @Test
    public void anUpdateWithStorageGrantedShowsItsTextDownloadsWithProgressAndRefusesAnUnsignedFile() {
        // Storage is granted and mounted before start, so the update flow reaches the dialog
        // without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        // rebuilt as on rotation: the new activity asks again and the restored dialog closes
        updateDialog();
        // The first updateDialog() call makes sure the old activity had its dialog before it is
        // rebuilt.
        controller.recreate();
        // The lookup runs again through the new activity's fragment manager.
        Dialog dialog = updateDialog().getDialog();
        assertEquals("1. 首页加载更快\n2. 修复已知问题",
                ((TextView) dialog.findViewById(R.id.update_desc)).getText().toString());
        ProgressBar bar = dialog.findViewById(R.id.update_progress);
        // btn2 starts the download; the loop that follows waits up to 250 rounds for the toast
        // that ends it.
        dialog.findViewById(R.id.btn2).performClick();
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        // A full bar shows that the whole file arrived before it was refused.
        assertEquals(100, bar.getProgress());
        // the stand-in's file is no package signed as the app: deleted, not installed
        assertEquals("下载安装包异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(UpdateDialog.apkDirectory, UpdateDialog.apkFileName).exists());
        // No install screen was started for the refused file.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The delayed task MainActivity posted to end the process, or null. */
    private static Message ending() {
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (m != null && (m.getCallback() == null
                || !m.getCallback().getClass().getName().startsWith(MainActivity.class.getName()))) {
            m = ReflectionHelpers.getField(m, "next");
        }
        return m;
    }

    @Test
    public void refusedStorageShowsTheToastAndAForcedUpdateSchedulesTheEnd() {
        // Edits the version object of ShopServer's static "shop" JSON in place, so every request
        // made afterwards sees the new minVersionCode.
        JsonObject version = ((JsonObject) ReflectionHelpers.getStaticField(ShopServer.class, "shop"))
                .getAsJsonObject("version");
        String[] toasts = {"授权失败", "APP有重大更新，授权失败"};
        try {
            for (int forced = 0; forced < 2; forced++) {
                // Round 0 keeps minVersionCode at 100 and round 1 raises it to 105, which the
                // assertions treat as the forced update.
                version.addProperty("minVersionCode", forced == 0 ? 100 : 105);
                MainActivity main = start();
                // The permission request arrives only after the version reply, hence the polling.
                for (int i = 0; i < 250 && shadow().getLastRequestedPermission() == null; i++) {
                    idle();
                }
                assertEquals(101, shadow().getLastRequestedPermission().requestCode);
                // The callback is called by hand with a denial, because Robolectric records
                // permission requests but does not answer them.
                main.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new int[]{PackageManager.PERMISSION_DENIED});
                assertEquals(toasts[forced], ShadowToast.getTextOfLatestToast());
                assertNull(main.getFragmentManager().findFragmentByTag("UpdateDialog"));
                // Round 0 proves that no end task is queued without a forced update, so the
                // message found afterwards comes from round 1.
                assertEquals(forced == 1, ending() != null);
            }
            Message end = ending();
            // The scheduled time equals now plus 3000 only because the paused clock has not moved
            // since the post, which shows a 3000 ms delay.
            assertEquals(SystemClock.uptimeMillis() + 3000, end.getWhen());
            // Removing the task stops it from running during later idles or tests.
            end.getTarget().removeCallbacks(end.getCallback());
        } finally {
            // Restores the default value even when an assertion fails, because the JSON is shared
            // static state.
            version.addProperty("minVersionCode", 100);
        }
    }
}
