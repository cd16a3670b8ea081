package app.live.callbacks;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NewPendingStateSupplier extends Lambda implements Function0 {
    public static final NewPendingStateSupplier INSTANCE = new NewPendingStateSupplier();

    public NewPendingStateSupplier() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each call creates a fresh AudioEffectStoreImpl. The shared INSTANCE holds no state of
        // its own.
        return new AudioEffectStoreImpl();
    }
}
