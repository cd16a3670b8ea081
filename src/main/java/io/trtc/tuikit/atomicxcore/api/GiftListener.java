package io.trtc.tuikit.atomicxcore.api;

import eu.l_2;

import rr.l0_2;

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
    public void onReceiveGift(@l_2 String liveId, @l_2 Gift gift, int count, @l_2 LiveUserInfo sender) {
        l0_2.p(liveId, "liveId");
        l0_2.p(gift, "gift");
        l0_2.p(sender, "sender");
    }
}
