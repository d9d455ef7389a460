/*
 * Binds the twelve views of a PwdChangeView into its package-visible fields: its three input rows
 * with their dividers, the input fields, the clear and visibility icons, and the get-code button.
 * unbind sets all of them back to null.
 */
package com.ls.lishi.ui.views.pwd;

import android.view.View;

import butterknife.ButterKnife;

import com.ls.lishi.R;

public class PwdChangeView$$ViewBinder<T extends PwdChangeView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field name if the layout lacks
   * that id; castView then checks the view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_up, "field 'llUp'");
    target.llUp = finder.castView(view, R.id.ll_up, "field 'llUp'");
    // Dividers are plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.ll_up_divider, "field 'upLine'");
    target.upLine = view;
    view = finder.findRequiredView(source, R.id.et_phone_num, "field 'etPhoneNum'");
    target.etPhoneNum = finder.castView(view, R.id.et_phone_num, "field 'etPhoneNum'");
    view = finder.findRequiredView(source, R.id.iv_phone_clear, "field 'ivPhoneClear'");
    target.ivPhoneClear = finder.castView(view, R.id.iv_phone_clear, "field 'ivPhoneClear'");
    view = finder.findRequiredView(source, R.id.ll_mid, "field 'llMid'");
    target.llMid = finder.castView(view, R.id.ll_mid, "field 'llMid'");
    view = finder.findRequiredView(source, R.id.ll_mid_divider, "field 'midLine'");
    target.midLine = view;
    view = finder.findRequiredView(source, R.id.et_phone_code, "field 'etPhoneCode'");
    target.etPhoneCode = finder.castView(view, R.id.et_phone_code, "field 'etPhoneCode'");
    // The get-code view is cast to TimeButton, so the layout must declare that id with that class
    // or a subclass.
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tvGetCode'");
    target.tvGetCode = finder.castView(view, R.id.tv_getcode, "field 'tvGetCode'");
    view = finder.findRequiredView(source, R.id.ll_down, "field 'llDown'");
    target.llDown = finder.castView(view, R.id.ll_down, "field 'llDown'");
    view = finder.findRequiredView(source, R.id.ll_down_divider, "field 'downLine'");
    target.downLine = view;
    view = finder.findRequiredView(source, R.id.et_phone_pwd, "field 'etPhonePwd'");
    target.etPhonePwd = finder.castView(view, R.id.et_phone_pwd, "field 'etPhonePwd'");
    view = finder.findRequiredView(source, R.id.iv_pwd_show, "field 'ivPwdShow'");
    target.ivPwdShow = finder.castView(view, R.id.iv_pwd_show, "field 'ivPwdShow'");
  }

  /**
   * Clears every reference so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.llUp = null;
    target.upLine = null;
    target.etPhoneNum = null;
    target.ivPhoneClear = null;
    target.llMid = null;
    target.midLine = null;
    target.etPhoneCode = null;
    target.tvGetCode = null;
    target.llDown = null;
    target.downLine = null;
    target.etPhonePwd = null;
    target.ivPwdShow = null;
  }
}
