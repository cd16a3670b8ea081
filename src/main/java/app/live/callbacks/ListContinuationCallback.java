/*
 * Bridges an IM value callback that yields a List to a coroutine continuation. Success resumes it
 * with the list itself and failure goes through ContinuationErrorHelper.resumeWithError.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

public final class ListContinuationCallback implements V2TIMValueCallback {
    public final Continuation continuation;

    public ListContinuationCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        // Failures resume the continuation with an ImException that carries the code and desc.
        ContinuationErrorHelper.resumeWithError(new ImException(code, desc), continuation);
    }

    @Override
    public final void onSuccess(Object result) {
        List list = (List) result;
        // A null list makes this check throw inside the SDK callback, and the continuation is then
        // not resumed.
        Intrinsics.checkNotNullParameter(list, "value");
        this.continuation.resumeWith(list);
    }
}
