/*
 * Finds the view with the platform tabhost id in the activity's layout and casts it into
 * MainActivity.tabHost on bind, and clears that field again on unbind.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends com.ls.lishi.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabHost'");
    target.tabHost = finder.castView(view, android.R.id.tabhost, "field 'tabHost'");
  }

  @Override public void unbind(T target) {
    target.tabHost = null;
  }
}
