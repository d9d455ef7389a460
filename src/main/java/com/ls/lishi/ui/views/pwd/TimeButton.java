/*
 * A text view that shows a 60-second countdown after a verification code is requested.
 * startCountdown works out the seconds left from a start timestamp and starts a TimeThread. The
 * thread posts one message per second to timerHandler, and the handler updates the text and
 * remainCount on the thread that built the view. When the count reaches zero, the thread posts a
 * finish message that re-enables the view. Starting a new countdown cancels any running thread
 * first, so only one thread drives the text at a time.
 */
package com.ls.lishi.ui.views.pwd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ls.lishi.R;
import com.ls.lishi.utils.CommUtil;

public class TimeButton extends AppCompatTextView {
    /**
     * Cleared when a countdown finishes. No code here sets it back to true.
     */
    private boolean canRequest = true;
    /**
     * 剩余秒数
     */
    private int remainCount;

    private TimeThread timeThread;

    /**
     * Created in a field initializer, so the handler binds to the looper of the thread that
     * constructs the view. Message 10001 carries the seconds to show, and 10000 marks the end of
     * the countdown.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:// update button text
                    // The thread stores an autoboxed Integer in obj, and this cast unboxes it.
                    remainCount = (int) msg.obj;
                    setEnabled(false);
                    setText(String.format(getResources().getString(R.string.login_code_get), remainCount));
                    break;
                case 10000:// countdown finished
                    canRequest = false;
                    remainCount = 0;
                    setEnabled(true);
                    setText(canRequest ? "获取验证码" : "发送验证码");
                    break;
                default:
                    break;
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * Integer division truncates the elapsed time. A start 20.9 s ago gives 60 - 20 = 40. A start
     * of 0 counts as now and gives 60. A start more than 60 s ago gives zero or a negative value.
     */
    private int getRemainSeconds(long startMillis) {
        if (startMillis == 0) {
            startMillis = System.currentTimeMillis();
        }
        return (int) (60 - (System.currentTimeMillis() - startMillis) / 1000);
    }

    /**
     * 根据开始倒数的时间戳计算剩余秒数并开始倒数
     *
     * @param startMillis
     * @param hasShow 是否重新开始60秒倒数
     */
    public void startCountdown(long startMillis, boolean hasShow) {
        // Nothing starts unless CommUtil.isFastClick(1000L) returns false.
        if (!CommUtil.isFastClick(1000L)) {
            int seconds = getRemainSeconds(startMillis);
            // 停止正在运行的倒数线程
            if (timeThread != null && timeThread.isAlive()) {
                timeThread.cancel();
                timeThread = null;
            }
            if (hasShow) {// 重新开始60秒倒数
                startMillis = System.currentTimeMillis();
                timeThread = new TimeThread(60);
                timeThread.start();
            } else if (seconds > 0 && seconds < 60) {// 继续剩余的倒数
                timeThread = new TimeThread(seconds);
                timeThread.start();
            }
        }
    }

    private class TimeThread extends Thread {
        private int secondsLeft;
        /**
         * Volatile so that a cancel() call from the UI thread is seen by the running loop.
         */
        private volatile boolean cancelled = false;
        public TimeThread(int startSeconds) {
            this.secondsLeft = startSeconds;
        }
        public void cancel() {
            this.cancelled = true;
        }
        public void run() {
            if (cancelled) {
                return;
            }
            // Each value is posted before the sleep, so a 60-second run shows 60 down to 1 and
            // then posts the finish message about 60 s after starting.
            while (!cancelled && secondsLeft > 0) {
                Message msg = timerHandler.obtainMessage();
                msg.what = 10001;
                msg.obj = secondsLeft;
                timerHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                secondsLeft -= 1;
            }
            // A cancelled thread never posts the finish message, so it cannot re-enable the view
            // under a replacement countdown.
            if (cancelled) {
                return;
            }
            Message msg = timerHandler.obtainMessage();
            msg.what = 10000;
            timerHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the last value the handler applied, which is 0 after a finish. Before the first tick
     * is handled it still holds the previous value.
     */
    public int getTimeRemainCount() {
        return remainCount;
    }
}
