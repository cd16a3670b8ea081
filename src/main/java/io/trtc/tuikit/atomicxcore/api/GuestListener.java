package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 观众与主播之间的申请上麦回调。
 * 用于处理观众向主播申请上麦、收到或被取消主播邀请、被无应答等场景的回调事件。
 * @permissions 本回调无需特定权限。
 */
public abstract class GuestListener {
    /**
     * 申请被响应回调。
     * 当观众向主播申请上麦后，如果主播处理了该申请（同意或拒绝），则触发此回调。
     * @param agree 主播是否同意上麦申请，true 表示同意，false 表示拒绝。
     * @param hostUser 申请接收者的用户信息，即处理申请的主播用户信息。
     */
    public void onGuestApplicationResponded(boolean agree, @NotNull LiveUserInfo hostUser) {
        // Every callback in this class has a body, so a subclass overrides only the events it
        // needs.
        Intrinsics.checkNotNullParameter(hostUser, "hostUser");
    }

    /**
     * 主播上麦申请无回复回调。
     * 当观众向主播申请上麦后，如果主播在超时时间内未做出响应，则触发此回调。
     * @param reason 超时原因，如超时无响应等，详见 {@link NoResponseReason}。
     */
    public void onGuestApplicationNoResponse(@NotNull NoResponseReason reason) {
        // A no-response outcome has its own callback and is not reported through
        // onGuestApplicationResponded.
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    /**
     * 收到主播邀请回调。
     * 当主播向观众发送上麦邀请时，观众会收到此回调。
     * @param hostUser 发送邀请的主播用户信息。
     */
    public void onHostInvitationReceived(@NotNull LiveUserInfo hostUser) {
        Intrinsics.checkNotNullParameter(hostUser, "hostUser");
    }

    /**
     * 主播邀请已取消回调。
     * 当主播在观众响应前取消了上麦邀请时，观众会收到此回调。
     * @param hostUser 取消邀请的主播信息。
     */
    public void onHostInvitationCancelled(@NotNull LiveUserInfo hostUser) {
        Intrinsics.checkNotNullParameter(hostUser, "hostUser");
    }

    /**
     * 被踢下麦通知回调。
     * 在当前直播间中，当自己被主播踢下麦位时，触发此回调。
     * @param seatIndex 被踢下麦的麦位索引。
     * @param hostUser 操作踢下麦的主播信息。
     */
    public void onKickedOffSeat(int seatIndex, @NotNull LiveUserInfo hostUser) {
        // seatIndex is passed through as given; no range is enforced in this class.
        Intrinsics.checkNotNullParameter(hostUser, "hostUser");
    }
}
