/*
 * Completion handler for loading more messages. On success it asks the message list store to
 * dispatch a FETCH_MORE_MESSAGES change, then notifies the caller's handler. Failures go straight
 * to the handler without touching the store. A null handler only skips the notification.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.MessageListChangeReason;

import kotlin.jvm.internal.Intrinsics;

public final class FetchMoreMessagesCallback implements CompletionHandler {
    public final MessageListStoreImpl store;
    public final CompletionHandler completion;

    public FetchMoreMessagesCallback(MessageListStoreImpl messageListStore, CompletionHandler completionHandler) {
        this.store = messageListStore;
        this.completion = completionHandler;
    }

    @Override
    public final void onSuccess() {
        // The store's change dispatch runs before the caller's onSuccess, and it runs even when
        // the caller gave no handler.
        this.store.dispatchChange(MessageListChangeReason.FETCH_MORE_MESSAGES);
        CompletionHandler handler = this.completion;
        if (handler != null) {
            handler.onSuccess();
        }
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        // A null errorMsg throws here, before the handler is reached.
        Intrinsics.checkNotNullParameter(errorMsg, "desc");
        CompletionHandler handler = this.completion;
        if (handler != null) {
            handler.onFailure(errorCode, errorMsg);
        }
    }

}
