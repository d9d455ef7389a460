/*
 * Connects H5 pages in a WebView to native code. The JavaScript-visible methods read or store
 * user, location and share data, start payment, logout, location and image flows on the hosting
 * WebViewActivity, or post EventBus events for other screens. The static commonForward routes a
 * link. http links open a WebViewActivity configured from the URL's parameters, and app links open
 * tab pages, registration screens, the scanner or a named ARouter page. UrlDecoder supplies the
 * parsed page name and parameters. startLocation stores the last location in the "LiShi"
 * preferences, which getAddressInfo later returns.
 */
package com.ls.lishi.business.webview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.CartCountEvent;
import com.ls.lishi.business.event.HomePageFloatEvent;
import com.ls.lishi.business.event.LogOutEvent;
import com.ls.lishi.business.event.MessageCountEvent;
import com.ls.lishi.business.event.RefreshH5Event;
import com.ls.lishi.business.http.bean.LocationInfo;
import com.ls.lishi.business.http.bean.PlatformInfo;
import com.ls.lishi.business.http.bean.ShareInfo;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.config.Config;
import com.ls.lishi.ui.activity.WebViewActivity;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.CookieUtils;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.LocationUtil;
import com.ls.lishi.utils.StringUtil;
import com.ls.lishi.utils.ThreadUtils;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * One instance belongs to one WebViewActivity and its WebView. Its methods run on the WebView's
 * JavaScript thread, so the methods that touch views hop to the UI thread first.
 */
public class LsWebViewBridge {

    private static final String TAG = LsWebViewBridge.class.getSimpleName();

    private WebViewActivity mActivity;
    private WebView mWebView;

