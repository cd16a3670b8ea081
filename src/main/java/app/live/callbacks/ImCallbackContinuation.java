package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * Resumes a continuation from an IM callback. Success resumes it with kotlin.Unit.INSTANCE, and an error
 * resumes it with an ImException holding the code and message.
 */
public final class ImCallbackContinuation implements V2TIMCallback {
    public final kotlin.coroutines.Continuation continuation;

    public ImCallbackContinuation(kotlin.coroutines.Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onSuccess() {
        continuation.resumeWith(kotlin.Unit.INSTANCE);
    }

    @Override
    public final void onError(int code, String message) {
        ContinuationErrorHelper.resumeWithError(new ImException(code, message), continuation);
    }
}
