/*
 * Looks up LSScanPage's action bar and scan view by id in the inflated layout, stores them in the
 * page's fields, and clears both fields on unbind. findRequiredView fails with the quoted field
 * description if either id is missing, so the layout must contain both views before onCreate uses
 * them.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ls.lishi.R;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.scan.ScanMainView;

public class LSScanPage$$ViewBinder<T extends LSScanPage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scan_activity_actionbar, "field 'mCommonActionBar'");
    target.mCommonActionBar = finder.castView(view, R.id.scan_activity_actionbar, "field 'mCommonActionBar'");
    view = finder.findRequiredView(source, R.id.view_scan, "field 'mScanMainView'");
    target.mScanMainView = finder.castView(view, R.id.view_scan, "field 'mScanMainView'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the views themselves are left unchanged.
    target.mCommonActionBar = null;
    target.mScanMainView = null;
  }
}
