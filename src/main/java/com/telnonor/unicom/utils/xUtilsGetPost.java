/*
 * Sends a POST with xUtils HttpUtils and passes the raw response body to the given callback. On
 * failure it closes the calling screen's dialog and shows a toast instead of calling back.
 */
package com.telnonor.unicom.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class xUtilsGetPost {

    public static void postJson(final Context context, String requestUrl, RequestParams params,
                                final IOAuthCallBack ioAuthCallBack) {
        HttpUtils http = new HttpUtils();
        // Cached responses expire after 1000 * 5 = 5000 ms.
        http.configCurrentHttpCacheExpiry(1000 * 5);
        http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The callback gets the body string unparsed; ioAuthCallBack must not be null. It
                // is never called on failure, so any loading state a caller shows ends only
                // through the failure branch below.
                if (responseInfo != null) {
                    ioAuthCallBack.getIOAuthCallBack(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.i("00-服务器错误消息", msg);
                // A non-null context must be a BaseActivity because of the cast; the toast tells
                // the user the server failed and to log in later.
                if (context != null) {
                    ((BaseActivity) context).shutDownDialog();
                    Toast.makeText(context, "服务器异常！请稍后登录...", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
