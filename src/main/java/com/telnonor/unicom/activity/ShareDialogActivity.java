/*
 * Presents a share sheet anchored at the bottom of the screen, with four targets: WeChat friends,
 * WeChat Moments, QQ and Weibo. The title, URL, description and optional image URL of the shared
 * page arrive as intent extras. initData reads them, starts a background download of the image,
 * registers the three SDK clients and fills the grid. A tap dispatches to the matching sender and
 * then finishes the activity. WeChat and Weibo get the downloaded bitmap as a thumbnail when it is
 * ready and the app icon otherwise, while QQ receives an image URL. Replies come back through
 * onNewIntent for Weibo and onActivityResult for QQ.
 */
package com.telnonor.unicom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.telnonor.unicom.R;
import com.telnonor.unicom.adapter.ShareDialogAdapter;
import com.telnonor.unicom.vo.GridViewVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShareDialogActivity extends BaseActivity implements IWeiboHandler.Response {

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImgUrl;
    /**
     * Written by the download thread started in initData and read on the main thread when a share
     * is sent. It stays null until the download finishes, or for good if it fails.
     */
    private Bitmap bitmap;

    @ViewInject(R.id.share_dialog_gv)
    private GridView gridView;
    /**
     * Parallel to shareNames. Index i is both the grid position and the case in onItemClick, so
     * the order of these arrays must match that switch.
     */
    private int[] imageIds = new int[]{R.drawable.icon_wechat, R.drawable.icon_circle, R.drawable.icon_qq, R.drawable.icon_blog};
    private String[] shareNames = new String[]{"微信好友", "微信朋友圈", "腾讯QQ","新浪微博"};

    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent instance;
    private IWXAPI wxApi;
    /**
     * Kept in a field because onActivityResult must hand this same listener to Tencent when a QQ
     * share returns.
     */
    private BaseUiListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_dialog);
        ViewUtils.inject(this);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        try {
            shareTitle = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("url");
            shareContent = getIntent().getStringExtra("content");
            shareImgUrl = getIntent().getStringExtra("imgUrl");
            // The download runs on its own thread because network access is not allowed on the
            // main thread. Without an image URL no thread starts and every sender uses the icon or
            // a fixed image.
            if (!TextUtils.isEmpty(shareImgUrl)) {
                new Thread(new Runnable() {
                    public void run() {
                        bitmap = getBitmap();
                    }
                }).start();

            }

            // 创建微博api实例
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.registerApp();
            }
            // On a recreated activity the launching intent is also passed to the Weibo handler, in
            // addition to the handling in onNewIntent.
            if (savedInstanceState != null) {
                mWeiboShareAPI.handleWeiboResponse(getIntent(), ShareDialogActivity.this);
            }

            //腾讯QQ
            instance = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

            //向微信注册
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            // One grid item per image id. The whole setup sits inside the try, so any failure is
            // printed and the grid may be left without an adapter.
            ArrayList<GridViewVo> gridViewVos = new ArrayList<>();
            for (int i = 0; i < imageIds.length; i++) {
                gridViewVos.add(new GridViewVo(shareNames[i], imageIds[i]));
            }
            gridView.setAdapter(new ShareDialogAdapter(context, gridViewVos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmap() {
        Bitmap bitmap;
        try {
            // Any failure to connect or read yields null, as does a stream BitmapFactory cannot
            // decode; the senders then fall back to the icon.
            URL url = new URL(shareImgUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @OnItemClick(R.id.share_dialog_gv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case sends first and then finishes; positions outside 0 to 3 do nothing.
        switch (position) {
            case 0:

                weChatShare(0);
                finish();
                break;
            case 1:

                weChatShare(1);
                finish();
                break;
            case 2:
                ShareToFriend();
                finish();
                break;
            case 3:
                sendMessage();
                finish();
                break;
        }
    }

    private void weChatShare(int flag) {
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = shareTitle;
            msg.description = shareContent;
            Bitmap thumb;
            // Picks the thumbnail: the downloaded bitmap if there is one, otherwise the app icon.
            // The icon is used both when no image URL was given and when the download has not
            // finished or has failed.
            if (TextUtils.isEmpty(shareImgUrl)) {
                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            } else {
                if (bitmap == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                } else {
                    thumb = bitmap;
                }
            }
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A millisecond timestamp gives each request its own transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 0: 微信好友, 1: 微信朋友圈
            req.scene = flag == 0 ? 0 : 1;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void ShareToFriend() {
        Bundle params = new Bundle();
        // QQ is sent a Bundle of string keys with request type 1. It receives an image URL rather
        // than a bitmap, so a fixed remote image is used when no image URL was given.
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareUrl);
        if (TextUtils.isEmpty(shareImgUrl)) {
            params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        } else {
            params.putString("imageUrl", shareImgUrl);
        }
        listener = new BaseUiListener();
        instance.shareToQQ(this, params, listener);
    }

    private void sendMessage() {
        // Requires an installed Weibo client that reports API support. A reported level of at
        // least 10351 uses the multi-message request and a lower one the single-message request.
        // Without support, only a toast is shown.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {

            Toast.makeText(this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void sendMultiMessage() {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.mediaObject = getWebPageObj();

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }


    private void sendSingleMessage() {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // 网页消息体
        weiboMessage.mediaObject = getWebPageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }
    /**
     * Shared by both Weibo senders: a page object with a fresh GUID, the share text and URL, and
     * the same thumbnail choice as weChatShare.
     */
    private WebpageObject getWebPageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;
        mediaObject.description = shareContent;

        // 设置 Bitmap 类型的图片到网页对象里
        Bitmap bmp;
        if (TextUtils.isEmpty(shareImgUrl)) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        } else {
            if (bitmap == null) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            } else {
                bmp = bitmap;
            }
        }
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = shareUrl;
        return mediaObject;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从微博分享返回到当前应用时，接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        getWindowManager().updateViewLayout(decorView, lp);
    }

    /**
     * Weibo replies are accepted here but not acted on.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
    }

    @OnClick(R.id.cancel_share)
    public void cancel(View view){
        finish();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * 腾讯QQ
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // listener is set only once a QQ share has started, so other results are not passed on.
        if (listener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }

    }

    /**
     * Callbacks for the QQ share; all three outcomes are ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
