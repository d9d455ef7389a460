/*
 * Connects ScanMainView to its inflated layout. bind looks up each required child by id, casts it
 * into the matching field, and sends clicks on the flashlight layout to actionSwitchFlashlight
 * through a debouncing listener. unbind clears only the four fields and leaves the click listener
 * attached.
 */
package com.ls.lishi.ui.views.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class ScanMainView$$ViewBinder<T extends ScanMainView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the field when the id is absent, so the layout must
    // contain every one of these views.
    view = finder.findRequiredView(source, R.id.scan_zbarview, "field 'mZbarView'");
    target.mZbarView = finder.castView(view, R.id.scan_zbarview, "field 'mZbarView'");
    view = finder.findRequiredView(source, R.id.scan_tip_tv, "field 'mScanTipTV'");
    target.mScanTipTV = finder.castView(view, R.id.scan_tip_tv, "field 'mScanTipTV'");
    view = finder.findRequiredView(source, R.id.scan_flashlight_tv, "field 'mFlashlightTV'");
    target.mFlashlightTV = finder.castView(view, R.id.scan_flashlight_tv, "field 'mFlashlightTV'");
    view = finder.findRequiredView(source, R.id.scan_flashlight_iv, "field 'mFlashlightIV'");
    target.mFlashlightIV = finder.castView(view, R.id.scan_flashlight_iv, "field 'mFlashlightIV'");
    view = finder.findRequiredView(source, R.id.scan_main_flashlight_layout, "method 'actionSwitchFlashlight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.actionSwitchFlashlight();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mZbarView = null;
    target.mScanTipTV = null;
    target.mFlashlightTV = null;
    target.mFlashlightIV = null;
  }
}
