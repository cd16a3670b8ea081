/*
 * Publishes why the message list last changed. The reason flow holds null until dispatchChange is
 * first called.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.MessageListChangeReason;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * A conversation's message list; changeReasonFlow tells why the list last changed.
 */
public final class MessageListStoreImpl {
    public final MutableStateFlow changeReasonFlow = StateFlowKt.MutableStateFlow(null);

    public final void dispatchChange(MessageListChangeReason reason) {
        // Setting a reason equal to the current one does not emit again, because StateFlow skips
        // equal values.
        changeReasonFlow.setValue(reason);
    }
}
