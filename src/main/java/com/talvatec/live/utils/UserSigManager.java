/*
 * Fetches the signature needed to enter a room by passing the request to NetworkManager and
 * relaying its result to the caller. One process-wide instance holds the NetworkManager it got at
 * creation. getUserSig wraps the caller's callback in ForwardingUserSigCallback, which passes
 * onSuccess and onError straight through with the same arguments.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvatec.live.network.NetworkManager;

/**
 * 用户签名管理器，负责获取房间权限签名
 */
public final class UserSigManager {
    private static final String TAG = "UserSigManager";

    /**
     * Static entry point for UserSigManager.Companion.getInstance(context); it shares the
     * singleton created by the static method.
     */
    public static final Companion Companion = new Companion();

    private final NetworkManager networkManager;
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static volatile UserSigManager instance;

    /**
     * 获取UserSigManager单例实例
     * @param context 上下文
     * @return UserSigManager实例
     */
    public static synchronized UserSigManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new UserSigManager(context.getApplicationContext());
        }
        return instance;
    }

    private UserSigManager(Context context) {
        // Fetched once at construction, so every later signature request goes through this same
        // NetworkManager.
        this.networkManager = NetworkManager.Companion.getInstance(context);
    }

    /**
     * 获取用户签名
     * @param roomId 房间号
     * @param callback 回调
     */
    public void getUserSig(int roomId, @NonNull UserSigCallback callback) {
        Log.d(TAG, "开始获取房间 " + roomId + " 的权限签名");
        
        // 通过网络管理器获取权限签名
        networkManager.getUserSig(roomId, new ForwardingUserSigCallback(callback));
    }

    /**
     * 将网络层的签名回调转发给UserSigManager的回调
     */
    private static final class ForwardingUserSigCallback implements NetworkManager.UserSigCallback {
        /**
         * The caller's callback, held until the network layer answers.
         */
        final UserSigManager.UserSigCallback callback;

        ForwardingUserSigCallback(UserSigManager.UserSigCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(String error) {
            // The error text is passed through unchanged.
            callback.onError(error);
        }

        @Override
        public void onSuccess(String userSig) {
            // The signature is passed through as it arrives, and may be null, as the @Nullable on
            // the interface allows.
            callback.onSuccess(userSig);
        }
    }

    public static final class Companion {
        private Companion() {}

        public synchronized UserSigManager getInstance(@NonNull Context context) {
            return UserSigManager.getInstance(context);
        }
    }

    /**
     * 用户签名回调接口
     */
    public interface UserSigCallback {
        /**
         * 获取用户签名成功
         * @param userSig 用户签名
         */
        void onSuccess(@Nullable String userSig);
        
        /**
         * 获取用户签名失败
         * @param errorMessage 错误信息
         */
        void onError(@NonNull String errorMessage);
    }
}
