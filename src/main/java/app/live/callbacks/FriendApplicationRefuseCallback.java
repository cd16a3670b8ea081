/*
 * Completes a refuse request for one friend application. On success it removes every entry whose
 * application ID equals the refused one from the store's applicationsFlow, then calls the optional
 * CompletionHandler. On error it only forwards the code and a message to the handler and leaves
 * the list unchanged.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.FriendApplicationInfo;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class FriendApplicationRefuseCallback implements V2TIMValueCallback {
    public final FriendApplicationInfo applicationInfo;
    public final FriendApplicationStoreImpl friendStore;
    public final CompletionHandler handler;

    public FriendApplicationRefuseCallback(FriendApplicationStoreImpl friendStore, CompletionHandler completionHandler, FriendApplicationInfo friendApplicationInfo) {
        this.friendStore = friendStore;
        this.handler = completionHandler;
        this.applicationInfo = friendApplicationInfo;
    }

    @Override
    public final void onError(int code, String message) {
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            // A null message gets a fixed refuse-failed fallback before it is passed on.
            if (message == null) {
                message = "Refuse friend application failed";
            }
            completionHandler.onFailure(code, message);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        MutableStateFlow mutableStateFlow = this.friendStore.applicationsFlow;
        Iterable applications = (Iterable) mutableStateFlow.getValue();
        FriendApplicationInfo applicationInfo = this.applicationInfo;
        // keep every application except the refused one
        ArrayList remaining = new ArrayList<>();
        for (Object item : applications) {
            // Intrinsics.areEqual accepts nulls, so entries with a null ID are also removed when
            // the refused ID is null, and all duplicates of the ID are dropped, not only the
            // first.
            if (!Intrinsics.areEqual(((FriendApplicationInfo) item).getApplicationID(), applicationInfo.getApplicationID())) {
                remaining.add(item);
            }
        }
        // A new list is set rather than the old one being changed, so the state flow emits a new
        // value.
        mutableStateFlow.setValue(remaining);
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }
}
