// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the plain-result callback.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
