/*
 * Binds WebViewActivity's four view fields to their layout ids, and unbind clears them again. Each
 * view is fetched with findRequiredView, which fails with the given field description if the id is
 * missing from the layout. castView then converts it to the field's declared type. The
 * ButterKnife.bind call in initViews depends on setContentView having run first.
 */
package com.ls.lishi.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ls.lishi.R;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.EmptyView;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field descriptions are used only to build the error message when a lookup or cast
    // fails.
    view = finder.findRequiredView(source, R.id.webview_activity_actionbar, "field 'mCommonActionBar'");
    target.mCommonActionBar = finder.castView(view, R.id.webview_activity_actionbar, "field 'mCommonActionBar'");
    view = finder.findRequiredView(source, R.id.webview_refresh_layout, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.webview_refresh_layout, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.common_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.common_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webview_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.webview_empty_view, "field 'mEmptyView'");
  }

  @Override
  public void unbind(T target) {
    target.mCommonActionBar = null;
    target.mPullToRefreshView = null;
    target.mWebView = null;
    target.mEmptyView = null;
  }
}
