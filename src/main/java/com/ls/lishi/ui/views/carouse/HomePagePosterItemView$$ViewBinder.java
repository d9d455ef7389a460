/*
 * Binds the root and image views of a HomePagePosterItemView into its public fields, and clears
 * them again on unbind. findRequiredView fails with the quoted field name when a view is absent.
 */
package com.ls.lishi.ui.views.carouse;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ls.lishi.R;

public class HomePagePosterItemView$$ViewBinder<T extends HomePagePosterItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mImageView = null;
  }
}
