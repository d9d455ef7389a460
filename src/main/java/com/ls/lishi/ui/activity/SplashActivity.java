/*
 * Shows a swipeable series of splash images and lets the user continue to MainActivity from the
 * last page. onCreate inflates one page view per drawable up front, hands them to an inner
 * PagerAdapter that reuses those same views, and attaches the circle indicator to the pager. A
 * page-change listener shows the enter button only on the final page, and tapping it starts
 * MainActivity with a custom transition and finishes this screen. On destroy it records in shared
 * preferences that the splash has been shown.
 */
package com.ls.lishi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ls.lishi.R;
import com.ls.lishi.ui.views.carouse.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity{

    private List<View> pageViews;

    @Bind(R.id.splash_viewPager)
    ViewPager mViewPager;

    @Bind(R.id.splash_indicator)
    CirclePageIndicator mCirclePageIndicator;     //indicator圆点

    @Bind(R.id.splash_enter)
    TextView mEnter;

    /**
     * Page order follows this array, and its length drives the page count, the indicator dots and
     * which page reveals the enter button.
     */
    private static final int[] splashImages = {R.drawable.splash_img2, R.drawable.splash_img3, R.drawable.splash_img4
            , R.drawable.splash_img5};

    @OnClick(R.id.splash_enter)
    public void onClickEnter() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.splash_anim_in, R.anim.splash_anim_out);
        // finish() comes after the transition override, so the splash leaves the back stack and
        // Back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashactivity);
        ButterKnife.bind(this);

        // Views are built once and kept for the activity's lifetime, so the adapter never
        // inflates; with the four images here this gives four pages.
        pageViews = new ArrayList<View>();
        for (int i=0; i<splashImages.length; i++) {
            View view = View.inflate(this, R.layout.splash_viewpager_item_layout, null);
            ImageView img = (ImageView)view.findViewById(R.id.splash_item_img);
            img.setImageResource(splashImages[i]);
            pageViews.add(view);
        }

        SplashPagerAdapter pagerAdapter = new SplashPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);

        // No page-selected event fires for the initial page, so with a single image the button
        // must be shown here; otherwise it starts hidden.
        if (splashImages.length <= 1) {
            mEnter.setVisibility(View.VISIBLE);
        } else {
            mEnter.setVisibility(View.GONE);
        }

        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four images only position 3 shows the button, and swiping back to any
                // earlier page hides it again.
                if (position == splashImages.length - 1) {
                    mEnter.setVisibility(View.VISIBLE);
                } else {
                    mEnter.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is written on every destroy, whether the user tapped enter or left the screen
        // another way.
        SharedPreferences pref = getSharedPreferences("LiShi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SPLASH_HAS_SHOWED", true);
        editor.apply();
    }

    class SplashPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return splashImages.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view itself is returned as the page key, which is why isViewFromObject
            // compares by identity.
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = pageViews.get(position);
            container.removeView(v);
        }
    }

}
