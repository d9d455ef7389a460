/*
 * Looks up the action bar's title, three icons and divider in its inflated layout, stores them in
 * the view's fields, and routes taps on the back, share and menu icons to clickBack, clickShare
 * and clickMenu through debounced listeners.
 */
package com.ls.lishi.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class CommonActionBar$$ViewBinder<T extends CommonActionBar> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required, so the inflated layout must contain all five ids or binding
        // fails with the quoted field description.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.icon_back, "field 'iconBack' and method 'clickBack'");
        target.iconBack = (ImageView) finder.castView(view, R.id.icon_back, "field 'iconBack'");
        // Debouncing ignores extra taps in quick succession, so a burst of taps on one icon gives
        // one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        view = finder.findRequiredView(source, R.id.icon_share, "field 'iconShare' and method 'clickShare'");
        target.iconShare = (ImageView) finder.castView(view, R.id.icon_share, "field 'iconShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShare();
            }
        });
        view = finder.findRequiredView(source, R.id.icon_menu, "field 'iconMenu' and method 'clickMenu'");
        target.iconMenu = (ImageView) finder.castView(view, R.id.icon_menu, "field 'iconMenu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMenu();
            }
        });
        // The divider is kept as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.action_bar_divider, "field 'divider'");
        target.divider = view;
    }

    @Override
    public void unbind(T target) {
        // All five fields are cleared; the click listeners set in bind stay on the icons.
        target.tvTitle = null;
        target.iconBack = null;
        target.iconShare = null;
        target.iconMenu = null;
        target.divider = null;
    }
}
