/*
 * A Kotlin one-argument function object, shared through INSTANCE, that returns true when the
 * WeakReference it gets has lost its referent; any other argument type makes the cast throw.
 */
package common;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Matches the ListenerRegistry entries whose listener has been collected.
 */
public final class ListenerFilter extends Lambda implements Function1 {
    public static final ListenerFilter INSTANCE = new ListenerFilter();

    public ListenerFilter() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((WeakReference) obj).get() == null;
    }
}
