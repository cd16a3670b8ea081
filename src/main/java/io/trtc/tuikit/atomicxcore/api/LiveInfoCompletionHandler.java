/*
 * Callback for a live room info query: onSuccess receives the LiveInfo, and onFailure receives an
 * integer error code and a description.
 */
package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

public interface LiveInfoCompletionHandler {
    /**
     * 直播信息查询成功回调
     *
     * 当成功查询到直播间信息时，系统会触发此回调，并返回直播相关的详细信息。
     *
     * @param liveInfo 直播间信息对象，包含直播间的详细数据。
     */
    void onSuccess(@NotNull LiveInfo liveInfo);

    void onFailure(int code, @NotNull String desc);
}
