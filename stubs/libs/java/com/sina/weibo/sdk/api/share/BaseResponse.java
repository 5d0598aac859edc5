// Stand-in for the Weibo SDK's BaseResponse (a share service, not rebuilt): Weibo's answer, carried
// back to the app in an Intent extra (WeiboShareSDK.EXTRA_RESPONSE).
package com.sina.weibo.sdk.api.share;

import java.io.Serializable;

public class BaseResponse implements Serializable {
}
