/*
 * Lazily created singleton that wraps the WeChat IWXAPI. It checks whether WeChat is installed and
 * supports pay, sends PayReq orders and routes returned intents. The api field is shared state.
 * pay replaces it with one registered under the order's app id, and handleIntent then uses that
 * replacement. So WXPayEntryActivity handles results through whichever api was set last.
 */
package com.ls.lishi.wxapi;

import android.content.Intent;

import com.ls.lishi.LsApplication;
import com.ls.lishi.business.http.bean.WXPayBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay: checks the WeChat client and sends pay requests. The result comes back through
 * WXPayEntryActivity.
 */
public class WeiXinPayManager {
    private static WeiXinPayManager instance;
    private IWXAPI api;

    private WeiXinPayManager() {
        // Created without an app id; the first pay call replaces it.
        api = WXAPIFactory.createWXAPI(LsApplication.getInstance(), null);
    }

    public static synchronized WeiXinPayManager getInstance() {
        if (instance == null) {
            instance = new WeiXinPayManager();
        }
        return instance;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isWXPaySupported() {
        // Pay is supported when the installed client's API level is at least the SDK's
        // PAY_SUPPORTED_SDK_INT.
        return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Sends the order to WeChat under the bean's app id.
     */
    public void pay(WXPayBean bean) {
        // Each call builds and registers a new api under bean.appid, and later handleIntent calls
        // go through it.
        api = WXAPIFactory.createWXAPI(LsApplication.getInstance(), bean.appid);
        api.registerApp(bean.appid);
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        // Only sends the request. The outcome arrives later through WXPayEntryActivity.onResp, not
        // from this method.
        api.sendReq(req);
    }

    /**
     * Hands an intent from WeChat to handler.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}
