/*
 * Zero-argument function whose INSTANCE singleton returns a new PendingState on every call, so
 * each invocation yields a separate object.
 */
package app.live.callbacks;

public final class NewInstanceFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final NewInstanceFactory INSTANCE = new NewInstanceFactory();

    public NewInstanceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new PendingState();
    }
}
