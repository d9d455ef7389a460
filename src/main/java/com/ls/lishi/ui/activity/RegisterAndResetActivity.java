/*
 * Runs one screen for three phone-based account flows chosen by actionType: 0 registers, 1 resets
 * a password and 2 binds a phone to a third-party login. onCreate binds views, lets ARouter fill
 * the route fields, then sets the button text and the visible inputs for the mode. The code button
 * sends an SMS code whose type depends on the mode. Submitting checks the inputs, calls the
 * matching LiShiLoader request, saves the returned user and posts a LoginEvent with code 1001,
 * 1002 or 1003. Any LoginEvent it receives finishes the screen, and leaving mode 2 by back posts a
 * LoginFailedEvent.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.LoginFailedEvent;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.pwd.PwdChangeView;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.StringUtil;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class RegisterAndResetActivity extends BaseActivity implements CommonActionBar.ActionListener {

    /**
     * These four views are filled by the view binder during ButterKnife.bind in onCreate.
     */
    @Bind(R.id.register_activity_actionbar) CommonActionBar mCommonActionBar;
    @Bind(R.id.register_activity_pwdview) PwdChangeView mPwdChangeView;
    @Bind(R.id.tv_login) TextView mCommitBtn;
    @Bind(R.id.register_go_login) LinearLayout mGoLoginLayout;

    /**
     * The mode comes from the route extra and is 0 if absent, which selects registration. Any
     * value other than 0, 1 or 2 keeps the layout's defaults, and submit then does nothing after
     * the input checks.
     */
    int actionType;
    /**
     * bindType and unionid are read only in mode 2, where the bind is refused with a toast if
     * either one is empty.
     */
    String bindType;
    String unionid;
    /**
     * When true, the go-login link goes back instead of opening a new login page.
     */
    boolean needBackToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerandreset);
        // Views are bound before ARouter.inject, and both happen before the actionType checks,
        // since those checks read the injected fields and change the bound views.
        ButterKnife.bind(this, this);
        ARouter.getInstance().inject(this);
        mCommonActionBar.setActionListener(this);
        // Paired with unregister in onDestroy, this lets onEventMainThread receive LoginEvent.
        EventBus.getDefault().register(this);
        if(actionType == 0){
            // 注册
            mCommitBtn.setText("注册");
            mPwdChangeView.setPwdViewVisibility(true);
            mGoLoginLayout.setVisibility(View.VISIBLE);
        }else if(actionType == 1){
            // 忘记密码
            mCommitBtn.setText("提交");
            mPwdChangeView.setPwdViewVisibility(true);
            mGoLoginLayout.setVisibility(View.GONE);
        }else if(actionType == 2){
            // 绑定手机号码
            mCommitBtn.setText("绑定");
            mPwdChangeView.setPwdViewVisibility(false);
            mGoLoginLayout.setVisibility(View.GONE);
        }

        mPwdChangeView.setOnCodeListener(new PwdChangeView.OnCodeListener() {
            @Override
            public void onGetCodeClick() {
                // The SMS code type depends on the mode. Mode 1 sends "10", mode 0 sends "0", and
                // anything else, mode 2 included, sends "1".
                String type = "1";
                if(actionType == 1){
                    type = "10";
                }else if(actionType == 0){
                    type = "0";
                }
                if(!CommUtil.isNetworkAvailable(RegisterAndResetActivity.this)){
                    Toast.makeText(RegisterAndResetActivity.this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
                }else{
                    // Both the success and error callbacks call hideLoading, so the loading view
                    // clears whichever way the request ends.
                    showLoading();
                    new LiShiLoader().sendMobileCode(mPwdChangeView.getPhoneNum(), type)
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String msg) {
                                    hideLoading();
                                    Toast.makeText(RegisterAndResetActivity.this, "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                                    // The resend countdown starts only after the server accepts
                                    // the request, so a failed send leaves the code button usable.
                                    mPwdChangeView.startCountdown(0L, true);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideLoading();
                                    if(throwable instanceof Fault){
                                        Fault fault = (Fault) throwable;
                                        Toast.makeText(RegisterAndResetActivity.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(RegisterAndResetActivity.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    @OnClick(R.id.tv_login)
    public void onClickCommitBtn(){
        String phoneNum = mPwdChangeView.getPhoneNum();
        String code = mPwdChangeView.getCode();
        String pwd = mPwdChangeView.getPwd();

        // Checks run in order and stop at the first empty field. The password is required only
        // outside mode 2, where its input is hidden.
        if(StringUtil.isEmpty(phoneNum)){
            Toast.makeText(RegisterAndResetActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }else if(StringUtil.isEmpty(code)){
            Toast.makeText(RegisterAndResetActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else if(actionType != 2 && StringUtil.isEmpty(pwd)){
            Toast.makeText(RegisterAndResetActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
        }else{
            // Without a network, nothing is sent and only the network error toast shows.
            if(!CommUtil.isNetworkAvailable(RegisterAndResetActivity.this)){
                Toast.makeText(RegisterAndResetActivity.this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            }else{
                switch (actionType){
                    case 0:
                        showLoading();
                        // register takes the code, phone number and password in that order, and
                        // forgetPassword below uses the same order.
                        new LiShiLoader().register(code, phoneNum, pwd)
                                .subscribe(new Action1<UserInfo>() {
                                    @Override
                                    public void call(UserInfo userInfo) {
                                        hideLoading();
                                        // 登录成功
                                        LsApplication.getInstance().saveUserInfo(userInfo);
                                        // The user is saved before the event is posted, so
                                        // listeners see the logged-in state. Code 1001 makes
                                        // MainActivity show its registration toast and makes this
                                        // screen finish.
                                        EventBus.getDefault().post(new LoginEvent(1001));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideLoading();
                                        if(throwable instanceof Fault){
                                            Fault fault = (Fault) throwable;
                                            Toast.makeText(RegisterAndResetActivity.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(RegisterAndResetActivity.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                    case 1:
                        showLoading();
                        new LiShiLoader().forgetPassword(code, phoneNum, pwd)
                                .subscribe(new Action1<UserInfo>() {
                                    @Override
                                    public void call(UserInfo userInfo) {
                                        hideLoading();
                                        // 登录成功
                                        LsApplication.getInstance().saveUserInfo(userInfo);
                                        // Code 1002 matches the password reset entry in
                                        // MainActivity's toast table, and this screen also
                                        // finishes on it.
                                        EventBus.getDefault().post(new LoginEvent(1002));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideLoading();
                                        if(throwable instanceof Fault){
                                            Fault fault = (Fault) throwable;
                                            Toast.makeText(RegisterAndResetActivity.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(RegisterAndResetActivity.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                    case 2:
                        // Binding needs both route values from the third-party login. If either
                        // one is empty, no request is sent and only the failure toast shows.
                        if(!StringUtil.isEmpty(bindType) && !StringUtil.isEmpty(unionid)){
                            showLoading();
                            // bindThirdLogin takes the bind type, code, phone number and unionid
                            // in that order.
                            new LiShiLoader().bindThirdLogin(bindType, code, phoneNum, unionid)
                                    .subscribe(new Action1<UserInfo>() {
                                        @Override
                                        public void call(UserInfo userInfo) {
                                            hideLoading();
                                            // 登录成功
                                            LsApplication.getInstance().saveUserInfo(userInfo);
                                            // Code 1003 matches the bind entry in MainActivity's
                                            // toast table, and this screen finishes on it like the
                                            // other two.
                                            EventBus.getDefault().post(new LoginEvent(1003));
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            hideLoading();
                                            if(throwable instanceof Fault){
                                                Fault fault = (Fault) throwable;
                                                Toast.makeText(RegisterAndResetActivity.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(RegisterAndResetActivity.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }else{
                            Toast.makeText(RegisterAndResetActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }

    @OnClick(R.id.register_go_login)
    public void onClickGoLogin(){
        if(needBackToLogin){
            onBack();
        }else{
            // Opens the login page by route and leaves this screen on the stack under it.
            ARouter.getInstance().build("/lishi/LSLoginPage").navigation();
        }
    }

    @Override
    public void onBack() {
        // The action bar's back goes through onBackPressed, so mode 2 still posts its failure
        // event.
        onBackPressed();
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onBackPressed() {
        // In bind mode, leaving without success posts LoginFailedEvent(0) before the screen
        // closes, so its listeners learn the third-party login did not finish.
        if(actionType == 2){
            EventBus.getDefault().post(new LoginFailedEvent(0));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the subscription made in onCreate, so a later LoginEvent no longer reaches this
        // closed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(LoginEvent event){
        // Finishes on every LoginEvent whatever its code or sender, including the one this screen
        // posts after a successful request.
        finish();
    }
}
