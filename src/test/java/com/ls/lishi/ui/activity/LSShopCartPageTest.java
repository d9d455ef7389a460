/*
 * A Robolectric test checks that the cart page hides the web action bar, loads Config.tabUrls[3]
 * into its WebView, and that one pull on the refresh layout calls reload on the WebView exactly
 * once.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ls.lishi.R;
import com.ls.lishi.config.Config;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LSShopCartPageTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void theCartPageLoadsWithoutTheBarAndAPullReloadsIt() {
        LSShopCartPage page = Robolectric.setupActivity(LSShopCartPage.class);
        WebView web = page.findViewById(R.id.common_webview);
        assertEquals(View.GONE, page.findViewById(R.id.webview_activity_actionbar).getVisibility());
        // The page is expected to load the fourth tab URL from Config as soon as it is set up.
        assertEquals(Config.tabUrls[3], shadowOf(web).getLastLoadedUrl());
        Flow.pull((PullToRefreshView) page.findViewById(R.id.webview_refresh_layout));
        // One pull calls reload once and doesn't load a new URL.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
