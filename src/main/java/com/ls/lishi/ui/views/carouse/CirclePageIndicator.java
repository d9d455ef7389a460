package com.ls.lishi.ui.views.carouse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Indicator that follows its ViewPager by itself: it listens to the pager's page events, moves the
 * ring to the selected page and hands every event on to the listener set by its owner.
 */
public class CirclePageIndicator extends Indicator implements PageIndicator {

    private ViewPager.OnPageChangeListener listener;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager must have its adapter before the indicator is measured or a page is selected.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateOffset(position, 0);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
