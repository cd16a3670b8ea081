package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * Resumes a continuation from an IM callback. Success resumes it with sq.t2_2.a, and an error
 * resumes it with an ImException holding the code and message.
 */
public final class ImCallbackContinuation implements V2TIMCallback {
    public final os.p_2 continuation;

    public ImCallbackContinuation(os.p_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onSuccess() {
        os.p_2 continuation = this.continuation;
        continuation.resumeWith(sq.f1_2.b(sq.t2_2.a));
    }

    @Override
    public final void onError(int code, String message) {
        os.p_2 continuation = this.continuation;
        ImException exception = new ImException(code, message);
        ContinuationErrorHelper.resumeWithError(exception, continuation);
    }
}
