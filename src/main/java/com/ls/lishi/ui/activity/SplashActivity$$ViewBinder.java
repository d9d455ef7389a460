/*
 * Wires SplashActivity's pager, page indicator and enter button from the layout into the
 * activity's fields, and routes taps on the enter button to onClickEnter; unbind clears the same
 * three fields.
 */
package com.ls.lishi.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;
import com.ls.lishi.ui.views.carouse.CirclePageIndicator;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent, so the layout
        // must contain all three views.
        view = finder.findRequiredView(source, R.id.splash_viewPager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.splash_viewPager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.splash_indicator, "field 'mCirclePageIndicator'");
        target.mCirclePageIndicator = (CirclePageIndicator) finder.castView(view, R.id.splash_indicator, "field 'mCirclePageIndicator'");
        view = finder.findRequiredView(source, R.id.splash_enter, "field 'mEnter' and method 'onClickEnter'");
        target.mEnter = (TextView) finder.castView(view, R.id.splash_enter, "field 'mEnter'");
        // The debouncing listener ignores extra taps that arrive in quick succession, so one burst
        // of taps gives a single onClickEnter call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEnter();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listener stays on the enter view.
        target.mViewPager = null;
        target.mCirclePageIndicator = null;
        target.mEnter = null;
    }
}
