// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the conversation manager; it keeps the conversation listeners that the SDK calls.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only listeners here; the SDK's manager also fetches and edits conversations.
 */
public class V2TIMConversationManager {
    public final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        if (!conversationListeners.contains(listener)) conversationListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        conversationListeners.remove(listener);
    }
}
