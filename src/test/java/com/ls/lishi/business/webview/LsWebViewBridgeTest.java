/*
 * Checks LsWebViewBridge, the object a WebViewActivity exposes to its page under the name
 * lishiBridge. setUp opens the activity on a goods page from the test server and takes the bridge
 * from the WebView's shadow, so every test calls the instance the page would call. Calls that post
 * EventBus events are checked through Events, which records everything posted while it is
 * registered. Calls that start pages are checked with Flow.next. fromPage runs a call on a
 * separate thread, as the WebView does, and rethrows anything it threw before draining the main
 * looper.
 */
package com.ls.lishi.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.CartCountEvent;
import com.ls.lishi.business.event.HomePageFloatEvent;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.event.MessageCountEvent;
import com.ls.lishi.business.event.RefreshH5Event;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.activity.AppSettingPage;
import com.ls.lishi.ui.activity.LSLoginPage;
import com.ls.lishi.ui.activity.LSScanPage;
import com.ls.lishi.ui.activity.MainActivity;
import com.ls.lishi.ui.activity.RegisterAndResetActivity;
import com.ls.lishi.ui.activity.WebViewActivity;
import com.ls.lishi.ui.views.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LsWebViewBridgeTest {

    private Application app;
    private WebViewActivity activity;
    private LsWebViewBridge bridge;

    /** Keeps the events the bridge posts. */
    public static class Events {
        /**
         * Every posted event in posting order; onEvent takes Object, so events of all types land
         * here.
         */
        final List<Object> posted = new ArrayList<Object>();

        public void onEvent(Object event) {
            posted.add(event);
        }

        <T> T first(Class<T> type) {
            for (Object event : posted) {
                if (type.isInstance(event)) {
                    return type.cast(event);
                }
            }
            return null;
        }
    }

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("mUrl", ShopServer.baseUrl() + "/goods.html")).setup().get();
        WebView view = (WebView) activity.findViewById(R.id.common_webview);
        bridge = (LsWebViewBridge) shadowOf(view).getJavascriptInterface("lishiBridge");
    }

    /** Makes a page's call on a thread of its own, as the WebView's bridge thread makes it. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // An array holds the thread's failure because the handler lambda can only capture
        // effectively final locals.
        final Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(call);
        bridgeThread.setUncaughtExceptionHandler((thread, error) -> thrown[0] = error);
        bridgeThread.start();
        // The handler runs on the bridge thread before that thread ends, so after join any failure
        // is visible in thrown.
        bridgeThread.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        // Idling afterwards runs whatever the call posted to the main thread, so the asserts see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpened(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void commonForwardOpensWebPagesWithTheirFlagsAndAppPagesNatively() {
        // The query's flags become intent extras, and navTitle arrives percent-decoded as UTF-8.
        // Each boolean below is read with the opposite default, so an absent extra fails its
        // assert.
        String url = "https://shop.example/goods.html?id=3&navTitle=%E5%95%86%E5%93%81&showNavigationBar=false"
                + "&showShareBtn=true&showMenuBtn=false&enableRefresh=true";
        LsWebViewBridge.commonForward(url);
        Intent web = Flow.next();
        assertOpened(WebViewActivity.class, web);
        assertEquals(url, web.getStringExtra("mUrl"));
        assertEquals("商品", web.getStringExtra("navTitle"));
        assertFalse(web.getBooleanExtra("showNavigationBar", true));
        assertTrue(web.getBooleanExtra("showShareBtn", false));
        assertFalse(web.getBooleanExtra("showMenuBtn", true));
        assertTrue(web.getBooleanExtra("enableRefresh", false));

        LsWebViewBridge.commonForward("app://LSCategoryPage");
        Intent tab = Flow.next();
        assertOpened(MainActivity.class, tab);
        assertEquals("1", tab.getStringExtra("MAIN_CHOOSE_TAB"));
        String[] forms = {"LSRegisterPage", "LSFindPwdPage", "LSBindPhonePage"};
        // The three form pages share RegisterAndResetActivity and are told apart by actionType 0,
        // 1 and 2, in array order.
        for (int i = 0; i < forms.length; i++) {
            LsWebViewBridge.commonForward("app://" + forms[i]);
            Intent form = Flow.next();
            assertOpened(RegisterAndResetActivity.class, form);
            assertEquals(i, form.getIntExtra("actionType", -1));
        }
        LsWebViewBridge.commonForward("app://AppSettingPage");
        assertOpened(AppSettingPage.class, Flow.next());

        // a scan goes through the page that asks, which gets the result back
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A scan goes through the bridge instance rather than the static commonForward. It starts
        // the scanner for a result from this activity with request code 10010, passing the query's
        // mCallBack and codeType on as extras.
        bridge.forward("app://LSScanPage?mCallBack=onScanned&codeType=1");
        assertOpened(LSScanPage.class, Flow.next());
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10010, scan.requestCode);
        assertEquals("onScanned", scan.intent.getStringExtra("mCallBack"));
        assertEquals("1", scan.intent.getStringExtra("codeType"));
    }

    @Test
    public void pageCallsReachTheirEffects() throws InterruptedException {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // These four calls only post events. Unregistering in finally keeps a failing call
            // from leaving Events on the default bus.
            bridge.setCartNum(3);
            bridge.setMessageNum(5);
            bridge.setHomePageFloatView("新人专区", "https://shop.example/new.html");
            bridge.reloadWebView();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(3, events.first(CartCountEvent.class).num);
        assertEquals(5, events.first(MessageCountEvent.class).num);
        assertEquals("新人专区", events.first(HomePageFloatEvent.class).name);
        assertEquals("https://shop.example/new.html", events.first(HomePageFloatEvent.class).url);
        // RefreshH5Event carries the activity's toString as the id of the page to reload.
        assertEquals(activity.toString(), events.first(RefreshH5Event.class).webviewInstance);

        // setUserInfo replaces the app's user from the JSON, and getUserInfo then returns that
        // JSON exactly as given.
        bridge.setUserInfo("{\"token\":\"t9\",\"nickname\":\"小李\"}");
        assertEquals("t9", LsApplication.getInstance().getUserInfo().token);
        assertEquals("{\"token\":\"t9\",\"nickname\":\"小李\"}", bridge.getUserInfo());
        assertEquals("{\"platform\":\"Android\",\"versionCode\":\"104\",\"versionName\":\"1.0.4\"}",
                bridge.getPlatformInfo());
        // With no saved launch location both coordinates are "0". Once LAUNCH_LOCATION is saved in
        // the LiShi preferences, it is returned as stored.
        assertEquals("{\"latitude\":\"0\",\"longitude\":\"0\"}", bridge.getAddressInfo());
        app.getSharedPreferences("LiShi", 0).edit().putString("LAUNCH_LOCATION",
                "{\"latitude\":\"31.2\",\"longitude\":\"121.5\"}").commit();
        assertEquals("{\"latitude\":\"31.2\",\"longitude\":\"121.5\"}", bridge.getAddressInfo());

        // setShareInfo shows nothing by itself; the share icon's click then opens a ShareDialog.
        // share, called from the bridge thread, opens one directly.
        bridge.setShareInfo("{\"title\":\"好货\",\"url\":\"https://shop.example/g/1\"}");
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.icon_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Reset so the next check sees only the dialog that share opens.
        ShadowDialog.reset();
        fromPage(() -> bridge.share("{\"title\":\"好货\",\"url\":\"https://shop.example/g/1\"}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        bridge.forward("app://LSLoginPage");
        assertOpened(LSLoginPage.class, Flow.next());
        // back goes back in the page's history first; close leaves the page
        WebView view = (WebView) activity.findViewById(R.id.common_webview);
        shadowOf(view).setCanGoBack(true);
        // backward's work runs on the main looper, hence the idle before goBack calls are counted.
        bridge.backward();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        bridge.closeWebview();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startLocationCallsThePageBackWithTheDevicePosition() {
        // With a network-provider position and location permission, startLocation answers by
        // loading a javascript: URL that calls the named function with the position as
        // single-quoted JSON.
        AppHost.setDevicePosition(LocationManager.NETWORK_PROVIDER, 31.2, 121.5);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.startLocation("onLocated");
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = (WebView) activity.findViewById(R.id.common_webview);
        assertEquals("javascript:onLocated('{\"latitude\":\"31.2\",\"longitude\":\"121.5\"}')",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void logoutEndsTheSessionAndOpensMineAndLogin() throws InterruptedException {
        UserInfo user = Flow.logIn();
        Flow.network(false);
        // The first logout runs without network and must show the network-error toast.
        fromPage(bridge::logout);
        assertEquals(app.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
        Flow.network(true);
        // The session cookie is set on the server's base URL so the second logout can be checked
        // to clear it.
        CookieManager.getInstance().setCookie(ShopServer.baseUrl(), "lsmember2018=" + user.lsmember2018);
        Events events = new Events();
        EventBus.getDefault().register(events);
        fromPage(bridge::logout);
        // the two pages are opened through ARouter's interceptor threads, in either order
        Intent first = Flow.next();
        Intent second = Flow.next();
        EventBus.getDefault().unregister(events);

        // The mine page is told apart by its MAIN_CHOOSE_TAB extra and must ask for tab 4; the
        // other intent must be the login page.
        Intent mine = first.hasExtra("MAIN_CHOOSE_TAB") ? first : second;
        assertOpened(MainActivity.class, mine);
        assertEquals("4", mine.getStringExtra("MAIN_CHOOSE_TAB"));
        assertOpened(LSLoginPage.class, mine == first ? second : first);
        assertNotNull(events.first(LogOutEvent.class));
        assertNull(LsApplication.getInstance().getUserInfo().token);
        assertNull(CookieManager.getInstance().getCookie(ShopServer.baseUrl()));
    }
}
