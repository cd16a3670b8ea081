package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 直播点赞事件回调。
 * @permissions 本回调无需特定权限。
 */
public abstract class LikeListener {
    /**
     * 收到点赞消息回调。
     * @param liveId 当前直播间 ID。
     * @param totalLikesReceived 当前用户在直播间内获得的总点赞数。
     * @param sender 点赞用户信息。
     */
    public void onReceiveLikesMessage(@NotNull String liveId, long totalLikesReceived, @NotNull LiveUserInfo sender) {
        // Declared long, so the running total is not capped at the int range.
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        Intrinsics.checkNotNullParameter(sender, "sender");
    }
}
