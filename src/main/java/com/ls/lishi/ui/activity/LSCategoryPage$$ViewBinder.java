/*
 * Wires LSCategoryPage's five bound views and three click handlers to views in the inflated
 * layout. bind fetches each id with findRequiredView, which fails with the quoted label if the id
 * is missing, and casts the view into the matching field. It routes the scan, search and message
 * clicks through debouncing listeners to the page's methods. unbind nulls the five fields but
 * leaves the click listeners attached.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class LSCategoryPage$$ViewBinder<T extends LSCategoryPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_searchbar_message_count, "field 'mMessageCount'");
    target.mMessageCount = finder.castView(view, R.id.home_searchbar_message_count, "field 'mMessageCount'");
    view = finder.findRequiredView(source, R.id.category_menu, "field 'mMenuListView'");
    target.mMenuListView = finder.castView(view, R.id.category_menu, "field 'mMenuListView'");
    view = finder.findRequiredView(source, R.id.category_main_list_view, "field 'mMainListView'");
    target.mMainListView = finder.castView(view, R.id.category_main_list_view, "field 'mMainListView'");
    view = finder.findRequiredView(source, R.id.category_content_layout, "field 'mCategoryContentLayout'");
    // mCategoryContentLayout is declared as a plain View, so the found view is assigned without a
    // cast.
    target.mCategoryContentLayout = view;
    view = finder.findRequiredView(source, R.id.category_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.category_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.home_searchbar_scan, "method 'onClickJumpScan'");
    // Debouncing drops clicks that follow too closely, so a double tap runs onClickJumpScan once;
    // the same holds for the search and message listeners below.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickJumpScan();
        }
      });
    view = finder.findRequiredView(source, R.id.home_search_jump_search, "method 'onClickJumpSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickJumpSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.home_searchbar_message, "method 'onClickJumpMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickJumpMessage();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mMessageCount = null;
    target.mMenuListView = null;
    target.mMainListView = null;
    target.mCategoryContentLayout = null;
    target.mEmptyView = null;
  }
}
