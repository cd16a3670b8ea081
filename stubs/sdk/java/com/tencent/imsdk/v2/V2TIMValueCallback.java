// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the value-result callback.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
