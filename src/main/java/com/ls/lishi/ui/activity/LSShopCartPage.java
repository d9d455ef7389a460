/*
 * Shows the cart tab as a full-screen web page: it hides the inherited action bar, loads the
 * fourth entry of Config.tabUrls, and enables pull to refresh.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ls.lishi.config.Config;

public class LSShopCartPage extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonActionBar.setVisibility(View.GONE);
        loadPage(Config.tabUrls[3]);
        mPullToRefreshView.setPullEnable(true);
    }
}
