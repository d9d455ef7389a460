/*
 * Drives WebViewActivity's WebView through Robolectric's shadow, covering intent extras and the
 * bar, the offline error view, link routing by its WebViewClient, and the JavaScript bridge's
 * image upload and two payment calls. Every test opens the activity on page, a goods page served
 * by ShopServer. Replies to the page are read as the WebView's last loaded URL, where a
 * "javascript:" call appears, and script() polls until one with the expected prefix arrives.
 * Starts are read with Flow.next() or the activity shadow.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.ls.lishi.R;
import com.ls.lishi.business.event.WXPayEvent;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.config.Config;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The certificate WeChat is signed with, as the WeChat SDK checks it. */
    private static final String WECHAT_CERT = "MIIC6zCCAlSgAwIBAgIETTb3pDANBgkqhkiG9w0BAQUFADCBuTELMAkGA1UEBhMCODYxEjAQBgNVBAgTCUd1YW5nZG9uZzER"
            + "MA8GA1UEBxMIU2hlbnpoZW4xNTAzBgNVBAoTLFRlbmNlbnQgVGVjaG5vbG9neShTaGVuemhlbikgQ29tcGFueSBMaW1pdGVk"
            + "MTowOAYDVQQLEzFUZW5jZW50IEd1YW5nemhvdSBSZXNlYXJjaCBhbmQgRGV2ZWxvcG1lbnQgQ2VudGVyMRAwDgYDVQQDEwdU"
            + "ZW5jZW50MB4XDTExMDExOTE0MzkzMloXDTQxMDExMTE0MzkzMlowgbkxCzAJBgNVBAYTAjg2MRIwEAYDVQQIEwlHdWFuZ2Rv"
            + "bmcxETAPBgNVBAcTCFNoZW56aGVuMTUwMwYDVQQKEyxUZW5jZW50IFRlY2hub2xvZ3koU2hlbnpoZW4pIENvbXBhbnkgTGlt"
            + "aXRlZDE6MDgGA1UECxMxVGVuY2VudCBHdWFuZ3pob3UgUmVzZWFyY2ggYW5kIERldmVsb3BtZW50IENlbnRlcjEQMA4GA1UE"
            + "AxMHVGVuY2VudDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAwF80sjGwg/sTI2cL++e9q0DAwKbvyH7yByof8NYMxnyO"
            + "2w0IR/IQvqbL+qJBvnDIba9Wvgi3I8hZ5SQooGRVXYDbRIzcrMGuolAeugb4utEqT6SdhcrNer62iUWly14GFim1LjJUw3NV"
            + "DuTkDLfIrm96gVHM2N9YLURvOa4MXpMCAwEAATANBgkqhkiG9w0BAQUFAAOBgQCcjZ1/L5CMQggbTHZMN3EJqLLHBYJCISXO"
            + "VFhC1fUgrqaVULa9i/2U6Ye3WjB36wStNB9IGqwmbonThkRW5p+6E98Bis3BaLmhnf162dnMb2rOV8dGUV9xI03zoFPjO6k+"
            + "zlzQ/BXz44mj82VYip/LQ54GnTYpzXcyoT//e4kUmQ==";

    private Application app;
    private String page;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        page = ShopServer.baseUrl() + "/goods.html";
    }

    /**
     * setClass replaces any component on the intent, so callers pass bare intents that only carry
     * extras.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class,
                intent.setClass(app, WebViewActivity.class)).setup().get();
    }

    private static WebView webView(WebViewActivity activity) {
        return (WebView) activity.findViewById(R.id.common_webview);
    }

    @Test
    public void extrasSetTheBarAndThePageLoadsWithTheLoginCookie() {
        // The logged-in user's lsmember2018 value is what the page's cookie must carry.
        UserInfo user = Flow.logIn();
        WebViewActivity activity = open(new Intent().putExtra("mUrl", page).putExtra("navTitle", "商品")
                .putExtra("showShareBtn", true).putExtra("showNavigationBar", true).putExtra("enableRefresh", true));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_activity_actionbar).getVisibility());
        assertEquals("商品", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_share).getVisibility());
        // The menu icon stays hidden while the share icon is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.icon_menu).getVisibility());
        assertEquals(page, shadowOf(webView(activity)).getLastLoadedUrl());
        // The cookie is set for the page URL before the page loads.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("lsmember2018=" + user.lsmember2018));

        // Pulling the refresh layout reloads the page once rather than loading the URL again.
        Flow.pull((ViewGroup) activity.findViewById(R.id.webview_refresh_layout));
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
    }

    @Test
    public void withoutNetworkTheErrorViewShowsAndItsRetryLoads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved so it can be restored later; a null active network is the
        // offline case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity activity = open(new Intent().putExtra("mUrl", page));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_empty_view).getVisibility());
        assertEquals(app.getString(R.string.request_network_unavailable), ShadowToast.getTextOfLatestToast());
        // Nothing is loaded while offline.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(network);
        // After the network is restored, retry hides the error view and loads the page.
        activity.findViewById(R.id.tv_refresh_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.webview_empty_view).getVisibility());
        assertEquals(page, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void linksAreRoutedByKind() {
        WebViewActivity activity = open(new Intent().putExtra("mUrl", page));
        WebView view = webView(activity);
        // shouldOverrideUrlLoading is called directly. True means the activity handled the link
        // itself, and each case then takes the intent that was started.
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4001234567"));
        Intent dial = Flow.next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(view, Config.tabUrls[0]));
        assertTab("0", Flow.next());
        assertTrue(client.shouldOverrideUrlLoading(view, "app://LSMinePage"));
        assertTab("4", Flow.next());

        // A URL listed in Config.pageUrls opens its native page.
        assertTrue(client.shouldOverrideUrlLoading(view, Config.pageUrls.get("LSSettingPage")));
        assertEquals(LSSettingPage.class.getName(), Flow.next().getComponent().getClassName());

        // Any other link opens a new WebViewActivity, which takes its navTitle from the query
        // parameter, here "T".
        String other = page + "?id=7&navTitle=T";
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        Intent web = Flow.next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(other, web.getStringExtra("mUrl"));
        assertEquals("T", web.getStringExtra("navTitle"));

        // a scan link is asked by this page, which gets the result
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(client.shouldOverrideUrlLoading(view, "app://LSScanPage?mCallBack=onScanned"));
        assertEquals(LSScanPage.class.getName(), Flow.next().getComponent().getClassName());
        // The same start is also recorded on the activity as a start for a result, with request
        // code 10010.
        assertEquals(10010, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // forward=false returns false, so the WebView loads the link itself and nothing is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, page + "?forward=false"));
        assertNull(Flow.next());
    }

    /**
     * Checks that intent opens MainActivity on the tab given as a string.
     */
    private static void assertTab(String tab, Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tab, intent.getStringExtra("MAIN_CHOOSE_TAB"));
    }

    private LsWebViewBridge bridge(WebViewActivity activity) {
        // The bridge object the activity registered with the WebView under the name "lishiBridge".
        return (LsWebViewBridge) shadowOf(webView(activity)).getJavascriptInterface("lishiBridge");
    }

    /** The last script handed to the page once it starts with prefix, after letting replies arrive. */
    private static String script(WebViewActivity activity, String prefix) {
        String url = null;
        for (int i = 0; i < 250 && (url == null || !url.startsWith(prefix)); i++) {
            Flow.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            url = shadowOf(webView(activity)).getLastLoadedUrl();
        }
        return url;
    }

    @Test
    public void uploadImagePicksCompressesPostsAndAnswersThePage() throws Exception {
        Flow.logIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Writes a 64×48 PNG into the public Pictures folder so the picker has one image to offer.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "shoe.png"));
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        WebViewActivity activity = open(new Intent().putExtra("mUrl", page));

        // The first two arguments come back in the reply under "thumbs" and "rename_w", as the
        // final check shows.
        bridge(activity).uploadImage("200", "shoe", true, "onUploaded");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10013, pick.requestCode);
        // The real picker is built from the intent the activity sent, its first list row is
        // clicked, and its result is handed back as the answer to request 10013.
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        // The picker's list is taken as the first child of its content root's first view.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String reply = script(activity, "javascript:onUploaded(");
        assertTrue(reply, reply.contains("上传成功") && reply.contains("\"thumbs\":\"200\"")
                && reply.contains("\"rename_w\":\"shoe\""));
    }

    @Test
    public void aliPayAsksItsPermissionsAndAnswersThePageUnpaid() {
        WebViewActivity activity = open(new Intent().putExtra("mUrl", page));
        // Before paying, the bridge asks for the phone-state and storage permissions with request
        // code 104.
        bridge(activity).invokeAliPay("app_id=2018&biz_content=order7", "onAliPaid");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(104, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // The permissions are granted and the callback is called by hand, because Robolectric does
        // not answer permission requests.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(104, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The page is answered with '6001'.
        assertEquals("javascript:onAliPaid('6001')", script(activity, "javascript:onAliPaid"));
    }

    @Test
    public void weChatPayNeedsWeChatAndAnswersThePage() {
        // The controller is kept so the activity can be paused and resumed at the end.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("mUrl", page)).setup();
        LsWebViewBridge bridge = bridge(controller.get());
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":"
                + "\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}";
        // Without the package installed, the call stops at this toast.
        bridge.invokeWXPay(order, "onWxPaid");
        assertEquals("请先安装最新的微信客户端", ShadowToast.getTextOfLatestToast());

        // the device now has WeChat, as its maker signs it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(Base64.decode(WECHAT_CERT, 0))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x22000001);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        bridge.invokeWXPay(order, "onWxPaid");
        // The assertion needs no idle, so the reply '0' is loaded while the event is being posted.
        EventBus.getDefault().post(new WXPayEvent(0));
        assertEquals("javascript:onWxPaid('0')", shadowOf(webView(controller.get())).getLastLoadedUrl());

        // If the activity is paused and resumed with no pay event in between, the pending call is
        // answered with '-100'.
        bridge.invokeWXPay(order, "onWxLeft");
        controller.pause().resume();
        assertEquals("javascript:onWxLeft('-100')", shadowOf(webView(controller.get())).getLastLoadedUrl());
    }
}
