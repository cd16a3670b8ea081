/*
 * Paging state for the conversation list: the current list, whether more pages remain, and the
 * sequence number where the next fetch starts. toConversationInfo maps an SDK conversation to the
 * API type.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMConversation;

import io.trtc.tuikit.atomicxcore.api.ConversationInfo;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The conversation list, whether more pages wait, and where the next page starts.
 */
public final class ConversationListStore {
    public final MutableStateFlow conversationListFlow = StateFlowKt.MutableStateFlow(kotlin.collections.CollectionsKt.emptyList());
    public final MutableStateFlow hasMoreFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /**
     * A plain int field that starts at 0.
     */
    public int nextSeq;

    /**
     * Keeps only the ID, the pinned flag and the order key, which are the fields
     * ConversationComparator sorts by.
     */
    public static ConversationInfo toConversationInfo(V2TIMConversation conversation) {
        return new ConversationInfo(conversation.getConversationID(), conversation.isPinned(), conversation.getOrderKey());
    }
}
