// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): one conversation; the SDK fills its fields.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public String conversationID = "";
    public boolean pinned;
    public long orderKey;

    public String getConversationID() {
        return conversationID;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getOrderKey() {
        return orderKey;
    }
}
