package com.talvatec.live.utils;

import com.talvatec.live.network.NetworkManager;

/**
 * 将网络层的签名回调转发给UserSigManager的回调
 */
public final class UserSigManager$getUserSig$1 implements NetworkManager.UserSigCallback {
    /**
     * The outer callback is kept, and every result goes to it unchanged.
     */
    final UserSigManager.UserSigCallback callback;

    public UserSigManager$getUserSig$1(UserSigManager.UserSigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(String userSig) {
        callback.onSuccess(userSig);
    }
}
