/*
 * Supplies AudioEffectStoreImpl objects through Kotlin's zero-argument function type, so the
 * shared INSTANCE can be passed to any code that expects a Function0 factory.
 */
package app.live.callbacks;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AudioEffectStoreFactory extends Lambda implements Function0 {
    public static final AudioEffectStoreFactory INSTANCE = new AudioEffectStoreFactory();

    public AudioEffectStoreFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Each call creates a fresh AudioEffectStoreImpl. The shared INSTANCE holds no state of
        // its own.
        return new AudioEffectStoreImpl();
    }
}
