package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.config.Config;
import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private Application app;
    private String page;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        page = ShopServer.baseUrl() + "/goods.html";
    }

    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class,
                intent.setClass(app, WebViewActivity.class)).setup().get();
    }

    private static WebView webView(WebViewActivity activity) {
        return (WebView) activity.findViewById(R.id.common_webview);
    }

    @Test
    public void extrasSetTheBarAndThePageLoadsWithTheLoginCookie() {
        UserInfo user = new UserInfo();
        user.token = "t1";
        user.lsmember2018 = "m2018";
        user.cookie_domain = "127.0.0.1";
        LsApplication.getInstance().saveUserInfo(user);
        WebViewActivity activity = open(new Intent().putExtra("mUrl", page).putExtra("navTitle", "商品")
                .putExtra("showShareBtn", true).putExtra("showNavigationBar", true));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_activity_actionbar).getVisibility());
        assertEquals("商品", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_menu).getVisibility());
        assertEquals(page, shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(page).contains("lsmember2018=m2018"));
    }
}
