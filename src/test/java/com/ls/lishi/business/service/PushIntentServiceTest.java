/*
 * Checks the push service's two hand-offs into the app. The first test intercepts the client-id
 * callback the push manager queues on the main looper, logs a user in and then runs the callback.
 * It expects the id saved in preferences and bound on the test server to that user. After a
 * logout, re-initialising the manager hands the id out again and the binding becomes empty.
 * boundTo polls the server through idle() until the binding changes. The second test delivers a
 * payload and expects two things: a notification whose tap opens MainActivity with the forward
 * URL, and a dialog on the current page whose confirm button yields the same URL.
 */
package com.ls.lishi.business.service;

import static com.ls.lishi.testhost.Flow.idle;
import static com.ls.lishi.testhost.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aClientIdHandedAfterLoginIsSavedAndBoundToTheUserAndToNoneLoggedOut() {
        // the push service hands its client id out on the main looper: hold it until a user logged in
        Message handOut = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (handOut.getCallback() == null
                || !handOut.getCallback().getClass().getName().startsWith(PushManager.class.getName())) {
            handOut = ReflectionHelpers.getField(handOut, "next");
        }
        Runnable clientId = handOut.getCallback();
        // Removing the callback keeps the looper from running it before login; the test runs it
        // itself afterwards.
        handOut.getTarget().removeCallbacks(clientId);
        UserInfo user = Flow.logIn();
        String id = PushManager.getInstance().getClientId();
        // The binding as it stands before the hand-off, so boundTo can wait for it to change.
        String before = ShopServer.clientUser(id);

        clientId.run();
        assertEquals(id, app.getSharedPreferences("LiShi", Context.MODE_PRIVATE).getString("PUSH_CLIENT_ID", null));
        String mobile = boundTo(id, before);
        // The bound value is a mobile number, and the nickname is that number masked: for
        // 13708000040 the first three characters and everything from index 7 give 137****0040.
        assertEquals(user.nickname, mobile.substring(0, 3) + "****" + mobile.substring(7));

        // logged out, the next start hands the id again: bound to no user
        LsApplication.getInstance().saveUserInfo(null);
        PushManager.getInstance().initialize(app, PushService.class);
        assertEquals("", boundTo(id, mobile));
    }

    /**
     * Idles up to 250 times while the server's binding for clientId still equals before, then
     * returns the binding whatever it is. If nothing changed, the caller's assert fails on the old
     * value.
     */
    private static String boundTo(String clientId, String before) {
        for (int i = 0; i < 250 && Objects.equals(ShopServer.clientUser(clientId), before); i++) {
            idle();
        }
        return ShopServer.clientUser(clientId);
    }

    @Test
    public void aMessageShowsANotificationAndADialogWhoseConfirmForwardsItsUrl() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        String url = ShopServer.baseUrl() + "/goods/2";
        PushManager.getInstance().deliverPayload(("{\"title\":\"新品\",\"content\":\"新品上架\",\"forwardUrl\":\""
                + url + "\"}").getBytes(StandardCharsets.UTF_8));
        idle();
        // Clears the activities started during delivery, so the one read below is the one the
        // notification tap starts.
        shadowOf(app).clearNextStartedActivities();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新品", shadowOf(notification).getContentTitle().toString());
        assertEquals("新品上架", shadowOf(notification).getContentText().toString());
        // Sending the content intent records the activity it starts on the application's shadow.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(url, tap.getStringExtra("PUSH_RECEIVER"));

        // shown on the page in front: the home tab's page inside MainActivity
        DialogFragment fragment = (DialogFragment) LsApplication.getInstance().getCurrentActivity()
                .getFragmentManager().findFragmentByTag("LsDialogFragment");
        // The fragment is found by its tag on the current activity, which is the home tab's page
        // rather than MainActivity itself.
        Dialog dialog = fragment.getDialog();
        assertEquals("新品", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新品上架", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The confirm button is btn2; tapping it must yield the payload's forward URL.
        assertEquals(url, tap(dialog.findViewById(R.id.btn2)));
    }
}
