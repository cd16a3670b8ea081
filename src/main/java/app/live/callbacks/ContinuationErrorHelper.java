/*
 * Resumes a coroutine continuation with a failed Result that holds the given ImException, so the
 * suspended caller receives it as a thrown exception.
 */
package app.live.callbacks;

public abstract class ContinuationErrorHelper {

    public static void resumeWithError(ImException exception, kotlin.coroutines.Continuation continuation) {
        continuation.resumeWith(kotlin.ResultKt.createFailure(exception));
    }

}
