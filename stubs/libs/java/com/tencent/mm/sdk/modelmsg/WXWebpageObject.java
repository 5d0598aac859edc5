// Stand-in for the WeChat SDK's WXWebpageObject (a share service, not rebuilt): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
