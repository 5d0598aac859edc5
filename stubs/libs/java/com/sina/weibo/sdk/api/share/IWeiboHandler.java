// Stand-in for the Weibo SDK's IWeiboHandler (a share service, not rebuilt): Weibo's callbacks.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
