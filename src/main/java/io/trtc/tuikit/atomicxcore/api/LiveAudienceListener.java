/*
 * Base class for audience join and leave events. Both methods do nothing except reject a null
 * argument, so a subclass overrides only the events it needs. An override skips that null check
 * unless it calls super.
 */
package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 直播观众事件回调。
 * @permissions 本回调无需特定权限。
 */
public abstract class LiveAudienceListener {
    /**
     * 有用户加入直播间回调。
     * @param audience 加入直播间的用户信息。
     */
    public void onAudienceJoined(@NotNull LiveUserInfo audience) {
        Intrinsics.checkNotNullParameter(audience, "audience");
    }

    /**
     * 有用户离开直播间回调。
     * @param audience 离开直播间的用户信息。
     */
    public void onAudienceLeft(@NotNull LiveUserInfo audience) {
        Intrinsics.checkNotNullParameter(audience, "audience");
    }
}
