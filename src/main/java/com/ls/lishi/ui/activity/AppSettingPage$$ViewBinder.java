/*
 * Wires AppSettingPage's bound fields and its clear-cache click to views in the inflated layout;
 * bind must run before the activity touches those fields, and unbind clears them again.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class AppSettingPage$$ViewBinder<T extends AppSettingPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted label in its message when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.appsetting_activity_actionbar, "field 'mCommonActionBar'");
    target.mCommonActionBar = finder.castView(view, R.id.appsetting_activity_actionbar, "field 'mCommonActionBar'");
    view = finder.findRequiredView(source, R.id.setting_push, "field 'mToggleButton'");
    target.mToggleButton = finder.castView(view, R.id.setting_push, "field 'mToggleButton'");
    view = finder.findRequiredView(source, R.id.setting_cache_size, "field 'mCacheSize'");
    target.mCacheSize = finder.castView(view, R.id.setting_cache_size, "field 'mCacheSize'");
    view = finder.findRequiredView(source, R.id.setting_clear_cache, "method 'onClickClearCache'");
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap leads to
    // one cache clear.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickClearCache();
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the three fields are released; the click listener stays on its view.
    target.mCommonActionBar = null;
    target.mToggleButton = null;
    target.mCacheSize = null;
  }
}
