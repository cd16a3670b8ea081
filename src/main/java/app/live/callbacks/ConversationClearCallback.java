/*
 * Completes a conversation history clear. On success it dispatches an
 * onConversationHistoryMessageCleared event carrying the conversation id under the key
 * "conversationID", then notifies the optional handler.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ConversationClearCallback implements V2TIMCallback {
    public final String conversationId;
    public final CompletionHandler handler;

    public ConversationClearCallback(String conversationId, CompletionHandler handler) {
        this.conversationId = conversationId;
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        EventDispatcher.dispatch("onConversationHistoryMessageCleared", MapsKt.mapOf(TuplesKt.to("conversationID", conversationId)));
        if (handler != null) handler.onSuccess();
    }

    @Override
    public final void onError(int code, String desc) {
        // Failure notifies only the handler, with the SDK's code and text; no event is dispatched.
        if (handler != null) handler.onFailure(code, desc);
    }
}
