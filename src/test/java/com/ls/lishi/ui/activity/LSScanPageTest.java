/*
 * Robolectric tests for the scan page draw a QR or Code 128 image into a synthetic camera preview
 * frame, feed it to the ZBarView camera's preview callback, and check what the decoded text leads
 * to. A shop link opens WebViewActivity on Api.webHost, any other link first asks in a dialog and
 * then opens ACTION_VIEW, plain text shows a toast, and a barcode asked for with a callback name
 * goes back as the page's result to WebViewActivity, which runs it as JavaScript. open builds the
 * page with the caller's extras, and show pumps the looper until one of these outcomes appears.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ls.lishi.R;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.views.scan.ZBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LSScanPageTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    private static LSScanPage open(Intent extras) {
        // The class is set on the caller's intent, so extras such as mCallBack and codeType reach
        // the page.
        return Robolectric.buildActivity(LSScanPage.class,
                extras.setClass(RuntimeEnvironment.getApplication(), LSScanPage.class)).setup().get();
    }

    /**
     * Shows the code to the camera: an NV21 preview frame whose Y plane holds it on white, then
     * waits until the frame is decoded and its result handled.
     */
    private static void show(Activity page, BitMatrix code) {
        Camera camera = ((ZBarView) page.findViewById(R.id.scan_zbarview)).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is a full-size Y plane followed by interleaved chroma at a quarter size,
        // 1.5 bytes per pixel: 640×480 gives 307200 plus 153600 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma 128 means no colour, and the Y plane is then set to 255, so the frame starts pure
        // white.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Centres the code, which must fit inside the preview size or the writes below leave the Y
        // plane.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a Y value of 0 at its pixel in the row-major Y
                    // plane.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // The toast seen before the frame is kept, so the loop can tell when a different one is
        // shown.
        String toast = ShadowToast.getTextOfLatestToast();
        // Delivers the frame to the preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
        // Stops once the page finishes, a different toast appears, the tagged dialog is shown, or
        // an activity is started, after at most 100 rounds.
        for (int i = 0; i < 100 && !page.isFinishing() && toast == ShadowToast.getTextOfLatestToast()
                && page.getFragmentManager().findFragmentByTag("LsDialogFragment") == null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Flow.idle();
        }
    }

    private static BitMatrix qr(String text) throws Exception {
        // A 200 by 200 QR matrix, which must be no larger than the camera's preview size.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    }

    @Test
    public void aScannedShopLinkOpensInTheApp() throws Exception {
        LSScanPage page = open(new Intent());
        show(page, qr("https://mb.storefront.example/goods.html?id=8"));
        Intent web = Flow.next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The scanned host is replaced by Api.webHost while the path and query stay the same.
        assertEquals("https://" + Api.webHost + "/goods.html?id=8", web.getStringExtra("mUrl"));
    }

    @Test
    public void otherLinksAskFirstAndTextIsShown() throws Exception {
        LSScanPage page = open(new Intent());
        show(page, qr("https://elsewhere.example/a"));
        DialogFragment ask = (DialogFragment) page.getFragmentManager().findFragmentByTag("LsDialogFragment");
        // The dialog's text ends with a newline and the scanned link.
        assertTrue(((TextView) ask.getDialog().findViewById(R.id.tv_content)).getText().toString()
                .endsWith("\nhttps://elsewhere.example/a"));
        // btn2 confirms, and the link opens in an ACTION_VIEW intent with the URL as its data.
        ask.getDialog().findViewById(R.id.btn2).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/a", browser.getDataString());

        // the next code is read after a pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Text that is not a link is shown in a toast after a fixed prefix.
        show(page, qr("LS-2018"));
        assertEquals("扫描结果为：LS-2018", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBarcodeAskedByAPageGoesBackToItsCallback() throws Exception {
        // The web page is set up first so it can receive the scan's result.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("mUrl", "https://" + Api.webHost + "/")).setup();
        // mCallBack names the JavaScript function that gets the result, and codeType "1" asks for
        // a barcode.
        LSScanPage page = open(new Intent().putExtra("mCallBack", "onScanned").putExtra("codeType", "1"));
        // The apostrophe in the content checks that it comes back escaped inside the quoted
        // JavaScript argument.
        show(page, new Code128Writer().encode("it's 6901", BarcodeFormat.CODE_128, 240, 80));
        assertTrue(page.isFinishing());

        // The result is delivered by hand with request code 10010, using the finished page's
        // result code and intent.
        web.get().onActivityResult(10010, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The JavaScript load happens after a delay, so the looper is run for half a second before
        // the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:onScanned('it\\'s 6901')",
                shadowOf((WebView) web.get().findViewById(R.id.common_webview)).getLastLoadedUrl());
    }
}
