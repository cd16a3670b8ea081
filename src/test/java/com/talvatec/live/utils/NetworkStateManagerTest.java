/*
 * Drives the network state manager against Robolectric's connectivity shadow. The transport set on
 * the active network decides availability and the type label. Registered system callbacks are
 * fired by hand to check listener dispatch, and the main looper is advanced in fake time to watch
 * retries. The events list records listener and task output in order, so one list comparison
 * checks the sequence.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    private final List<String> events = new ArrayList<>();

    /**
     * Replaces the active network's capabilities with a fresh set holding only the given
     * transport, so the manager's next query sees just that transport.
     */
    private void useTransport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void tellsNetworkTypeAndAvailability() {
        NetworkStateManager manager = new NetworkStateManager(context);
        useTransport(NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(manager.isNetworkAvailable());
        assertEquals("WiFi", manager.getNetworkType());
        useTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals("移动数据", manager.getNetworkType());
        // With Bluetooth alone the manager reports no network, while NetworkUtils still says yes
        // until the active network info is set to null.
        useTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        assertFalse(manager.isNetworkAvailable());
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        shadowOf(connectivity).clearAllNetworks();
        assertEquals("无网络连接", manager.getNetworkType());
    }

    @Test
    public void listenersHearChangesOnlyWhileListening() {
        NetworkStateManager manager = new NetworkStateManager(context);
        manager.addNetworkStateListener(new NetworkStateManager.OnNetworkStateChangeListener() {
            @Override public void onNetworkAvailable() { events.add("available"); }
            @Override public void onNetworkError(String message) { events.add(message); }
            @Override public void onNetworkLost() { events.add("lost"); }
        });
        manager.startListening();
        Network network = connectivity.getActiveNetwork();
        // Each registered callback fires lost, available and unavailable in turn; exactly three
        // expected entries show that one callback was registered and that unavailable reaches
        // listeners as an error message.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
            callback.onAvailable(network);
            callback.onUnavailable();
        }
        manager.stopListening();
        // Stopping must unregister every callback, or the shadow would still hold it.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertEquals(List.of("lost", "available", "网络不可用"), events);
    }

    @Test
    public void listenersMayStopListeningWhenTheyHearALoss() {
        NetworkStateManager manager = new NetworkStateManager(context);
        // Three listeners each remove themselves while being notified, so dispatch has to survive
        // changes to the listener list mid-iteration; the second loss then reaches nobody, which
        // leaves three entries.
        for (int i = 0; i < 3; i++) {
            manager.addNetworkStateListener(new NetworkStateManager.OnNetworkStateChangeListener() {
                @Override public void onNetworkAvailable() { }
                @Override public void onNetworkError(String message) { }
                @Override public void onNetworkLost() {
                    events.add("lost");
                    manager.removeNetworkStateListener(this);
                }
            });
        }
        manager.startListening();
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        callback.onLost(connectivity.getActiveNetwork());
        callback.onLost(connectivity.getActiveNetwork());
        manager.stopListening();
        assertEquals(List.of("lost", "lost", "lost"), events);
    }

    @Test
    public void retriesAFailingTaskWithGrowingDelays() {
        useTransport(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkStateManager manager = new NetworkStateManager(context);
        int[] runs = {0};
        NetworkStateManager.NetworkTask flaky = new NetworkStateManager.NetworkTask() {
            // Fails on the first two runs and succeeds on the third, counted in the shared runs
            // cell.
            @Override public void execute() { if (++runs[0] < 3) throw new IllegalStateException("timeout"); }
            @Override public void onError(String message) { events.add(message); }
            @Override public void onSuccess() { events.add("ok after " + runs[0]); }
        };
        manager.executeWithRetry(flaky, 2);
        // Just under a second of fake time has passed and only the immediate first run has
        // happened, so the first retry waits at least 1000 ms; three more seconds cover the longer
        // second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("ok after 3"), events);

        // Starting the count at -10 keeps the task failing, so with one retry allowed it gives up
        // with a message naming that count.
        runs[0] = -10;
        manager.executeWithRetry(flaky, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("网络请求失败，已重试 1 次", events.get(1));

        // With no network the task is refused at once and the unavailable message arrives without
        // any looper time.
        shadowOf(connectivity).clearAllNetworks();
        manager.executeWithRetry(flaky, 3);
        assertEquals("网络连接不可用，请检查网络设置", events.get(2));
    }
}
