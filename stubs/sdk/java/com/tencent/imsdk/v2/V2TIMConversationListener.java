// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): conversation events, each doing nothing unless overridden.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {

    /**
     * Lists are raw here; the SDK's are typed.
     */
    public void onNewConversation(List conversationList) {
    }

    public void onConversationChanged(List conversationList) {
    }

    public void onConversationDeleted(List conversationIDList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
