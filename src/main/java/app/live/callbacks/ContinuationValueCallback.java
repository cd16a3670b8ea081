/*
 * Bridges an IM value callback to a Kotlin coroutine continuation. Success resumes it with
 * Unit.INSTANCE and failure goes through ContinuationErrorHelper.resumeWithError.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public final class ContinuationValueCallback implements V2TIMValueCallback {
    public final Continuation continuation;

    public ContinuationValueCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        // Failures resume the continuation with an ImException that carries the code and desc.
        ContinuationErrorHelper.resumeWithError(new ImException(code, desc), continuation);
    }

    @Override
    public final void onSuccess(Object result) {
        // The SDK result is discarded, so the waiting coroutine learns only that the call
        // completed.
        this.continuation.resumeWith(Unit.INSTANCE);
    }
}
