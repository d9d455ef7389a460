/*
 * Wires up RegisterAndResetActivity's views. Bind looks up four required views by id, casts them
 * into the activity's fields and attaches click handlers to the submit button and the go-login
 * layout. findRequiredView throws when an id is missing from the bound layout, so all four ids
 * must stay present. The handlers use DebouncingOnClickListener, which ignores clicks that come
 * too soon after one it just handled, and then call onClickCommitBtn or onClickGoLogin. unbind
 * only nulls the fields, so the listeners stay on the views.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class RegisterAndResetActivity$$ViewBinder<T extends com.ls.lishi.ui.activity.RegisterAndResetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_activity_actionbar, "field 'mCommonActionBar'");
    target.mCommonActionBar = finder.castView(view, R.id.register_activity_actionbar, "field 'mCommonActionBar'");
    view = finder.findRequiredView(source, R.id.register_activity_pwdview, "field 'mPwdChangeView'");
    target.mPwdChangeView = finder.castView(view, R.id.register_activity_pwdview, "field 'mPwdChangeView'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'mCommitBtn' and method 'onClickCommitBtn'");
    target.mCommitBtn = finder.castView(view, R.id.tv_login, "field 'mCommitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCommitBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.register_go_login, "field 'mGoLoginLayout' and method 'onClickGoLogin'");
    target.mGoLoginLayout = finder.castView(view, R.id.register_go_login, "field 'mGoLoginLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickGoLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCommonActionBar = null;
    target.mPwdChangeView = null;
    target.mCommitBtn = null;
    target.mGoLoginLayout = null;
  }
}
