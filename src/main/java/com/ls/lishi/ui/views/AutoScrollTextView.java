/*
 * Cycles through a list of text lines in a TextSwitcher, sliding each new line up into place at a
 * fixed interval. Styling comes from XML attributes read in the constructor and is applied in
 * makeView, which the switcher calls to build its child TextViews. A Handler drives the loop:
 * message 1001 shows the next line and reschedules itself while there is more than one line, and
 * message 1002 cancels pending ticks. Taps on the visible line report its position in the list to
 * an OnItemClickListener.
 */
package com.ls.lishi.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ls.lishi.R;
import com.ls.lishi.utils.CommUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动上下轮播的TextView
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    private boolean running = false;
    private int scrollInterval = 3000;            //轮播时间ms
    private int animDuration = 500;               //动画效果时间

    private float textSize = 12;            //字体大小
    private int paddingHorizontal = 20;
    private int paddingTop = 0;            //文字的上padding
    private int paddingBottom = 0;
    private int textColor = Color.BLACK;

    private OnItemClickListener onItemClickListener;
    private Drawable drawable = null;
    //内部变量
    private ArrayList<CharSequence> textList;            //存储待显示的文字
    /**
     * Starts at -1 so the first tick shows index 0; it only grows, and readers reduce it modulo
     * the list size.
     */
    private int currentIndex = -1;            //当前显示的Text项的索引的数值
    private Handler handler;

    public AutoScrollTextView(Context context) {
        // With null attributes every setting keeps its field default except animDuration, which
        // takes the fallback 300 given in the two-argument constructor.
        this(context, null);
        this.context = context;
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attributes must be read before init(), because setFactory there builds the child
        // TextViews right away from these fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollTextView);
        textSize = a.getDimension(R.styleable.AutoScrollTextView_scrollTextSize, textSize);
        paddingHorizontal = (int) a.getDimension(R.styleable.AutoScrollTextView_scrollPaddingHorizontal, paddingHorizontal);
        paddingTop = (int) a.getDimension(R.styleable.AutoScrollTextView_scrollPaddingTop, paddingTop);
        paddingBottom = (int) a.getDimension(R.styleable.AutoScrollTextView_scrollPaddingBottom, paddingBottom);
        drawable = a.getDrawable(R.styleable.AutoScrollTextView_scrollDrawable);
        scrollInterval = a.getInteger(R.styleable.AutoScrollTextView_scrollInterval, scrollInterval);
        animDuration = a.getInteger(R.styleable.AutoScrollTextView_scrollDuration, 300);
        textColor = a.getColor(R.styleable.AutoScrollTextView_scrollTextColor, Color.BLACK);
        a.recycle();

        init();
    }

    private void init() {
        textList = new ArrayList<CharSequence>();
        handler = new AutoScrollTextHandler(this);

        setFactory(this);
        // Each new line slides up from 100 px below into place while the old one slides 100 px up
        // and out, so text always moves upward.
        Animation in = new TranslateAnimation(0, 0, 100f, 0);
        in.setDuration(animDuration);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0, 0, 0, -100f);
        out.setDuration(animDuration);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // The running flag makes repeated calls harmless; stopScroll clears it, including the call
        // the handler makes when the list has one line or fewer.
        if (!running) {
            running = true;
            // A stop still queued would drop the tick queued here.
            handler.removeMessages(1002);
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        running = false;
        // Pending 1001 messages are dropped at the call and again when this 1002 is handled.
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1002);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setMaxLines(1);
        // Padding rule: a top or bottom of 0 is replaced by paddingHorizontal. With defaults
        // (horizontal 20, top 0, bottom 0) every side gets 20; with top 8 and bottom 0 the result
        // is 20, 8, 20, 20.
        if (paddingBottom > 0 && paddingTop > 0) {
            tv.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        } else if (paddingBottom > 0 && paddingTop == 0) {
            tv.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingBottom);
        } else if (paddingBottom == 0 && paddingTop > 0) {
            tv.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingHorizontal);
        } else {
            tv.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal);
        }
        tv.setTextColor(textColor);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // textSize is read as a pixel dimension and passed through CommUtil.px2sp before
        // setTextSize, whose single-argument form takes sp units.
        tv.setTextSize(CommUtil.px2sp(getContext(), textSize));
        tv.setClickable(true);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first tick reports 0; after that the index is wrapped, so with
                // three lines and currentIndex 4 the listener gets 1.
                if (onItemClickListener != null && textList.size() > 0) {
                    if (currentIndex != -1) {
                        onItemClickListener.onItemClick(currentIndex % textList.size());
                    } else {
                        onItemClickListener.onItemClick(0);
                    }
                }
            }
        });
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置要显示的文字
     */
    public void setTextList(List<CharSequence> msgs) {
        // Resets the position so the next tick shows the first new line; it does not start or
        // restart scrolling by itself.
        textList.clear();
        textList.addAll(msgs);
        currentIndex = -1;
    }

    /**
     * 滚动TextView的自定义handler
     */
    static class AutoScrollTextHandler extends Handler {

        private SoftReference<AutoScrollTextView> viewRef;

        public AutoScrollTextHandler(AutoScrollTextView view) {
            // The soft reference lets the view be reclaimed while messages are still queued;
            // handleMessage then does nothing.
            viewRef = new SoftReference<AutoScrollTextView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoScrollTextView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1001:        //开始滚动文字
                        if (view.textList.size() > 0) {
                            view.currentIndex++;
                            view.setText(view.textList.get(view.currentIndex % view.textList.size()));
                        }
                        // With zero or one line there is nothing to rotate, so the loop stops
                        // itself and clears running, which lets a later startScroll begin again.
                        if (view.textList.size() > 1) {
                            view.handler.sendEmptyMessageDelayed(1001, view.scrollInterval);
                        } else {
                            view.stopScroll();
                        }
                        break;
                    case 1002:        //停止滚动文字
                        view.handler.removeMessages(1001);
                        break;
                }
            }
        }
    }

    /**
     * 文字项点击的监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
