/*
 * Registers listeners weakly and notifies those still alive. add and remove lock the registry.
 * notify copies the list under the lock and calls the listeners outside it, so a listener can add
 * or remove itself during a notification without disturbing the loop.
 */
package common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A store's listeners, each held weakly so that registering does not keep it alive; entries whose
 * listener is gone are pruned with ListenerFilter.
 */
public final class ListenerRegistry<T> {
    public final List<WeakReference<T>> list = new ArrayList<>();

    public final synchronized void add(T listener) {
        for (WeakReference<T> ref : list) {
            // The identity comparison (==) keeps the same object from being registered twice.
            if (ref.get() == listener) return;
        }
        list.add(new WeakReference<>(listener));
    }

    public final synchronized void remove(T listener) {
        list.removeIf(ref -> ref.get() == listener);
    }

    /** Applies the notification to every listener still alive. */
    public final void notify(Function1<T, ?> notification) {
        List<WeakReference<T>> refs;
        synchronized (this) {
            refs = new ArrayList<>(list);
        }
        for (WeakReference<T> ref : refs) {
            T listener = ref.get();
            if (listener != null) notification.invoke(listener);
        }
    }
}
