/*
 * Robolectric tests drive the login activity by typing into its fields, clicking views and pumping
 * the main looper, then check toasts, view visibility, the saved user's token and the next started
 * intent. Every test starts from AppHost.prepare, an idle looper and a freshly set up page, and
 * tearDown calls AppHost.stopCountdowns. The static helpers idle, type, click, waitForToast and
 * waitForFinish are also imported by LSSettingPageTest, so changing them changes both test
 * classes. The wait helpers run Flow.idle at most 500 times and then assert, so an outcome that
 * never comes fails the test instead of hanging it.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.views.pwd.TimeButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LSLoginPageTest {

    /**
     * A new page is set up before each test, so no field text, mode or countdown carries over
     * between tests.
     */
    private LSLoginPage page;

    @Before
    public void setUp() {
        AppHost.prepare();
        // Runs main-thread tasks already posted during prepare before the activity is created.
        idle();
        page = Robolectric.setupActivity(LSLoginPage.class);
    }

    @After
    public void tearDown() {
        // Runs after every test, including the code-mode test that leaves the code button counting
        // down.
        AppHost.stopCountdowns();
    }

    @Test
    public void passwordLoginSavesTheUserAndCloses() {
        // The account must exist on the test server before its phone and password can log in.
        register("13708000010", "pw10");
        Robolectric.setupActivity(MainActivity.class);
        type(page, R.id.et_phone_num, "13708000010");
        type(page, R.id.et_phone_pwd, "pw10");
        click(page, R.id.tv_login);
        // The login answer arrives after the click's single idle, so the looper is pumped until
        // the page finishes.
        waitForFinish(page);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A non-empty token shows that the logged-in user was stored in the application instance.
        assertFalse(LsApplication.getInstance().getUserInfo().token.isEmpty());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirToast() {
        register("13708000011", "pw11");
        // Validation runs in order: phone first, then password, then the server check, and each
        // click stops at the first empty field.
        click(page, R.id.tv_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_phone_num, "13708000011");
        click(page, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_phone_pwd, "wrong");
        click(page, R.id.tv_login);
        // A wrong password is only rejected by the server, so its toast comes later and has to be
        // waited for.
        waitForToast("手机号或密码错误");
        // After a failed login the page stays open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void codeModeSendsACodeCountsDownAndLogsIn() {
        register("13708000012", "pw12");
        TextView modeLink = (TextView) page.findViewById(R.id.login_activity_code_login);
        click(page, R.id.login_activity_code_login);
        // The same link view toggles between two labels, and in code mode ll_mid is shown and
        // ll_down is hidden.
        assertEquals("密码登录", modeLink.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_mid).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_down).getVisibility());
        type(page, R.id.et_phone_num, "13708000012");
        click(page, R.id.tv_login);
        // With a phone number but no code, the login is rejected locally before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(page, R.id.tv_getcode);
        waitForToast("短信发送成功，请注意查收");
        TimeButton codeButton = (TimeButton) page.findViewById(R.id.tv_getcode);
        // A remaining count of 0 means the countdown hasn't started yet, so the looper is pumped
        // until it has, for at most 500 rounds.
        for (int i = 0; i < 500 && codeButton.getTimeRemainCount() == 0; i++) {
            Flow.idle();
        }
        assertTrue(codeButton.getTimeRemainCount() >= 59);
        // While counting, the label is the live count followed by a fixed suffix, and the button
        // stays disabled.
        assertEquals(codeButton.getTimeRemainCount() + "秒后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());

        // lastCode returns the code the test server issued for this number.
        type(page, R.id.et_phone_code, ShopServer.lastCode("13708000012"));
        click(page, R.id.tv_login);
        waitForFinish(page);
        assertFalse(LsApplication.getInstance().getUserInfo().token.isEmpty());

        // The page is finishing but its views still respond, and a second click restores the
        // password-mode label and visibilities.
        click(page, R.id.login_activity_code_login);
        assertEquals("验证码登录", modeLink.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_mid).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_down).getVisibility());
    }

    @Test
    public void thirdPartyLoginWithoutClientToastsAndAnUnknownUnionIdOpensBinding() {
        click(page, R.id.login_activity_qq);
        assertEquals("您未安装客户端", ShadowToast.getTextOfLatestToast());
        // Clearing toasts ensures the next assertion reads the second button's toast and not the
        // first one's.
        ShadowToast.reset();
        click(page, R.id.login_activity_wenchat);
        assertEquals("您未安装客户端", ShadowToast.getTextOfLatestToast());

        // what the sign-in listener hands on when WeChat gives a unionid
        page.handleMessage(Message.obtain(null, 1, "wx-unknown"));
        // A message with what 1 and an unknown id opens RegisterAndResetActivity with actionType
        // 2, bindType "1" and the same id in unionid.
        Intent bind = Flow.next();
        assertEquals(RegisterAndResetActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("actionType", -1));
        assertEquals("1", bind.getStringExtra("bindType"));
        assertEquals("wx-unknown", bind.getStringExtra("unionid"));
    }

    static void idle() {
        // Runs only the tasks already due on the main looper and doesn't move the clock, so
        // delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling right after the click makes synchronous results such as validation toasts
        // readable at once.
        idle();
    }

    static void waitForToast(String text) {
        // Stops early as soon as the latest toast equals the text, and the assertion after the
        // loop reports the last toast seen if it never does.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Flow.idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void waitForFinish(Activity activity) {
        // Same bounded pumping as waitForToast, ending once the activity reports it is finishing.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Flow.idle();
        }
        assertTrue(activity.isFinishing());
    }
}
