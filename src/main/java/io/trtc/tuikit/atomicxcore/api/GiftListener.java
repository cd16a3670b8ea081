package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 礼物事件回调。
 * @permissions 本回调无需特定权限。
 */
public abstract class GiftListener {
    /**
     * 收到礼物回调。
     * @param liveId 当前直播间 ID。
     * @param gift 被发送的礼物。
     * @param count 本次发送的礼物数量。
     * @param sender 发送者用户信息。
     * @permissions 本回调无需特定权限
     */
    public void onReceiveGift(@NotNull String liveId, @NotNull Gift gift, int count, @NotNull LiveUserInfo sender) {
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        Intrinsics.checkNotNullParameter(gift, "gift");
        Intrinsics.checkNotNullParameter(sender, "sender");
    }
}
