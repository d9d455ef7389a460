/*
 * Wires LSSettingPage to its layout. Three views are stored in fields, and six rows get click
 * listeners that call the page's matching onClick methods. Each listener is a
 * DebouncingOnClickListener, which drops a further click that arrives before the previous one has
 * been dispatched, so rapid taps do not run an action twice. Every lookup uses findRequiredView,
 * so a layout without any of these ids fails at bind time and names the missing field or method.
 */
package com.ls.lishi.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;
import com.ls.lishi.ui.views.CommonActionBar;

public class LSSettingPage$$ViewBinder<T extends LSSettingPage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_activity_actionbar, "field 'mCommonActionBar'");
    target.mCommonActionBar = finder.castView(view, R.id.setting_activity_actionbar, "field 'mCommonActionBar'");
    view = finder.findRequiredView(source, R.id.setting_activity_about_verion, "field 'mVersionName'");
    target.mVersionName = finder.castView(view, R.id.setting_activity_about_verion, "field 'mVersionName'");
    // The logout view is both stored in mLogoutBtn and given a listener, so the description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.setting_activity_logout, "field 'mLogoutBtn' and method 'onClickLogout'");
    target.mLogoutBtn = finder.castView(view, R.id.setting_activity_logout, "field 'mLogoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
    // This row and the rows after it are looked up only to attach listeners; the page keeps no
    // reference to them.
    view = finder.findRequiredView(source, R.id.setting_activity_security, "method 'onClickSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSecurity();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_activity_relative, "method 'onClickRelative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRelative();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_activity_appset, "method 'onClickAppset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAppset();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_activity_tofriend, "method 'onClickTofriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTofriend();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_activity_about, "method 'onClickAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAbout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three stored fields are cleared; the click listeners stay attached to their views.
    target.mCommonActionBar = null;
    target.mVersionName = null;
    target.mLogoutBtn = null;
  }
}