    /**
     * Both references are kept for the bridge's lifetime and are used by the callbacks that fire
     * later.
     */
    public LsWebViewBridge(WebViewActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 判断地址类型，native or h5.
     *
     * @param path path.
     */
    public static void commonForward(String path) {
        // Without an Activity, the LSScanPage route cannot start the camera and does nothing.
        commonForward(path, null);
    }

    /**
     * Paths that are empty or that start with neither "http" nor "app" are ignored.
     */
    public static void commonForward(String path, Activity from) {
        LSLog.d(TAG, "commonForward -->" + path);
        if (!StringUtil.isEmpty(path)) {
            UrlInfo urlInfo = UrlDecoder.parse(path);
            if (path.startsWith("http") || path.startsWith("https")) {

                // A missing parameter becomes the string "null" through String.valueOf. So
                // showNavigationBar and showMenuBtn are on unless set to "false" (any case), while
                // showShareBtn and enableRefresh are on only when set to "true". For example,
                // ...#Page:showShareBtn=TRUE gives a nav bar, menu and share button, and no
                // refresh.
                ARouter.getInstance().build("/lishi/WebViewActivity")
                        .withString("mUrl", path)
                        .withString("navTitle", urlInfo.params.get("navTitle"))
                        .withBoolean("showNavigationBar", !"false".equalsIgnoreCase(String.valueOf(urlInfo.params.get
                                ("showNavigationBar"))))
                        .withBoolean("showShareBtn", "true".equalsIgnoreCase(String.valueOf(urlInfo.params.get(
                                "showShareBtn"))))

                        .withBoolean("showMenuBtn", "false".equalsIgnoreCase(String.valueOf(urlInfo.params.get(
                                "showMenuBtn"))) ? false : true)
                        .withBoolean("enableRefresh", "true".equalsIgnoreCase(String.valueOf(urlInfo.params.get(
                                "enableRefresh"))))
                        .navigation();
                return;
            }
            if (path.startsWith("app")) {
                int tabSize = Config.tabPages.length;
                boolean isTabPage = false;
                int indexOfTabPage = -1;
                for (int i = 0; i < tabSize; i++) {
                    // The page name is matched case-insensitively against the simple class names
                    // in Config.tabPages. The first match gives the tab index.
                    if (urlInfo.pageName.equalsIgnoreCase(Config.tabPages[i].getSimpleName())) {
                        isTabPage = true;
                        indexOfTabPage = i;
                        break;
                    }
                }
                if (isTabPage && indexOfTabPage != -1) {
                    Bundle bundle = new Bundle();
                    //跳转到tab
                    bundle.putString("MAIN_CHOOSE_TAB", String.valueOf(indexOfTabPage));
                    ARouter.getInstance().build("/lishi/MainActivity")
                            .with(bundle)
                            .navigation();
                } else if ("LSRegisterPage".equalsIgnoreCase(urlInfo.pageName)) {
                    //注册页面
                    ARouter.getInstance().build("/lishi/RegisterAndResetActivity")
                            .withInt("actionType", 0)
                            .navigation();
                } else if ("LSFindPwdPage".equalsIgnoreCase(urlInfo.pageName)) {
                    //重置密码页面
                    ARouter.getInstance().build("/lishi/RegisterAndResetActivity")
                            .withInt("actionType", 1)
                            .navigation();
                } else if ("LSBindPhonePage".equalsIgnoreCase(urlInfo.pageName)) {
                    //绑定手机页面
                    ARouter.getInstance().build("/lishi/RegisterAndResetActivity")
                            .withInt("actionType", 2)
                            .navigation();
                } else if ("LSScanPage".equalsIgnoreCase(urlInfo.pageName)) {
                    //扫一扫页面
                    if (from != null && from instanceof WebViewActivity) {
                        ((WebViewActivity) from).requestCameraPermission(urlInfo.params.get("mCallBack"),
                                urlInfo.params.get("codeType"));
                    }
                } else {
                    //其他页面直接打开
                    ARouter.getInstance().build("/lishi/" + urlInfo.pageName).navigation();
                }
            }
        }
    }

    /**
     * native点击返回
     */
    @JavascriptInterface
    public void backward() {
        // The back press is posted through ThreadUtils rather than run on the JavaScript thread.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * native关闭webview
     */
    @JavascriptInterface
    public void closeWebview() {
        // Unlike backward, this calls finish directly on the calling thread.
        mActivity.finish();
    }

    /**
     * 跳转native或H5
     *
     * @param path path
     */
    @JavascriptInterface
    public void forward(String path) {
        commonForward(path, mActivity);
    }

    /**
     * 获取位置信息
     *
     * @return 位置
     */
    @JavascriptInterface
    public String getAddressInfo() {
        // If startLocation has never stored a location, the page gets JSON for latitude and
        // longitude "0".
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.latitude = "0";
        locationInfo.longitude = "0";
        return mActivity.getSharedPreferences("LiShi", Context.MODE_PRIVATE)
                .getString("LAUNCH_LOCATION", new Gson().toJson(locationInfo));
    }

    /**
     * 获取平台信息
     *
     * @return 平台
     */
    @JavascriptInterface
    public String getPlatformInfo() {
        // Serializes a freshly constructed PlatformInfo, so the result depends only on how that
        // class fills its fields.
        PlatformInfo platformInfo = new PlatformInfo();
        return new Gson().toJson(platformInfo);
    }

    /**
     * 获取用户信息
     *
     * @return 用户
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Gson serializes a null user as the string "null".
        UserInfo userInfo = LsApplication.getInstance().getUserInfo();
        return new Gson().toJson(userInfo);
    }

    /**
     * chipher:密文数据;callbackAlipay:回调
     */
    @JavascriptInterface
    public void invokeAliPay(String chipher, String callbackAlipay) {
        // Passed straight through on the JavaScript thread, unlike invokeWXPay, which switches to
        // the UI thread.
        mActivity.requestPayPermission(chipher, callbackAlipay);
    }

    /**
     * 唤起微信支付
     *
     * @param chipher       密文数据;
     * @param callbackWeixin 回调
     */
    @JavascriptInterface
    public void invokeWXPay(final String chipher, final String callbackWeixin) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startWxPay(chipher, callbackWeixin);
            }
        });
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout() {
        // The page calls in on the WebView's bridge thread; toasts and views need the main thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a network, the request is never sent and the loading indicator is never
                // shown.
                if (!CommUtil.isNetworkAvailable(mActivity)) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.request_network_error), Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                mActivity.showLoading();
                // Logs out with the token of the currently stored user.
                new LiShiLoader().logout(LsApplication.getInstance().getUserInfo().token)
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String result) {
                                // On success the loading indicator is hidden first. Then cookies
                                // and stored user info are cleared before LogOutEvent is posted,
                                // so listeners see the logged-out state. Then MainActivity opens
                                // on tab "4", with the login page opened on top of it.
                                mActivity.hideLoading();
                                //清除本地cookie
                                CookieUtils.clearCookies(mActivity);
                                //清除本地用户信息
                                LsApplication.getInstance().saveUserInfo(null);
                                //发送注销成功事件
                                EventBus.getDefault().post(new LogOutEvent());
                                //跳转到主页面
                                Bundle bundle = new Bundle();
                                bundle.putString("MAIN_CHOOSE_TAB", "4");
                                ARouter.getInstance().build("/lishi/MainActivity")
                                        .with(bundle)
                                        .navigation();
                                //跳转到登录页
                                ARouter.getInstance().build("/lishi/LSLoginPage").navigation();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable fault) {
                                mActivity.hideLoading();
                                // A Fault carries a message for display. Any other error shows the
                                // generic request error.
                                if (fault instanceof Fault) {
                                    Toast.makeText(mActivity, ((Fault) fault).getErrorMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string
                                            .request_default_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    public void reloadWebView() {
        // The event carries this activity's toString() as its identity.
        EventBus.getDefault().post(new RefreshH5Event(mActivity.toString()));
    }

    /**
     * 通知native购物车数目
     *
     * @param count 数目
     */
    @JavascriptInterface
    public void setCartNum(int count) {
        // Only posts the count. Whoever subscribes to CartCountEvent updates the badge.
        EventBus.getDefault().post(new CartCountEvent(count));
    }

    /**
     * 设置首页浮层
     *
     * @param name 浮层文字
     * @param url  点击浮层打开的链接
     */
    @JavascriptInterface
    public void setHomePageFloatView(String name, String url) {
        //浮层处理
        EventBus.getDefault().post(new HomePageFloatEvent(name, url));
    }

    /**
     * 通知native消息数目
     *
     * @param count 数目
     */
    @JavascriptInterface
    public void setMessageNum(int count) {
        // Only posts the count to MessageCountEvent subscribers.
        EventBus.getDefault().post(new MessageCountEvent(count));
    }

    /**
     * 设置分享内容，参数为json
     *
     * @param shareInfo sharedInfo
     */
    @JavascriptInterface
    public void setShareInfo(String shareInfo) {
        // Malformed JSON makes Gson throw here, and the activity is not updated.
        ShareInfo share = new Gson().fromJson(shareInfo, ShareInfo.class);
        mActivity.setShareInfo(share);
    }

    /**
     * 本地保存一份用户信息
     *
     * @param userInfo userInfo
     */
    @JavascriptInterface
    public void setUserInfo(String userInfo) {
        // This becomes the user whose token logout and bindClientId send, and it is what
        // getUserInfo returns.
        UserInfo info = new Gson().fromJson(userInfo, UserInfo.class);
        LsApplication.getInstance().saveUserInfo(info);
    }

    /**
     * 分享
     *
     * @param shareInfo shareInfo
     */
    @JavascriptInterface
    public void share(String shareInfo) {
        // The JSON is parsed on the JavaScript thread, and only the display runs on the UI thread.
        final ShareInfo share = new Gson().fromJson(shareInfo, ShareInfo.class);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setShareInfoAndShow(share);
            }
        });
    }

    /**
     * 启动定位服务
     *
     * @param callback callback
     */
    @JavascriptInterface
    public void startLocation(final String callback) {
        // On failure nothing is stored and the page callback is never called.
        LocationUtil.startLocation(mActivity, new LocationUtil.OnLocateFinishedListener() {
            @Override
            public void onLocateFailed(String proName, int errCode) {

            }

            @Override
            public void onLocateSuccess(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.latitude = String.valueOf(aMapLocation.getLatitude());
                    locationInfo.longitude = String.valueOf(aMapLocation.getLongitude());
                    final String json = new Gson().toJson(locationInfo);
                    SharedPreferences.Editor editor = mActivity
                            .getSharedPreferences("LiShi", Context.MODE_PRIVATE).edit();
                    // Saved under the same key getAddressInfo reads. apply() writes
                    // asynchronously.
                    editor.putString("LAUNCH_LOCATION", json);
                    editor.apply();
                    if (!StringUtil.isEmpty(callback)) {
                        // WebView calls must run on the WebView's own thread, hence the post.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                // With callback "onLoc", this loads javascript:onLoc('<json>').
                                // The JSON goes inside single quotes as one string argument.
                                String url = "javascript:" + callback + "('" + json + "')";
                                LSLog.d(TAG, url);
                                mWebView.loadUrl(url);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param thumbs   上传参数 thumbs
     * @param renameW  上传参数 rename_w
     * @param single   是否单选
     * @param callback 上传完成回调
     */
    @JavascriptInterface
    public void uploadImage(String thumbs, String renameW, boolean single, String callback) {
        // All selection, upload and callback handling is done by the activity.
        mActivity.chooseImages(thumbs, renameW, single, callback);
    }

}
