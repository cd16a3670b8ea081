/*
 * Receives the IM SDK's result for clearing one conversation's history. On success it broadcasts
 * an event through EventDispatcher and then tells the handler. On error it only passes the code
 * and description to the handler, so no event goes out.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.jvm.internal.Intrinsics;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

/**
 * Relays the result of clearing a conversation's history to an optional CompletionHandler.
 */
public final class ConversationHistoryClearCallback implements V2TIMCallback {
    /**
     * Sent in the cleared event's parameters under the key conversationID.
     */
    public final String conversationId;
    public final CompletionHandler handler;

    public ConversationHistoryClearCallback(String conversationId, CompletionHandler completionHandler) {
        this.conversationId = conversationId;
        this.handler = completionHandler;
    }

    @Override
    public final void onError(int code, String desc) {
        // desc must be non-null; a null description throws before the handler is called.
        Intrinsics.checkNotNullParameter(desc, "desc");
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc);
        }
    }

    @Override
    public final void onSuccess() {
        // The cleared event goes out with the conversation ID before the handler runs. Listeners
        // therefore see it even when handler is null.
        EventDispatcher.dispatch("onConversationHistoryMessageCleared", MapsKt.mapOf(TuplesKt.to("conversationID", this.conversationId)));
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }
}
