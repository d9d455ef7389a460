/*
 * Login screen offering phone plus password, phone plus SMS code, and QQ or WeChat authorization.
 * For the phone flows, clickLogin validates input and calls LiShiLoader. Every successful login is
 * saved through LsApplication and announced with LoginEvent(1000), which this activity also
 * receives in order to finish. The third-party flow stores the platform in a field, and the
 * ShareSDK listener relays results through UIHandler to handleMessage. WeChat then logs in with
 * its unionid directly, while QQ first trades its token for a unionid. A failed third-party login
 * opens RegisterAndResetActivity with actionType 2. codeLoginMode, toggled by clickPhoneLogin,
 * decides which field clickLogin checks and which request it sends.
 */
package com.ls.lishi.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.business.event.LoginFailedEvent;
import com.ls.lishi.business.http.bean.UnionIdBean;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.ui.views.CommonActionBar;
import com.ls.lishi.ui.views.pwd.PwdChangeView;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StringUtil;
import com.mob.tools.utils.UIHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import rx.functions.Action1;

public class LSLoginPage extends BaseActivity implements Handler.Callback, CommonActionBar.ActionListener {

    @Bind(R.id.login_activity_actionbar)
    CommonActionBar mCommonActionBar;
    @Bind(R.id.login_activity_pwdview)
    PwdChangeView pcvAcc;
    @Bind(R.id.login_activity_code_login)
    TextView mLoginChose;

    /**
     * Holds the platform from the latest QQ or WeChat click. handleMessage reads its name to pick
     * the follow-up request, and clearPlatformAccount uses it to drop the stored authorization.
     */
    private Platform platform;

    /**
     * Starts false, which matches initCodeSender hiding the code view so the screen opens in
     * password mode.
     */
    private boolean codeLoginMode = false; //true:验证码登录模式;false:密码登录模式

    private static final String TAG = LSLoginPage.class.getSimpleName();

