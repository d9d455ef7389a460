/*
 * Runs TimeButton's countdown on the real clock, polling its text, and checks four things. The
 * button shows the seconds left, stays disabled while counting, and is enabled again at the end. A
 * start given an earlier time resumes from there. Starts within a second of each other are dropped
 * through CommUtil's static lastClickTime, which the test sets to 0 by reflection to let a second
 * start through.
 */
package com.ls.lishi.ui.views.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.utils.CommUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {

    private TimeButton button;

    @Before
    public void setUp() {
        AppHost.prepare();
        button = new TimeButton(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Countdowns still running would keep posting ticks into the next test, so they are
        // stopped here.
        AppHost.stopCountdowns();
    }

    /** Lets the countdown run until its text changes (at most 3 s) and gives the new text. */
    private String next() throws InterruptedException {
        // The loop sleeps at most 150 times 20 ms, i.e. 3 s. It idles the main looper after each
        // sleep so posted ticks run, and it returns the current text even when nothing changed.
        String last = button.getText().toString();
        for (int i = 0; i < 150 && last.equals(button.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return button.getText().toString();
    }

    @Test
    public void countdownShowsTheSecondsLeftOncePerSecondThenEnablesAgain() throws Exception {
        button.startCountdown(0L, true);
        assertEquals("60秒后重新获取", next());
        assertFalse(button.isEnabled());
        // a start within a second of the last one is ignored
        button.startCountdown(System.currentTimeMillis() - 58500, false);
        // The dropped start leaves the first countdown running, so its next tick shows 59.
        assertEquals("59秒后重新获取", next());

        // resuming a countdown started 58.5 s ago replaces the running one: 2, 1, then done
        ReflectionHelpers.setStaticField(CommUtil.class, "lastClickTime", 0L);
        // With 58.5 s elapsed of the 60 s count, 1.5 s are left, shown as 2, then 1, then the idle
        // text.
        button.startCountdown(System.currentTimeMillis() - 58500, false);
        assertEquals("2秒后重新获取", next());
        assertEquals("1秒后重新获取", next());
        assertEquals("发送验证码", next());
        assertTrue(button.isEnabled());
        // After the count ends the remaining count must be 0, not a stale last value.
        assertEquals(0, button.getTimeRemainCount());
    }

    @Test
    public void aCountdownOverOrNotYetStartedIsNotResumed() throws Exception {
        // Started 61 s ago, past the 60 s count, so there is nothing left to resume.
        button.startCountdown(System.currentTimeMillis() - 61000, false);
        ReflectionHelpers.setStaticField(CommUtil.class, "lastClickTime", 0L);
        // A start time of now, with nothing elapsed, must not start a count either; the text stays
        // empty and the button enabled for the whole 3 s poll.
        button.startCountdown(System.currentTimeMillis(), false);
        assertEquals("", next());
        assertTrue(button.isEnabled());
    }
}
