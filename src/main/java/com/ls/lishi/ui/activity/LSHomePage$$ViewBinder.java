/*
 * Connects the home page activity to its layout. bind looks up each required view by resource id,
 * casts it to the field's type and stores it on the target. It then attaches debounced click
 * listeners to the scan, search and message views, which call the matching handlers. unbind clears
 * the six view fields so the target no longer holds them, while the click listeners stay on the
 * views. bind must run after the target's layout is set, because findRequiredView fails when an id
 * is not found.
 */
package com.ls.lishi.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;
import com.ls.lishi.ui.views.EmptyView;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;

public class LSHomePage$$ViewBinder<T extends LSHomePage> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each id names the field or method being bound, so a missing or wrongly
   * typed view is reported against that member.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The local view is reused for the three click targets, which are only needed long enough to
    // set their listeners.
    View view;
    target.mMessageCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_searchbar_message_count, "field 'mMessageCount'"), R.id.home_searchbar_message_count, "field 'mMessageCount'");
    target.mPullToRefreshView = (PullToRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.homepage_pull_to_refresh_view, "field 'mPullToRefreshView'"), R.id.homepage_pull_to_refresh_view, "field 'mPullToRefreshView'");
    target.mEmptyView = (EmptyView) finder.castView((View) finder.findRequiredView(source, R.id.homepage_empty_view, "field 'mEmptyView'"), R.id.homepage_empty_view, "field 'mEmptyView'");
    target.mJazzyListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.homepage_list_view, "field 'mJazzyListView'"), R.id.homepage_list_view, "field 'mJazzyListView'");
    // mFloatLayout is declared as a plain View, so it needs no cast.
    target.mFloatLayout = (View) finder.findRequiredView(source, R.id.home_page_float_layout, "field 'mFloatLayout'");
    target.mFloatTagTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_page_float_text, "field 'mFloatTagTv'"), R.id.home_page_float_text, "field 'mFloatTagTv'");
    view = (View) finder.findRequiredView(source, R.id.home_searchbar_scan, "method 'onClickJumpScan'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not fire the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickJumpScan();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.home_search_jump_search, "method 'onClickJumpSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickJumpSearch();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.home_searchbar_message, "method 'onClickJumpMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickJumpMessage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMessageCount = null;
    target.mPullToRefreshView = null;
    target.mEmptyView = null;
    target.mJazzyListView = null;
    target.mFloatLayout = null;
    target.mFloatTagTv = null;
  }
}
