/*
 * Exercises RegisterAndResetActivity in its three forms, chosen by actionType 0, 1 and 2:
 * register, reset and bind, labelled by the button texts checked in assertForm. Typing, clicking
 * and waiting reuse LSLoginPageTest's helpers. setUp registers the test on the default EventBus,
 * so each LoginEvent's loginTpe and each LoginFailedEvent is appended to events in arrival order.
 * Success paths read the issued SMS code with ShopServer.lastCode, then confirm the server-side
 * result with a fresh LiShiLoader call through Flow.await.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.await;
import static com.ls.lishi.ui.activity.LSLoginPageTest.click;
import static com.ls.lishi.testhost.Flow.register;
import static com.ls.lishi.ui.activity.LSLoginPageTest.type;
import static com.ls.lishi.ui.activity.LSLoginPageTest.waitForFinish;
import static com.ls.lishi.testhost.Flow.next;
import static com.ls.lishi.ui.activity.LSLoginPageTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.LoginFailedEvent;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetActivityTest {

    /**
     * Holds an Integer for each LoginEvent and the event object itself for each LoginFailedEvent,
     * so tests compare events.get(0) with an int or cast it.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() {
        AppHost.prepare();
        LSLoginPageTest.idle();
        // This EventBus finds subscribers by their public onEvent methods, which is why the two
        // handlers below carry that name.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        AppHost.stopCountdowns();
    }

    public void onEvent(LoginEvent event) {
        events.add(event.loginTpe);
    }

    public void onEvent(LoginFailedEvent event) {
        events.add(event);
    }

    /**
     * Builds the activity through setup() with the four extras the tests vary, so its views exist
     * and are populated when it is returned.
     */
    private RegisterAndResetActivity open(int actionType, String bindType, String unionid, boolean backToLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterAndResetActivity.class)
                .putExtra("actionType", actionType).putExtra("bindType", bindType)
                .putExtra("unionid", unionid).putExtra("needBcakToLogin", backToLogin);
        return Robolectric.buildActivity(RegisterAndResetActivity.class, intent).setup().get();
    }

    /** Asks a code for mobile and waits for the page's answer. */
    private void sendCode(RegisterAndResetActivity page, String mobile, String toast) {
        // Clears earlier toasts so waitForToast cannot match a message left over from a previous
        // step.
        ShadowToast.reset();
        type(page, R.id.et_phone_num, mobile);
        click(page, R.id.tv_getcode);
        waitForToast(toast);
    }

    /**
     * pwdRow and goLogin are View visibility constants, for example View.GONE for the password row
     * in the bind form.
     */
    private void assertForm(RegisterAndResetActivity page, String button, int pwdRow, int goLogin) {
        assertEquals(button, ((TextView) page.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(pwdRow, page.findViewById(R.id.ll_down).getVisibility());
        assertEquals(goLogin, page.findViewById(R.id.register_go_login).getVisibility());
    }

    @Test
    public void registerMakesTheAccountAndLogsIn() {
        // Seeds an existing account so the first code request for this mobile is refused.
        register("13708000020", "pw20");
        RegisterAndResetActivity page = open(0, null, null, false);
        assertForm(page, "注册", View.VISIBLE, View.VISIBLE);
        // code type 0 is for new mobiles only
        sendCode(page, "13708000020", "该手机号已注册");
        // A number not yet registered is accepted for the same code type.
        sendCode(page, "13708000021", "短信发送成功，请注意查收");
        // Reads the code the server issued to that mobile, so the test types what a user would
        // receive by SMS.
        type(page, R.id.et_phone_code, ShopServer.lastCode("13708000021"));
        type(page, R.id.et_phone_pwd, "pw21");
        click(page, R.id.tv_login);
        waitForFinish(page);
        // The first event's loginTpe is 1001 after register, compared with 1002 after reset and
        // 1003 after bind below.
        assertEquals(1001, events.get(0));
        assertFalse(LsApplication.getInstance().getUserInfo().token.isEmpty());
        // A new login with the chosen password returns a UserInfo, which proves the account exists
        // on the server.
        assertTrue(await(new LiShiLoader().login("13708000021", "pw21")) instanceof UserInfo);
    }

    @Test
    public void resetSetsTheNewPassword() {
        register("13708000022", "old");
        RegisterAndResetActivity page = open(1, null, null, false);
        assertForm(page, "提交", View.VISIBLE, View.GONE);
        // code type 10 is for known mobiles only
        sendCode(page, "13708000023", "该手机号未注册");
        sendCode(page, "13708000022", "短信发送成功，请注意查收");
        type(page, R.id.et_phone_code, ShopServer.lastCode("13708000022"));
        type(page, R.id.et_phone_pwd, "new");
        click(page, R.id.tv_login);
        waitForFinish(page);
        assertEquals(1002, events.get(0));
        // The old password is replaced, since the new one logs in.
        assertTrue(await(new LiShiLoader().login("13708000022", "new")) instanceof UserInfo);
    }

    @Test
    public void bindLinksTheUnionIdToTheMobile() {
        register("13708000024", "pw24");
        RegisterAndResetActivity page = open(2, "1", "wx-24", false);
        // The bind form hides both the password row and the go-login link.
        assertForm(page, "绑定", View.GONE, View.GONE);
        // code type 1 serves known mobiles too
        sendCode(page, "13708000024", "短信发送成功，请注意查收");
        type(page, R.id.et_phone_code, ShopServer.lastCode("13708000024"));
        click(page, R.id.tv_login);
        waitForFinish(page);
        assertEquals(1003, events.get(0));
        // The unionid and bindType "1" now log in through thirdLogin, which shows the link was
        // stored.
        assertTrue(await(new LiShiLoader().thirdLogin("1", "wx-24")) instanceof UserInfo);
    }

    @Test
    public void emptyFieldsAndMissingBindDataToastAndLeavingBindPostsLoginFailed() {
        RegisterAndResetActivity register = open(0, null, null, false);
        click(register, R.id.tv_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone_num, "13708000025");
        click(register, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone_code, "123456");
        click(register, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // Without a bindType, the bind attempt toasts failure and posts no event.
        RegisterAndResetActivity bind = open(2, null, "wx-25", false);
        type(bind, R.id.et_phone_num, "13708000025");
        type(bind, R.id.et_phone_code, "123456");
        click(bind, R.id.tv_login);
        assertEquals("绑定失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        // Leaving the bind page posts a LoginFailedEvent with code 0 and finishes the page.
        bind.onBackPressed();
        assertEquals(0, ((LoginFailedEvent) events.get(0)).code);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void goLoginGoesBackOrOpensLogin() {
        // With backToLogin true the link just finishes the page; with false the page stays open
        // and starts LSLoginPage.
        RegisterAndResetActivity fromLogin = open(0, null, null, true);
        click(fromLogin, R.id.register_go_login);
        assertTrue(fromLogin.isFinishing());

        RegisterAndResetActivity alone = open(0, null, null, false);
        click(alone, R.id.register_go_login);
        assertFalse(alone.isFinishing());
        assertEquals(LSLoginPage.class.getName(), next().getComponent().getClassName());
    }
}
