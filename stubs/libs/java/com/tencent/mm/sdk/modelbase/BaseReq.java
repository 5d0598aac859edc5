// Stand-in for the WeChat SDK's BaseReq (a share service, not rebuilt): a request the app hands to IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
