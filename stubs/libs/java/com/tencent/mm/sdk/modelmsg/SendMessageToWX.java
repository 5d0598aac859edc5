// Stand-in for the WeChat SDK's SendMessageToWX (a share service, not rebuilt): the send-message request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    /** Request type of a message sent to WeChat. */
    public static final int TYPE_SEND_MESSAGE = 2;

    public static class Req extends BaseReq {
        public String transaction;
        public WXMediaMessage message;
        /** 0: a chat (session), 1: the timeline. */
        public int scene;

        @Override
        public int getType() {
            return TYPE_SEND_MESSAGE;
        }
    }
}
