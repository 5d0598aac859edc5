// Stand-in for the Weibo SDK's WeiboMessage (a share service, not rebuilt): a single-object message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public WebpageObject mediaObject;
}
