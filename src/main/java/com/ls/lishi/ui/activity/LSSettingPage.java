/*
 * Shows the settings screen and routes each row tap. The security and linked-account rows open web
 * pages in the app only for a logged-in user. App settings open through an ARouter path, the about
 * page opens without a login check, and the share row opens a share dialog. Logout sends the
 * stored token to the server. On success it clears cookies and the saved user, posts LogOutEvent
 * and closes the page; on failure it shows the Fault message or a default error. onResume shows or
 * hides the logout button according to whether a token is stored.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.ShareDialog;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.CookieUtils;
import com.ls.lishi.utils.StringUtil;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class LSSettingPage extends BaseActivity implements CommonActionBar.ActionListener {
    @Bind(R.id.setting_activity_actionbar)
    CommonActionBar mCommonActionBar;
    @Bind(R.id.setting_activity_about_verion)
    TextView mVersionName;
    @Bind(R.id.setting_activity_logout)
    TextView mLogoutBtn;

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onShare() {

    }

    @OnClick(R.id.setting_activity_security)
    public void onClickSecurity() {
        // The web page opens only when redirectToLoginIfNeeded returns false; otherwise the login
        // redirect is left to handle the tap.
        if (!LsApplication.getInstance().redirectToLoginIfNeeded()) {
            //登录状态直接进Webview
            String url = "https://" + Api.webHost + "/?r=ucenter/default/safe";
            LsWebViewBridge.commonForward(url);
        }
    }

    @OnClick(R.id.setting_activity_relative)
    public void onClickRelative() {
        // Uses the same login gate as the security row, then opens the third-party account page.
        if (!LsApplication.getInstance().redirectToLoginIfNeeded()) {
            //登录状态直接进Webview
            String url = "https://" + Api.webHost + "/?r=ucenter/third";
            LsWebViewBridge.commonForward(url);
        }
    }

    @OnClick(R.id.setting_activity_appset)
    public void onClickAppset() {
        ARouter.getInstance().build("/lishi/AppSettingPage").navigation();


    }

    @OnClick(R.id.setting_activity_tofriend)
    public void onClickTofriend() {
       // The logo URL is built from Api.imageHost, while the shared link below is a fixed address.
       String shareLogo = "https://" + Api.imageHost + "/wx/images/logo_2.png" ;

        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareInfo(
                "",
                shareLogo,
                "",
                "https://mb.storefront.example/");

        dialog.show();
    }

    @OnClick(R.id.setting_activity_about)
    public void onClickAbout() {
        String url = "https://" + Api.webHost + "/?r=ucenter/default/about";
        LsWebViewBridge.commonForward(url);
    }

    @OnClick(R.id.setting_activity_logout)
    public void onClickLogout() {
        // The check runs before showLoading, so no loading indicator appears when there is no
        // network.
        if (!CommUtil.isNetworkAvailable(LSSettingPage.this)) {
            Toast.makeText(LSSettingPage.this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the success and the error callbacks call hideLoading, so the indicator is removed
        // either way.
        showLoading();
        new LiShiLoader().logout(LsApplication.getInstance().getUserInfo().token).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                hideLoading();
                // The local session is cleared only after the server accepts the logout. A failed
                // request leaves the stored user and cookies untouched.
                CookieUtils.clearCookies(LSSettingPage.this);
                LsApplication.getInstance().saveUserInfo(null);
                // The event is posted after saveUserInfo(null), so listeners see the user already
                // cleared.
                EventBus.getDefault().post(new LogOutEvent());
                finish();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                hideLoading();
                // A Fault carries a server-supplied message. Any other error, such as a network
                // exception, gets the generic request_default_error text.
                if (e instanceof Fault) {
                    Fault fault = (Fault) e;
                    Toast.makeText(LSSettingPage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LSSettingPage.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingactivity);
        // Passing the activity as both target and source binds fields and click listeners against
        // its own view tree.
        ButterKnife.bind(this, this);
        mCommonActionBar.setActionListener(this);
        mVersionName.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so a login or logout done on another page is reflected
        // when the user comes back.
        if (StringUtil.isEmpty(LsApplication.getInstance().getUserInfo().token)) {
            mLogoutBtn.setVisibility(View.GONE);
        } else {
            mLogoutBtn.setVisibility(View.VISIBLE);
        }
    }
}
