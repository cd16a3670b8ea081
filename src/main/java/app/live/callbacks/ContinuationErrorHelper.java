package app.live.callbacks;

public abstract class ContinuationErrorHelper {

    /**
     * Shared by the IM callbacks, so every error resumes the continuation the same way.
     */
    public static void resumeWithError(ImException exception, os.p_2 continuation) {
        continuation.resumeWith(sq.f1_2.b(sq.g1_2.a(exception)));
    }

}
