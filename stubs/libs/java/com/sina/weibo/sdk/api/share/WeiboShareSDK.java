// Stand-in for the Weibo SDK's WeiboShareSDK (a share service, not rebuilt). It reports a client that
// supports multi-part messages; no Weibo client is reached: the last request sent is kept in
// lastRequest, where a run can read it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class WeiboShareSDK {

    /** Intent extra holding the BaseResponse that Weibo answers with. */
    public static final String EXTRA_RESPONSE = "weibo_response";
    /** The API level the stand-in client reports. */
    public static final int SUPPORT_API = 10351;

    public static BaseRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                Serializable response = intent == null ? null : intent.getSerializableExtra(EXTRA_RESPONSE);
                if (!(response instanceof BaseResponse)) {
                    return false;
                }
                handler.onResponse((BaseResponse) response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                lastRequest = request;
                return true;
            }
        };
    }
}
