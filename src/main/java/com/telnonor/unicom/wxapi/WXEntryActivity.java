/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to the SDK with this
 * activity as handler, requests are only logged, and any response closes the activity. The SDK is
 * handed the intent before super.onCreate runs, so callbacks can arrive before BaseActivity's
 * setup.
 */
package com.telnonor.unicom.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.telnonor.unicom.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 此类为微信回调Activity
 *
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("req.getType", req.getType() +"");

    }

    @Override
    public void onResp(BaseResp resp) {
        finish();

    }
}
