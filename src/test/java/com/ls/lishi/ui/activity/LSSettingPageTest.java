/*
 * Robolectric tests for the settings page check that logout ends the server session, removes the
 * web cookie and the saved user, and posts one LogOutEvent. They also check that entries lead to
 * login while logged out and to their own URLs or activities once a user is saved. The test object
 * registers on the default EventBus in setUp so onEvent can count logout events, and it reuses
 * click and waitForFinish from LSLoginPageTest.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.await;
import static com.ls.lishi.ui.activity.LSLoginPageTest.click;
import static com.ls.lishi.testhost.Flow.register;
import static com.ls.lishi.ui.activity.LSLoginPageTest.waitForFinish;
import static com.ls.lishi.testhost.Flow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.views.ShareDialog;
import com.ls.lishi.utils.CookieUtils;
import com.ls.lishi.utils.StringUtil;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LSSettingPageTest {

    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private int logouts;

    @Before
    public void setUp() {
        AppHost.prepare();
        LSLoginPageTest.idle();
        // Registration picks up the public onEvent method by its name and parameter type.
        EventBus.getDefault().register(this);
    }

    public void onEvent(LogOutEvent event) {
        logouts++;
    }

    private String opened(LSSettingPage page, int entry) {
        click(page, entry);
        // Reads the intent started by the click; opened returns its mUrl extra when present, else
        // the short class name such as ".ui.activity.LSLoginPage".
        Intent intent = next();
        String url = intent.getStringExtra("mUrl");
        return url != null ? url : intent.getComponent().getShortClassName();
    }

    @Test
    public void logoutEndsTheSessionAndClearsCookiesAndUser() {
        UserInfo user = register("13708000030", "pw30");
        // Saving the registered user is what makes the page treat the session as logged in.
        LsApplication.getInstance().saveUserInfo(user);
        String site = "https://" + Api.webHost + "/";
        CookieUtils.setCookie(RuntimeEnvironment.getApplication(), site, null, "lsmember2018=" + user.lsmember2018);
        // Checks the cookie is really set, so its absence after logout means logout removed it.
        assertTrue(CookieManager.getInstance().getCookie(site).contains(user.lsmember2018));
        LSSettingPage page = Robolectric.setupActivity(LSSettingPage.class);
        // The logout entry is only visible while a user is saved.
        assertEquals(View.VISIBLE, page.findViewById(R.id.setting_activity_logout).getVisibility());

        click(page, R.id.setting_activity_logout);
        waitForFinish(page);
        assertEquals(1, logouts);
        assertTrue(StringUtil.isEmpty(LsApplication.getInstance().getUserInfo().token));
        assertNull(CookieManager.getInstance().getCookie(site));
        // Logging out again with the old token returns a Fault with TOKEN_OUT, which shows the
        // server session ended.
        Object again = await(new LiShiLoader().logout(user.token));
        assertEquals(Fault.TOKEN_OUT, ((Fault) again).getErrorCode());
    }

    @Test
    public void entriesAskLoginWhenLoggedOutElseOpenTheirPages() {
        LSSettingPage page = Robolectric.setupActivity(LSSettingPage.class);
        // Logged out, the logout entry is gone, and security and relative lead to the login page.
        assertEquals(View.GONE, page.findViewById(R.id.setting_activity_logout).getVisibility());
        assertEquals(".ui.activity.LSLoginPage", opened(page, R.id.setting_activity_security));
        assertEquals(".ui.activity.LSLoginPage", opened(page, R.id.setting_activity_relative));
        assertEquals(".ui.activity.AppSettingPage", opened(page, R.id.setting_activity_appset));
        assertTrue(opened(page, R.id.setting_activity_about).endsWith("/?r=ucenter/default/about"));
        click(page, R.id.setting_activity_tofriend);
        // Sharing opens a ShareDialog instead of an activity, so the latest dialog is checked.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());

        // After a user is saved, the same page instance opens the logged-in URLs on the next
        // clicks.
        LsApplication.getInstance().saveUserInfo(register("13708000031", "pw31"));
        assertTrue(opened(page, R.id.setting_activity_security).endsWith("/?r=ucenter/default/safe"));
        assertTrue(opened(page, R.id.setting_activity_relative).endsWith("/?r=ucenter/third"));
    }
}
