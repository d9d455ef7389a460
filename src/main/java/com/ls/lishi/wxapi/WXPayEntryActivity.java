/*
 * Activity that the WeChat SDK opens with a pay result. onCreate and onNewIntent hand the intent
 * to WeiXinPayManager's shared API, and that API calls onResp back. The error code is posted on
 * the default EventBus as a WXPayEvent, and the activity then finishes.
 */
package com.ls.lishi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ls.lishi.business.event.WXPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * Receives WeChat pay results, posts them as WXPayEvent and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinPayManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused.
        setIntent(intent);
        WeiXinPayManager.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WXPayEvent(resp.errCode));
        finish();
    }
}
