package io.trtc.tuikit.atomicxcore.api;

import eu.l_2;

public interface LiveInfoCompletionHandler {
    /**
     * 直播信息查询成功回调
     *
     * 当成功查询到直播间信息时，系统会触发此回调，并返回直播相关的详细信息。
     *
     * @param liveInfo 直播间信息对象，包含直播间的详细数据。
     */
    void onSuccess(@l_2 LiveInfo liveInfo);

    /**
     * Failure callback, carrying an error code and a description text.
     */
    void onFailure(int code, @l_2 String desc);
}
