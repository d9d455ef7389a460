/*
 * Base for the app's activities: it locks portrait orientation, colours the status bar on Lollipop
 * and later, reports pause and resume to the analytics agent, and tracks lifecycle flags that
 * subclasses read. visible runs from onStart or onResume until onStop or onSaveInstanceState, and
 * resumed runs from onResume until onPause. A subclass that receives a refresh while not resumed
 * sets refreshPending. The next onResume then calls onRefreshRequested, which subclasses override,
 * calling super to clear the flag.
 */
package com.ls.lishi.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.ls.lishi.ui.views.LsLoadingDialog;
import com.ls.lishi.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private LsLoadingDialog loadingDialog;
    private boolean visible;
    protected boolean resumed;
    protected boolean refreshPending;

    public boolean isVisible() {
        return visible;
    }

    /**
     * The dialog is shown only while visible, so none is attempted after the state has been saved
     * or the activity has stopped; the dialog object is created once and reused.
     */
    public void showLoading() {
        if (isVisible()) {
            if (loadingDialog == null) {
                loadingDialog = new LsLoadingDialog();
            }
            loadingDialog.showLoadingDialog(this);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void onRefreshRequested() {
        refreshPending = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 固定屏幕方向为portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(false, this, Color.parseColor("#000000"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open so it does not outlive the activity.
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        visible = true;
        resumed = true;
        if (refreshPending) {
            onRefreshRequested();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        visible = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();
    }

}
