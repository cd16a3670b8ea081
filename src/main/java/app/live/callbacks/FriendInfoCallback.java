/*
 * Bridges the IM SDK's friend-info query into a suspended coroutine, resuming it with the first
 * result on success or with an ImException on error.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CancellableContinuation;

public final class FriendInfoCallback implements V2TIMValueCallback {
    public final CancellableContinuation continuation;

    public FriendInfoCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onSuccess(Object data) {
        List<V2TIMFriendInfoResult> resultList = (List<V2TIMFriendInfoResult>) data;
        // A null or empty list resumes the coroutine with null rather than failing.
        V2TIMFriendInfoResult result = resultList != null ? (V2TIMFriendInfoResult) CollectionsKt.firstOrNull(resultList) : null;
        // A successful Result is passed as the bare value
        continuation.resumeWith(result);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // The error code and message are carried inside the ImException.
        ContinuationErrorHelper.resumeWithError(new ImException(errorCode, errorMessage), continuation);
    }
}
