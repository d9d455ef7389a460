/*
 * Checks each of the four share buttons in turn. It passes a JSON share payload to the page's
 * JavaScript bridge, taps the button on the ShareDialog that appears, and checks that the dialog
 * closed. It also checks that the platform received the page's title, text, image and URL.
 * ShareSDK.getPlatform keeps one Platform per name, and that Platform stores the params of its
 * last share, so each check reads exactly what that tap handed over.
 */
package com.ls.lishi.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ls.lishi.R;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void eachPlatformGetsWhatThePageSharesAndTheDialogCloses() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                        .putExtra("mUrl", "https://shop.example/")).setup().get();
        // The bridge is fetched as the object the WebView registered under "lishiBridge", so the
        // test calls the same instance the page's JavaScript would.
        LsWebViewBridge bridge = (LsWebViewBridge) shadowOf((WebView) activity.findViewById(R.id.common_webview))
                .getJavascriptInterface("lishiBridge");
        // buttons and platforms are parallel arrays: index i pairs a dialog button with the
        // platform name it must share to.
        int[] buttons = {R.id.share_to_wechat, R.id.share_to_wemoment, R.id.share_to_qq, R.id.share_to_weibo};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME};
        for (int i = 0; i < buttons.length; i++) {
            // Each round uses its own URL and title, e.g. ".../g/2" with 好货2 for QQ, so a
            // platform's params cannot pass by coming from an earlier round.
            String url = "https://shop.example/g/" + i;
            bridge.share("{\"title\":\"好货" + i + "\",\"icon\":\"https://shop.example/i.png\",\"content\":\"正品低价\","
                    + "\"url\":\"" + url + "\"}");
            // The latest dialog is the one this share call just opened, since each round closes
            // its dialog before the next share.
            ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            Platform.ShareParams shared = ShareSDK.getPlatform(platforms[i]).getLastShareParams();
            assertEquals("好货" + i, shared.title);
            assertEquals("正品低价", shared.text);
            assertEquals("https://shop.example/i.png", shared.imageUrl);
            assertEquals(url, shared.url);
            // The page's single url must land in both url and titleUrl of the params.
            assertEquals(url, shared.titleUrl);
        }
    }
}
