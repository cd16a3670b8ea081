// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the SDK's entry point and its managers.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }
}
