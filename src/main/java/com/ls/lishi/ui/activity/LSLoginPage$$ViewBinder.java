/*
 * Binds the login screen's views and click handlers onto an LSLoginPage. bind looks up each view
 * by resource id in source and stores three of them in the target's fields. Six views get
 * debouncing click listeners that forward to the target's click methods, and the view behind
 * mLoginChose is both stored and clickable. unbind clears only the three stored references. The
 * quoted description strings appear in ButterKnife's error when a required view is missing or has
 * the wrong type.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class LSLoginPage$$ViewBinder<T extends LSLoginPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_activity_actionbar, "field 'mCommonActionBar'");
    target.mCommonActionBar = finder.castView(view, R.id.login_activity_actionbar, "field 'mCommonActionBar'");
    view = finder.findRequiredView(source, R.id.login_activity_pwdview, "field 'pcvAcc'");
    target.pcvAcc = finder.castView(view, R.id.login_activity_pwdview, "field 'pcvAcc'");
    // This one lookup feeds both the mLoginChose field and the clickPhoneLogin listener, so its
    // description names both.
    view = finder.findRequiredView(source, R.id.login_activity_code_login, "field 'mLoginChose' and method 'clickPhoneLogin'");
    target.mLoginChose = finder.castView(view, R.id.login_activity_code_login, "field 'mLoginChose'");
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does
    // not start two toggles or two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickPhoneLogin();
      }
    });
    // Views used only for clicks are looked up but never stored on the target, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_login, "method 'clickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "method 'clickForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickForgetPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.login_activity_register, "method 'clickRegisterNew'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickRegisterNew();
      }
    });
    view = finder.findRequiredView(source, R.id.login_activity_qq, "method 'cilckQQLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cilckQQLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.login_activity_wenchat, "method 'cilckWeChatLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cilckWeChatLogin();
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mCommonActionBar = null;
    target.pcvAcc = null;
    target.mLoginChose = null;
  }
}
