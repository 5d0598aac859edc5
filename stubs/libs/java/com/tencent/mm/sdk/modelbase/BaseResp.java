// Stand-in for the WeChat SDK's BaseResp (a share service, not rebuilt): the answer WeChat sends back,
// carried to the app's callback activity in an Intent extra (WXAPIFactory.EXTRA_RESP).
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public class BaseResp implements Serializable {
}
