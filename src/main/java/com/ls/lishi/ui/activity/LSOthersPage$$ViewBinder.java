/*
 * Binds LSOthersPage's pull-to-refresh container, list and empty view by resource id, and each
 * lookup is required, so a missing view fails the bind. No click listeners are attached. unbind
 * nulls the same three fields.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ls.lishi.R;

public class LSOthersPage$$ViewBinder<T extends LSOthersPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.otherpage_pull_to_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.otherpage_pull_to_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.others_list_view, "field 'mJazzyListView'");
    target.mJazzyListView = finder.castView(view, R.id.others_list_view, "field 'mJazzyListView'");
    view = finder.findRequiredView(source, R.id.otherspage_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.otherspage_empty_view, "field 'mEmptyView'");
  }

  /**
   * The nulled fields match exactly the three set in bind.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.mJazzyListView = null;
    target.mEmptyView = null;
  }
}
