// Stand-in for the Weibo SDK's BaseRequest (a share service, not rebuilt): a request sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
