/*
 * Drives AppSettingPage under Robolectric against ShopServer. One test fills the internal and
 * external cache directories, then checks the size the page shows and what clearing leaves. The
 * other test ties the push toggle to the server's push flag in both directions, and covers a set
 * the server refuses. Each test first calls AppHost.prepare, which starts the server and resets
 * the static state the previous test left, then calls LSLoginPageTest.idle before any page is
 * built. Server state is read through LiShiLoader calls awaited with Flow.await, so the checks
 * wait on the io threads and the main looper rather than on fixed delays.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.await;
import static com.ls.lishi.ui.activity.LSLoginPageTest.click;
import static com.ls.lishi.ui.activity.LSLoginPageTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.PushSetBean;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppSettingPageTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        LSLoginPageTest.idle();
    }

    /**
     * Asks the server for its push setting with the get command and returns is_push. Flow.await
     * answers the Throwable when the call fails, so the cast then throws instead of returning a
     * flag.
     */
    private static int serverPushFlag() {
        return ((PushSetBean) await(new LiShiLoader().updatePushSettings("get"))).is_push;
    }

    /**
     * Polls up to 500 turns, each a 20 ms sleep plus a main looper drain, because the toggle only
     * changes once a server reply reaches the page. The assert then reports the state it ended on.
     */
    private static void waitForToggle(ToggleButton toggle, boolean on) {
        for (int i = 0; i < 500 && toggle.isSelected() != on; i++) {
            Flow.idle();
        }
        assertEquals(on, toggle.isSelected());
    }

    @Test
    public void showsTheCacheSizeAndClearsIt() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(app.getCacheDir(), "img").mkdir();
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img/a"));
        out.write(new byte[1024]);
        out.close();
        out = new FileOutputStream(new File(app.getExternalCacheDir(), "b"));
        out.write(new byte[1536]);
        out.close();
        AppSettingPage page = Robolectric.setupActivity(AppSettingPage.class);
        TextView size = (TextView) page.findViewById(R.id.setting_cache_size);
        // The size covers both directories: 1024 bytes in cacheDir/img/a plus 1536 in the external
        // cache make 2560 bytes, and 2560 / 1024 is shown as 2.50KB.
        assertEquals("2.50KB", size.getText().toString());

        click(page, R.id.setting_clear_cache);
        // Only once the confirming toast appears is the label expected at 0.00KB, with both
        // directories empty, the img subfolder included.
        waitForToast("清除成功");
        assertEquals("0.00KB", size.getText().toString());
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    @Test
    public void pushToggleFollowsAndSetsTheServerSetting() {
        // The test needs push on at the start, so a flag of 0 on the server is first turned on
        // with a set call. The page's own load must then bring the toggle to selected.
        if (serverPushFlag() == 0) {
            await(new LiShiLoader().updatePushSettings("set"));
        }
        AppSettingPage page = Robolectric.setupActivity(AppSettingPage.class);
        ToggleButton toggle = (ToggleButton) page.findViewById(R.id.setting_push);
        waitForToggle(toggle, true);

        // The click flips the toggle at once, before any reply. The server flag is then polled up
        // to 50 times until the page's set has reached it.
        toggle.performClick();
        assertFalse(toggle.isSelected());
        for (int i = 0; i < 50 && serverPushFlag() != 0; i++) {
            Flow.idle();
        }
        assertEquals(0, serverPushFlag());

        // without a client id the stand-in refuses the set: the toggle turns back
        LsApplication.getInstance().saveClientId(null);
        toggle.performClick();
        // Straight after the click the toggle shows selected again. Only the refused reply turns
        // it back off, which waitForToggle waits for.
        assertTrue(toggle.isSelected());
        waitForToggle(toggle, false);
    }
}
