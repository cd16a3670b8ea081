/*
 * Result callback for accepting a friend application. On success it removes the accepted
 * application from the store's applications flow, then reports success. On error it reports
 * failure with the IM message, or a default text when the message is null.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.FriendApplicationInfo;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class FriendApplicationAcceptCallback implements V2TIMValueCallback {

    public final FriendApplicationStoreImpl store;
    public final CompletionHandler handler;
    public final FriendApplicationInfo info;

    public FriendApplicationAcceptCallback(FriendApplicationStoreImpl store, CompletionHandler handler, FriendApplicationInfo info) {
        this.store = store;
        this.handler = handler;
        this.info = info;
    }

    @Override
    public final void onError(int code, String msg) {
        CompletionHandler handler = this.handler;
        if (handler != null) {
            // The IM message may be null; the fixed fallback text keeps the handler's message
            // non-null.
            handler.onFailure(code, msg == null ? "Accept friend application failed" : msg);
        }
    }

    @Override
    public final void onSuccess(Object o) {
        V2TIMFriendOperationResult result = (V2TIMFriendOperationResult) o;
        MutableStateFlow flow = this.store.applicationsFlow;
        Iterable iterable = (Iterable) flow.getValue();
        // Entries are matched by applicationID, not by object identity, so a different
        // FriendApplicationInfo instance with the same ID is also removed.
        FriendApplicationInfo keyToRemove = this.info;
        // A new list is built and set rather than editing the current value, so the flow receives
        // a new value to emit.
        Collection destination = new ArrayList();
        for (Object element : iterable) {
            FriendApplicationInfo info = (FriendApplicationInfo) element;
            // Every entry whose ID equals the accepted one is dropped, and the others keep their
            // order; for example, with [A, B, A2] where A2 shares A's ID, accepting A leaves [B].
            // Intrinsics.areEqual treats two null IDs as equal.
            if (!Intrinsics.areEqual(info.getApplicationID(), keyToRemove.getApplicationID())) {
                destination.add(element);
            }
        }
        flow.setValue(destination);
        // Success is reported only after the flow has been updated.
        CompletionHandler handler = this.handler;
        if (handler != null) {
            handler.onSuccess();
        }
    }

}
