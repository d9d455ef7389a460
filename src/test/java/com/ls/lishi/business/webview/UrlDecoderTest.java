/*
 * Checks how UrlDecoder.parse splits app and web URLs into a UrlInfo. For app URLs it reads the
 * scheme, the page name and the path without its query. Their params are percent-decoded, with a
 * plus read as a space and surrounding spaces ignored, and an empty string parses to null. Web
 * URLs keep the query in path and add the page name after the hash. Params from before and after
 * the hash go into one map, and @-prefixed ones go into frameworkParams.
 */
package com.ls.lishi.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlDecoderTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void appUrlsGiveTheirPageNameAndDecodedParams() {
        // The leading and trailing spaces and %E6%89%AB+%E7%A0%81 check trimming, UTF-8 decoding
        // and a plus read as a space.
        UrlInfo scan = UrlDecoder.parse(" app://LSScanPage?mCallBack=onScan&codeType=1&tip=%E6%89%AB+%E7%A0%81 ");
        assertEquals("app", scan.protocol);
        assertEquals("LSScanPage", scan.pageName);
        assertEquals("app://LSScanPage", scan.path);
        assertEquals("onScan", scan.params.get("mCallBack"));
        assertEquals("1", scan.params.get("codeType"));
        assertEquals("扫 码", scan.params.get("tip"));

        UrlInfo register = UrlDecoder.parse("app://LSRegisterPage");
        assertEquals("LSRegisterPage", register.pageName);
        assertTrue(register.params.isEmpty());
        assertNull(UrlDecoder.parse(""));
    }

    @Test
    public void webUrlsJoinTheQueryAndThePageParamsAfterTheHash() {
        // Values split at their first equals sign, so q=a=b keeps a=b. back keeps its own ?x=1,
        // and a key with no value maps to null. @anim goes to frameworkParams and is not counted,
        // leaving five params: navTitle, back, showShareBtn, q and flag.
        UrlInfo info = UrlDecoder.parse("https://shop.example/a.html?showShareBtn=true&q=a=b"
                + "#LSGoodsPage:navTitle=%E5%A5%BD%E8%B4%A7&back=https://shop.example/b?x=1&@anim=push&flag");
        assertEquals("https://shop.example/a.html?showShareBtn=true&q=a=b#LSGoodsPage", info.path);
        assertEquals("好货", info.params.get("navTitle"));
        assertEquals("https://shop.example/b?x=1", info.params.get("back"));
        assertEquals("true", info.params.get("showShareBtn"));
        assertEquals("a=b", info.params.get("q"));
        assertTrue(info.params.containsKey("flag"));
        assertNull(info.params.get("flag"));
        assertEquals("push", info.frameworkParams.get("anim"));
        assertEquals(5, info.params.size());

        // a plain anchor adds nothing to the query's params
        UrlInfo anchor = UrlDecoder.parse("https://shop.example/a.html?navTitle=T#reviews");
        assertEquals("T", anchor.params.get("navTitle"));
        assertEquals(1, anchor.params.size());
        // Without a query, an anchor leaves the params empty.
        assertTrue(UrlDecoder.parse("https://shop.example/a.html#reviews").params.isEmpty());
    }
}
