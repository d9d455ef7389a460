package com.ls.lishi.testhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Random;

import rx.Observable;
import rx.functions.Action1;

import shopserver.ShopServer;

/**
 * Test steps shared by the page tests: letting replies arrive, catching the page a tap opens,
 * taking the network away, pulling a list, and logging a new user in as the register page does.
 */
public final class Flow {
    private static NetworkInfo network;

    private Flow() {
    }

    /** Lets the io threads answer and runs what they hand to the main looper. */
    public static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started (ARouter hands on from its interceptor thread), or null. */
    public static Intent next() {
        Intent intent = null;
        for (int i = 0; i < 150 && intent == null; i++) {
            idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** The url of the next web page opened, or the class of the next native page, or null. */
    public static String opened() {
        Intent intent = next();
        return intent == null ? null : intent.hasExtra("mUrl") ? intent.getStringExtra("mUrl")
                : intent.getComponent().getClassName();
    }

    /** Taps the view, and answers what it opens as opened() does. */
    public static String tap(View view) {
        view.performClick();
        return opened();
    }

    /** Waits for the view to show text, and answers what it shows. */
    public static String await(TextView view, String text) {
        for (int i = 0; i < 250 && !view.getText().toString().equals(text); i++) {
            idle();
        }
        return view.getText().toString();
    }

    /** The view type of each row, in order. */
    public static String types(ListAdapter adapter) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.append(adapter.getItemViewType(i));
        }
        return types.toString();
    }

    /** Waits for the list's first rows. */
    public static ListView filled(ListView list) {
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            idle();
        }
        return list;
    }

    /** Takes the network away, or gives it back. */
    public static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** The value or the error of a loader call. */
    public static Object await(Observable<?> call) {
        final Object[] out = new Object[1];
        call.subscribe(new Action1<Object>() {
            @Override
            public void call(Object value) {
                out[0] = value;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                out[0] = e;
            }
        });
        for (int i = 0; i < 500 && out[0] == null; i++) {
            idle();
        }
        return out[0];
    }

    /** Makes an account at the stand-in as the register page does; returns its user. */
    public static UserInfo register(String mobile, String password) {
        await(new LiShiLoader().sendMobileCode(mobile, "0"));
        return (UserInfo) await(new LiShiLoader().register(ShopServer.lastCode(mobile), mobile, password));
    }

    /** Registers a new mobile and saves the user, as the register page does. */
    public static UserInfo logIn() {
        String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        UserInfo user = register(mobile, "pw" + mobile);
        LsApplication.getInstance().saveUserInfo(user);
        return user;
    }

    /** Drags the view down by most of the screen and lets go, as a user pulls to refresh. */
    public static void pull(ViewGroup view) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, i == 0 ? 10 : 700, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    /** The row of the list at position, made by its adapter and laid out as the list would. */
    public static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        return row;
    }
}
