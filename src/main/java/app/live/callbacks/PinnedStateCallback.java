/*
 * Copies the pinned flag of a conversation returned by the IM SDK into the ConversationStore's
 * pinnedStateFlow.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class PinnedStateCallback implements V2TIMValueCallback {
    public final ConversationStore conversationStore;

    public PinnedStateCallback(ConversationStore conversationStore) {
        this.conversationStore = conversationStore;
    }

    /**
     * Errors are ignored, so pinnedStateFlow keeps whatever value it had before.
     */
    @Override
    public final void onError(int code, String message) {
    }

    @Override
    public final void onSuccess(Object result) {
        boolean pinned;
        V2TIMConversation v2TIMConversation = (V2TIMConversation) result;
        MutableStateFlow mutableStateFlow = this.conversationStore.pinnedStateFlow;
        // A null conversation counts as not pinned, so the flow is set to false.
        if (v2TIMConversation != null) {
            pinned = v2TIMConversation.isPinned();
        } else {
            pinned = false;
        }
        mutableStateFlow.setValue(pinned);
    }
}
