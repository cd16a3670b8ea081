/*
 * Takes one page of conversation results from the IM SDK and writes it into a
 * ConversationListStore. On success it maps each V2TIMConversation through
 * ConversationListStore.toConversationInfo, sorts the page with ConversationComparator, replaces
 * the store's list flow with it, sets hasMoreFlow and nextSeq from the result, and only then
 * signals the optional CompletionHandler, so the handler runs after the flows are updated. On
 * error only the handler is told.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class ConversationListCallback implements V2TIMValueCallback {
    public final ConversationListStore conversationListStore;
    public final CompletionHandler handler;

    public ConversationListCallback(ConversationListStore conversationListStore, CompletionHandler completionHandler) {
        this.conversationListStore = conversationListStore;
        this.handler = completionHandler;
    }

    @Override
    public final void onError(int code, String message) {
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            // A null message is replaced with a fixed fallback text, so the handler always
            // receives a non-null string.
            if (message == null) {
                message = "Unknown error";
            }
            completionHandler.onFailure(code, message);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        V2TIMConversationResult v2TIMConversationResult = (V2TIMConversationResult) result;
        // A null result changes nothing: the store is left as it was and the handler is not
        // called.
        if (v2TIMConversationResult != null) {
            ConversationListStore conversationListStore = this.conversationListStore;
            CompletionHandler completionHandler = this.handler;
            Iterable conversationList = v2TIMConversationResult.getConversationList();
            Intrinsics.checkNotNullExpressionValue(conversationList, "getConversationList(...)");
            // The capacity is taken from the collection's size, falling back to 10 when the size
            // is not known.
            ArrayList converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(conversationList, 10));
            for (V2TIMConversation conversation : (Iterable<V2TIMConversation>) conversationList) {
                converted.add(ConversationListStore.toConversationInfo(conversation));
            }
            List sorted = CollectionsKt.sortedWith(converted, new ConversationComparator());
            // The sorted page replaces the previous list instead of being appended to it.
            conversationListStore.conversationListFlow.setValue(sorted);
            conversationListStore.hasMoreFlow.setValue(!v2TIMConversationResult.isFinished());
            // The SDK's sequence value is narrowed to int with a plain cast before it is stored
            // for the next request.
            conversationListStore.nextSeq = (int) v2TIMConversationResult.getNextSeq();
            if (completionHandler != null) {
                completionHandler.onSuccess();
            }
        }
    }
}
