/*
 * Checks the menu icon on a web page's action bar. Tapping it shows a popup listing five tab
 * titles, and tapping a row closes the popup and starts MainActivity on that tab. The page is
 * built from the intent that next() gives after commonForward, and next() then gives the intent
 * that the row tap starts.
 */
package com.ls.lishi.ui.views;

import static com.ls.lishi.testhost.Flow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.ui.activity.MainActivity;
import com.ls.lishi.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CommonActionBarTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void theMenuIconListsFiveTabsAndATapOpensMainOnThatTab() {
        Application app = RuntimeEnvironment.getApplication();
        LsWebViewBridge.commonForward(ShopServer.baseUrl() + "/goods/1");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
        page.findViewById(R.id.icon_menu).performClick();
        // The popup is not reachable from the page, so it is taken as the latest popup window the
        // application's shadow recorded.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        String[] titles = {"首页", "分类", "共享采购", "购物车", "我的"};
        assertEquals(titles.length, rows.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // The title is read from child 1 of each row, so a change to the row layout's child
            // order breaks this lookup.
            assertEquals(titles[i], ((TextView) row.getChildAt(1)).getText().toString());
        }
        // Row 3 is the fourth title, 购物车, and its index reaches MainActivity as the string "3",
        // not as an int extra.
        rows.getChildAt(3).performClick();
        assertFalse(popup.isShowing());
        Intent tab = next();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("3", tab.getStringExtra("MAIN_CHOOSE_TAB"));
        // built once: showing it again lists the same five
        page.findViewById(R.id.icon_menu).performClick();
        // The popup and rows checked here are the same objects fetched before, so a second tap
        // must show that window again without appending rows: five, not ten.
        assertTrue(popup.isShowing());
        assertEquals(titles.length, rows.getChildCount());
    }
}
