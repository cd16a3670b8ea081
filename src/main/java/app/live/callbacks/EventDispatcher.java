/*
 * Process-wide event bus: static listeners receive each dispatched event name with its parameter
 * map, in the order they were added.
 */
package app.live.callbacks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function2;

/**
 * Broadcasts named events with their parameters to every listener added.
 */
public final class EventDispatcher {
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners during a dispatch. The loop
     * keeps iterating the snapshot taken when the dispatch began.
     */
    private static final List<Function2<String, Map<String, ?>, ?>> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Function2<String, Map<String, ?>, ?> listener) {
        listeners.add(listener);
    }

    public static void removeListener(Function2<String, Map<String, ?>, ?> listener) {
        // remove drops only the first equal entry, so a listener added twice is still called once
        // after one removal.
        listeners.remove(listener);
    }

    public static void dispatch(String event, Map<String, ?> params) {
        for (Function2<String, Map<String, ?>, ?> listener : listeners) {
            listener.invoke(event, params);
        }
    }
}
