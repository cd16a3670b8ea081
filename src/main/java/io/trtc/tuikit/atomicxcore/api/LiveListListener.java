package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 直播列表事件回调。
 * @permissions 本回调无需特定权限。
 */
public abstract class LiveListListener {
    /**
     * 当前用户被踢出直播间回调。
     * 在当前直播间中，当自己被管理员踢出、因异地登录被踢，或因服务器侧原因被踢出时，触发此回调。
     * @param liveId 将要离开的直播 ID。
     * @param reason 被踢出的原因，详见 {@link LiveKickedOutReason}。
     * @param message 补充说明信息，用于描述被踢出的详细原因或附加信息。
     */
    public void onKickedOutOfLive(@NotNull String liveId, @NotNull LiveKickedOutReason reason, @NotNull String message) {
        // Both callbacks share the argument shape of liveId, reason and message, but each takes a
        // different reason enum.
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(message, "message");
    }

    /**
     * 直播已结束回调。
     * 在直播间生命周期结束时，系统会触发此回调，通知所有观看者直播已结束。
     * @param liveId 直播间 ID。
     * @param reason 结束原因，详见 {@link LiveEndedReason}。
     * @param message 结束原因说明。
     */
    public void onLiveEnded(@NotNull String liveId, @NotNull LiveEndedReason reason, @NotNull String message) {
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