    private void authorizePlatform(Platform platform){
        // The field is assigned before the client check, so it points at the latest clicked
        // platform even when that client is not installed.
        this.platform = platform;
        if (!platform.isClientValid()) {
            Toast.makeText(this, "您未安装客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any earlier authorization for this platform is removed before a new one starts.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }

        // The callbacks do no login work themselves. They package the outcome into a Message and
        // hand it to handleMessage through UIHandler.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> result) {
                // Code 1 means success. For WeChat, obj carries the unionid, and for QQ it carries
                // the access token. Any other platform name leaves obj null, which handleMessage
                // reports as a failed authorization.
                Message msg = new Message();
                msg.what = 1;
                if(plat.getName().equalsIgnoreCase("WeChat")){ //微信获取 unionid
                    msg.obj = plat.getDb().get("unionid");
                }else if (plat.getName().equalsIgnoreCase("QQ")){
                    msg.obj = plat.getDb().getToken();
                }
                UIHandler.sendMessage(msg, LSLoginPage.this);
            }

            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                // On error the stored authorization is dropped before the failure is reported.
                plat.removeAccount(true);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = throwable;
                UIHandler.sendMessage(msg, LSLoginPage.this);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                Message msg = new Message();
                msg.what = 3;
                // obj carries the platform here, but handleMessage's cancel case reads the
                // platform field instead.
                msg.obj = LSLoginPage.this.platform;
                UIHandler.sendMessage(msg, LSLoginPage.this);
            }
        });
        // Starts the authorization. Its outcome arrives only through the listener set above.
        platform.showUser(null);
    }

    /**
     * Exchanges a QQ access token for a unionid and then logs in with bindType "2", the value
     * handleMessage reserves for QQ. WeChat uses "1".
     */
    private void requestQqUnionId(String token){
        if(!CommUtil.isNetworkConnected(this))
        {
            Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        LiShiLoader loader = new LiShiLoader();
        loader.fetchQqUnionId(token).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                LSLog.debug(TAG, "QQ unionid response" + s);
                //需要去除外面的 callback(); 才能使用Gson转换
                s = s.replace("callback(", "").replace(");", "").trim();

                Gson gson = new Gson();
                UnionIdBean idBean = gson.fromJson(s, UnionIdBean.class);
                // Gson returns null for an empty body, so the null check also covers an empty
                // response. A parsed object without a unionid takes the same failure toast.
                if(idBean != null && !StringUtil.isEmpty(idBean.unionid)){
                    LSLog.debug(TAG, "QQ parse unionid : " + idBean.unionid);
                    loginWithUnionId("2", idBean.unionid);
                }else{
                    Toast.makeText(LSLoginPage.this, "授权登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(LSLoginPage.this, "授权登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs in with a third-party unionid. On success the user is saved and LoginEvent(1000) is
     * posted, which finishes this activity. Every error, of any kind, opens
     * RegisterAndResetActivity with actionType 2 and the same bindType and unionid.
     */
    private void loginWithUnionId(final String bindType, final String unionId){
        if(!CommUtil.isNetworkConnected(this))
        {
            Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        LiShiLoader loader = new LiShiLoader();
        loader.thirdLogin(bindType, unionId).subscribe(new Action1<UserInfo>() {
            @Override
            public void call(UserInfo userInfo) {
                LsApplication.getInstance().saveUserInfo(userInfo);
                EventBus.getDefault().post(new LoginEvent(1000));
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ARouter.getInstance().build("/lishi/RegisterAndResetActivity")
                        .withInt("actionType", 2)
                        .withString("bindType", bindType)
                        .withString("unionid", unionId).navigation();
            }
        });
    }

    /**
     * Hides the code field to match the initial password mode and wires the view's get-code
     * button. That button sends an SMS request for the current phone number and starts the view's
     * countdown only after the request succeeds.
     */
    private void initCodeSender(){
        pcvAcc.setCodeViewVisibility(false);
        pcvAcc.setOnCodeListener(new PwdChangeView.OnCodeListener() {
            @Override
            public void onGetCodeClick() {

                if(!CommUtil.isNetworkConnected(LSLoginPage.this))
                {
                    Toast.makeText(LSLoginPage.this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loading indicator is hidden in both the success callback and the error
                // callback.
                showLoading();

                LiShiLoader loader = new LiShiLoader();
                loader.sendMobileCode(pcvAcc.getPhoneNum(), "10")
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                hideLoading();
                                Toast.makeText(LSLoginPage.this, "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                                pcvAcc.startCountdown(0L, true);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoading();
                                // A Fault carries a server message that is shown as is. Any other
                                // throwable falls back to the generic request error text.
                                if(throwable instanceof Fault)
                                {
                                    Fault fault = (Fault) throwable;
                                    Toast.makeText(LSLoginPage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Toast.makeText(LSLoginPage.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
    @OnClick(R.id.login_activity_qq)
    public void cilckQQLogin(){
        authorizePlatform(ShareSDK.getPlatform(QQ.NAME));
    }

    @OnClick(R.id.login_activity_wenchat)
    public void cilckWeChatLogin(){
        authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
    }

    @OnClick(R.id.tv_forget_pwd)
    public void clickForgetPwd(){
        // RegisterAndResetActivity serves three purposes, chosen by actionType: 0 from
        // clickRegisterNew, 1 for forgotten password here, and 2 for third-party binding.
        ARouter.getInstance().build("/lishi/RegisterAndResetActivity")
                .withInt("actionType", 1).navigation();
    }

    @OnClick(R.id.tv_login)
    public void clickLogin(){
        String phoneNum = pcvAcc.getPhoneNum();
        String code = pcvAcc.getCode();
        String pwd = pcvAcc.getPwd();

        if(StringUtil.isEmpty(phoneNum)){
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if(codeLoginMode && StringUtil.isEmpty(code)){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!codeLoginMode && StringUtil.isEmpty(pwd)){
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!CommUtil.isNetworkConnected(this))
        {
            Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        LiShiLoader loader = new LiShiLoader();
        if(codeLoginMode){ //验证码登录
            showLoading();
            // loginWithCode takes the code first and the phone second, the reverse of login's
            // argument order.
            loader.loginWithCode(code, phoneNum).subscribe(new Action1<UserInfo>() {
                @Override
                public void call(UserInfo userInfo) {
                    hideLoading();
                    LsApplication.getInstance().saveUserInfo(userInfo);

                    // The default EventBus delivers this event to onEventMainThread(LoginEvent)
                    // below, which finishes the screen.
                    EventBus.getDefault().post(new LoginEvent(1000));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideLoading();
                    if(throwable instanceof Fault)
                    {
                        Fault fault = (Fault) throwable;
                        Toast.makeText(LSLoginPage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(LSLoginPage.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else{ //账号密码登录
            showLoading();
            loader.login(phoneNum, pwd).subscribe(new Action1<UserInfo>() {
                @Override
                public void call(UserInfo userInfo) {
                    hideLoading();
                    LsApplication.getInstance().saveUserInfo(userInfo);

                    EventBus.getDefault().post(new LoginEvent(1000));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideLoading();
                    if(throwable instanceof Fault)
                    {
                        Fault fault = (Fault) throwable;
                        Toast.makeText(LSLoginPage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(LSLoginPage.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @OnClick(R.id.login_activity_code_login)
    public void clickPhoneLogin(){
        if(codeLoginMode){ //手机号登录转换成账号密码登录
            mLoginChose.setText("验证码登录");
            pcvAcc.setCodeViewVisibility(false);
            pcvAcc.setPwdViewVisibility(true);
            codeLoginMode = false;
        }else{ //账号密码登录转换成手机号登录
            mLoginChose.setText("密码登录");
            pcvAcc.setCodeViewVisibility(true);
            pcvAcc.setPwdViewVisibility(false);
            codeLoginMode = true;
        }

    }

    @OnClick(R.id.login_activity_register)
    public void clickRegisterNew(){
        ARouter.getInstance().build("/lishi/RegisterAndResetActivity")
                .withInt("actionType", 0)
                .withBoolean("needBcakToLogin", true).navigation();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onShare() {

    }

    /**
     * The null check covers the case where no third-party button has been tapped yet.
     */
    public void clearPlatformAccount(){
        if(platform !=null)
            platform.removeAccount(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1: //获取到数据
                // Without a unionid or token there is nothing to log in with.
                if (msg.obj == null) {
                    Toast.makeText(this, "授权登录失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                String result  = String.valueOf(msg.obj);
                // The branch uses the platform field, so it relies on the field still pointing at
                // the platform whose callback produced this message.
                if(platform.getName().equalsIgnoreCase("WeChat")){ //微信获取 unionid
                    LSLog.debug(TAG, "WeChat unionid " + result);
                    loginWithUnionId("1", result);
                }else if (platform.getName().equalsIgnoreCase("QQ")){
                    LSLog.debug(TAG, "QQ token received");
                    requestQqUnionId(result);
                }
                break;
            case 2: //错误
                // The throwable sent in msg.obj is not read here.
                Toast.makeText(this, platform.getName() + " caught error", Toast.LENGTH_SHORT).show();
                break;
            case 3: //取消
                Toast.makeText(this, platform.getName() + " canceled", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginactivity);
        // Binding must come before initCodeSender and setActionListener, because both use the
        // bound fields.
        ButterKnife.bind(this, this);

        initCodeSender();
        mCommonActionBar.setActionListener(this);

        // Registration lets LoginEvent and LoginFailedEvent reach this activity. onDestroy
        // unregisters before the superclass teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finishes on any LoginEvent posted to the default bus, whatever its code.
     */
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    /**
     * A failed login reported elsewhere drops the current platform's stored authorization.
     */
    public void onEventMainThread(LoginFailedEvent event) {
        clearPlatformAccount();
    }
}
