/*
 * Tracks whether the device has a usable connection and tells registered listeners when that
 * changes; it also labels the connection type and runs tasks with delayed retries. The constructor
 * keeps the application context and computes the starting availability. startListening registers
 * the inner callback with ConnectivityManager and stopListening removes it again. The callback
 * writes the shared availability flag and passes each change on to every listener.
 * isNetworkAvailable is the one availability test behind the initial check, getNetworkType and
 * each retry attempt.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkStateManager {

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    private static final String TAG = "NetworkStateManager";

    /**
     * Application context, so a long-lived manager does not hold on to the caller's context.
     */
    @NotNull
    private final Context appContext;
    /**
     * Null when the service lookup gives no ConnectivityManager; the availability check then
     * returns false and listening does nothing.
     */
    @Nullable
    private final ConnectivityManager connectivityManager;

    /**
     * One instance serves both register and unregister, because the platform matches the callback
     * by identity when unregistering.
     */
    @NotNull
    private final ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Holds each listener instance only once. Copied on write, so the system's callback thread can
     * notify while the main thread adds or removes a listener, and a listener may remove itself.
     */
    @NotNull
    private final Set<OnNetworkStateChangeListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Starts false and is written by the constructor check and by the callback; only
     * checkNetworkState compares against it before notifying.
     */
    private boolean networkAvailableState;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Its methods run on the system's callback thread, so listener methods are invoked there and
     * not on the main thread.
     */
    public final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        public NetworkCallbackImpl() {
        }

        public void onAvailable(@NotNull Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onAvailable(network);
            // Listeners are notified on every onAvailable without comparing with the earlier
            // state, so they can hear "available" twice in a row.
            NetworkStateManager.this.networkAvailableState = true;
            NetworkStateManager.this.notifyNetworkStateChange(true);
        }

        public void onLost(@NotNull Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onLost(network);
            NetworkStateManager.this.networkAvailableState = false;
            NetworkStateManager.this.notifyNetworkStateChange(false);
        }

        public void onUnavailable() {
            super.onUnavailable();
            NetworkStateManager.this.networkAvailableState = false;
            // Listeners get an error message here instead of onNetworkLost.
            NetworkStateManager.this.notifyNetworkError("网络不可用");
        }

        /**
         * Capability changes only reach the superclass; availability is not re-evaluated here.
         */
        public void onCapabilitiesChanged(@NotNull Network network, @NotNull NetworkCapabilities networkCapabilities) {
            Intrinsics.checkNotNullParameter(network, "network");
            Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
            super.onCapabilitiesChanged(network, networkCapabilities);
        }
    }

    public interface NetworkTask {
        void execute();

        void onError(@NotNull String message);

        void onSuccess();
    }

    public interface OnNetworkStateChangeListener {
        void onNetworkAvailable();

        void onNetworkError(@NotNull String message);

        void onNetworkLost();
    }

    /**
     * The state is computed at once; because no listener can be registered yet, the notification
     * inside checkNetworkState reaches nobody and only sets the flag.
     */
    public NetworkStateManager(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
        Object systemService = this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        this.networkCallback = new NetworkCallbackImpl();
        try {
            checkNetworkState();
        } catch (SecurityException e) {
            Log.w(TAG, "网络权限不足: " + e.getMessage());
            // checkNetworkState already catches Exception, so these handlers are a backstop that
            // leaves the state false.
            this.networkAvailableState = false;
        } catch (Exception e) {
            Log.e(TAG, "初始化网络状态失败: " + e.getMessage());
            this.networkAvailableState = false;
        }
    }

    private final void checkNetworkState() {
        try {
            boolean networkAvailable = isNetworkAvailable();
            // Listeners are notified only when the freshly checked value differs from the stored
            // one.
            if (networkAvailable != this.networkAvailableState) {
                this.networkAvailableState = networkAvailable;
                notifyNetworkStateChange(networkAvailable);
            }
        } catch (Exception e) {
            Log.e(TAG, "检查网络状态异常: " + e.getMessage());
        }
    }

    /**
     * Each listener gets exactly one of onNetworkAvailable or onNetworkLost; an exception thrown
     * by a listener is not caught here and skips the remaining ones.
     */
    private final void notifyNetworkStateChange(boolean available) {
        Iterator<OnNetworkStateChangeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            OnNetworkStateChangeListener networkStateChangeListener = it.next();
            if (available) {
                networkStateChangeListener.onNetworkAvailable();
            } else {
                networkStateChangeListener.onNetworkLost();
            }
        }
    }

    private final void notifyNetworkError(String message) {
        Iterator<OnNetworkStateChangeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            OnNetworkStateChangeListener networkStateChangeListener = it.next();
            networkStateChangeListener.onNetworkError(message);
        }
    }

    /**
     * On API 24 and later only the system default network is followed; older versions register a
     * request built with no changes, so the callback can fire for any network matching it. A
     * failure, including a missing permission, is only logged.
     */
    public final void startListening() {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                ConnectivityManager connectivityManager = this.connectivityManager;
                if (connectivityManager != null) {
                    connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
                }
            } else {
                NetworkRequest build = new NetworkRequest.Builder().build();
                ConnectivityManager connectivityManager = this.connectivityManager;
                if (connectivityManager != null) {
                    connectivityManager.registerNetworkCallback(build, this.networkCallback);
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "网络监听权限不足: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "开始网络监听失败: " + e.getMessage());
        }
    }

    /**
     * Every exception is swallowed, so calling this when the callback was never registered has no
     * visible effect.
     */
    public final void stopListening() {
        try {
            ConnectivityManager connectivityManager = this.connectivityManager;
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(this.networkCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The current state is not delivered on adding; the listener hears only later changes.
     */
    public final void addNetworkStateListener(@NotNull OnNetworkStateChangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.add(listener);
    }

    public final void removeNetworkStateListener(@NotNull OnNetworkStateChangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.remove(listener);
    }

    /**
     * Returns a display label and never throws; transports are checked as Wi-Fi, then cellular,
     * then Ethernet, so a network reporting both Wi-Fi and cellular is labelled WiFi.
     */
    @NotNull
    public final String getNetworkType() {
        NetworkCapabilities networkCapabilities = null;
        try {
            // When offline, the no-connection label is returned before any type lookup.
            if (!isNetworkAvailable()) {
                return "无网络连接";
            }
            NetworkInfo networkInfo = null;
            if (Build.VERSION.SDK_INT >= 23) {
                ConnectivityManager connectivityManager = this.connectivityManager;
                Network activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
                if (activeNetwork != null) {
                    if (connectivityManager != null) {
                        networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    }
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "WiFi";
                        }
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return "移动数据";
                        }
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            return "以太网";
                        }
                    }
                }
            } else {
                ConnectivityManager connectivityManager = this.connectivityManager;
                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
                if (networkInfo != null) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        return "移动数据";
                    }
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return "WiFi";
                    }
                    if (type == ConnectivityManager.TYPE_ETHERNET) {
                        return "以太网";
                    }
                }
            }
            // On API 23 and later this is reached only if the active network or its capabilities
            // changed after the availability check; on older versions it also covers connected
            // types other than mobile, Wi-Fi and Ethernet.
            return "未知网络";
        } catch (SecurityException e) {
            Log.w(TAG, "网络权限不足，无法获取网络类型: " + e.getMessage());
            return "网络权限不足";
        } catch (Exception e) {
            Log.e(TAG, "获取网络类型异常: " + e.getMessage());
            return "网络错误";
        }
    }

    /**
     * On API 23 and later a network counts only if it is active and carries a Wi-Fi, cellular or
     * Ethernet transport; validated internet access is not checked. Older versions need an active,
     * connected NetworkInfo. A missing service, missing permission or any other failure gives
     * false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = this.connectivityManager;
        if (connectivityManager == null) {
            return false;
        }
        try {
            boolean available = false;
            if (Build.VERSION.SDK_INT >= 23) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return false;
                }
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    available = true;
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    available = true;
                }
            }
            return available;
        } catch (SecurityException e) {
            Log.w(TAG, "网络权限不足，无法检查网络状态: " + e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e(TAG, "检查网络状态异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * maxRetries counts extra attempts after the first, so 2 allows up to three execute calls;
     * zero or a negative value means no retry.
     */
    public final void executeWithRetry(@NotNull NetworkTask task, int maxRetries) {
        Intrinsics.checkNotNullParameter(task, "task");
        executeWithRetry(task, maxRetries, 0);
    }

    /**
     * Availability is checked before each attempt, and being offline ends the task with onError at
     * once, without using up the remaining retries. The first attempt runs on the caller's thread
     * and every retry on the main thread.
     */
    private final void executeWithRetry(NetworkTask task, int maxRetries, int retryCount) {
        if (!isNetworkAvailable()) {
            task.onError("网络连接不可用，请检查网络设置");
            return;
        }
        try {
            // onSuccess is inside the try, so an exception it throws is handled like a failed
            // execute and leads to another attempt.
            task.execute();
            task.onSuccess();
        } catch (Exception e) {
            if (retryCount < maxRetries) {
                // Retry later on the main thread with a growing delay
                final int nextRetry = retryCount + 1;
                // The delay is (retryCount + 1) seconds: 1 s before the first retry, 2 s before
                // the second, so maxRetries = 2 waits 3 s in total before the final error.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeWithRetry(task, maxRetries, nextRetry);
                    }
                }, (retryCount + 1) * 1000);
                return;
            }
            // Reached only after the last allowed attempt fails; the message reports maxRetries,
            // not the number of attempts made.
            task.onError("网络请求失败，已重试 " + maxRetries + " 次");
        }
    }
}
