package com.ls.lishi.ui.views.carouse;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ls.lishi.R;
import com.ls.lishi.business.adapter.HomePageCarouselViewPagerAdapter;
import com.ls.lishi.business.http.bean.HomePageAddsBean;

import java.util.List;

/**
 * Ad carousel of the home and shared purchase lists: a pager of ad pages with the page indicator
 * at its bottom. While attached to a window it turns to the next page every few seconds, going
 * back to the first page after the last.
 */
public class HomeCarouselView extends FrameLayout {

    private static final long TURN_INTERVAL = 4000;

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private HomePageCarouselViewPagerAdapter adapter;
    private List<HomePageAddsBean> data;
    private Handler handler = new Handler();

    private Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, TURN_INTERVAL);
        }
    };

    public HomeCarouselView(Context context) {
        super(context);
        // Same height as the ad pages: the design size scaled to the screen width.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int height = (int) ((long) getResources().getDimensionPixelSize(R.dimen.cardbag_carousel_view_height)
                * screenWidth / getResources().getDimensionPixelSize(R.dimen.cardbag_carousel_view_width));

        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        adapter = new HomePageCarouselViewPagerAdapter(context);

        indicator = new CirclePageIndicator(context, null);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A page turned by hand restarts the wait for the next automatic turn.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    restartTurning();
                }
            }
        });
    }

    /**
     * Shows the given ads from the first page. The same list again keeps the current page.
     */
    public void setCarouselData(List<HomePageAddsBean> list) {
        if (list == null || list == data) {
            return;
        }
        data = list;
        adapter.setData(list);
        // Setting the adapter again rebuilds the pages, so none keeps an earlier ad.
        viewPager.setAdapter(adapter);
        if (!list.isEmpty()) {
            indicator.updateOffset(0, 0);
        }
        indicator.requestLayout();
        restartTurning();
    }

    private void restartTurning() {
        handler.removeCallbacks(turnTask);
        if (data != null && getWindowToken() != null) {
            handler.postDelayed(turnTask, TURN_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
