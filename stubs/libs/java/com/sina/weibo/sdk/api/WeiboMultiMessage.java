// Stand-in for the Weibo SDK's WeiboMultiMessage (a share service, not rebuilt): a multi-part message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
