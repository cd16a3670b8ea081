// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): SDK events, each doing nothing unless overridden.
package com.tencent.imsdk.v2;

/**
 * This stub has only three events, while the SDK's listener also has connection events such as
 * onConnectSuccess.
 */
public abstract class V2TIMSDKListener {

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
