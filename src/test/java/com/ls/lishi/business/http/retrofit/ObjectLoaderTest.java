/*
 * Checks that when the shop server no longer recognises the user's token, a refresh of the mine
 * tab logs the user out across the app. The test logs in, sets the session cookie for the server's
 * page, opens MainActivity on the mine tab and waits for the server's star count. It then swaps in
 * an unknown token and pulls to refresh. It expects the login prompt, a zero star count, a visible
 * register view, the expiry toast, an empty token and the cookie cleared.
 */
package com.ls.lishi.business.http.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.CookieManager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.activity.MainActivity;
import com.ls.lishi.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ObjectLoaderTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void aTokenTheShopNoLongerKnowsLogsTheUserOut() {
        UserInfo user = Flow.logIn();
        String page = ShopServer.baseUrl() + "/";
        CookieManager.getInstance().setCookie(page, "lsmember2018=" + user.lsmember2018);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the mine tab shows the cached user, then fills from ucenter_index
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The tab's content runs as a child activity registered under the tab's tag, so its views
        // are read from that activity's window.
        View mine = main.getLocalActivityManager().getActivity("我的").getWindow().getDecorView();
        TextView name = mine.findViewById(R.id.user_login);
        TextView star = mine.findViewById(R.id.user_head_star);
        // A long nickname is shown as its first seven characters followed by an ellipsis.
        assertEquals(user.nickname.substring(0, 7) + "...", name.getText().toString());
        assertEquals("3", Flow.await(star, "3"));

        // the token runs out: the shop no longer knows the one the app holds
        LsApplication.getInstance().getUserInfo().token = "run-out";
        // Changing the token on the cached user object is enough for the refresh's request to go
        // out with a token the server rejects.
        Flow.pull((ViewGroup) mine.findViewById(R.id.minepage_pull_to_refresh_view));
        assertEquals("登录 / ", Flow.await(name, "登录 / "));
        assertEquals("0", star.getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_register).getVisibility());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(StringUtil.isEmpty(LsApplication.getInstance().getUserInfo().token));
        assertNull(CookieManager.getInstance().getCookie(page));
    }
}
