package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 主播与观众之间的申请上麦回调。
 * 用于处理主播与观众之间的上麦申请、邀请、取消等场景的回调事件。
 * @permissions 本回调无需特定权限。
 */
public abstract class HostListener {
    /**
     * 收到观众申请上麦回调。
     * 当观众向主播发送上麦申请时，主播会收到此回调。
     * @param guestUser 申请上麦的观众用户信息。
     */
    public void onGuestApplicationReceived(@NotNull LiveUserInfo guestUser) {
        // Callbacks here are not abstract, so a subclass overrides only the events it handles.
        Intrinsics.checkNotNullParameter(guestUser, "guestUser");
    }

    /**
     * 观众申请已取消回调。
     * 当观众在主播响应前取消了上麦申请时，主播会收到此回调。
     * @param guestUser 取消申请的观众信息。
     */
    public void onGuestApplicationCancelled(@NotNull LiveUserInfo guestUser) {
        Intrinsics.checkNotNullParameter(guestUser, "guestUser");
    }

    /**
     * 观众申请被其他主播处理回调。
     * 当观众向多位主播发送上麦申请，其中一位主播已处理该申请（同意或拒绝），其他主播会收到此回调。
     * @param guestUser 发送申请的观众信息。
     * @param hostUser 处理申请的主播信息。
     */
    public void onGuestApplicationProcessedByOtherHost(@NotNull LiveUserInfo guestUser, @NotNull LiveUserInfo hostUser) {
        Intrinsics.checkNotNullParameter(guestUser, "guestUser");
        Intrinsics.checkNotNullParameter(hostUser, "hostUser");
    }

    /**
     * 主播邀请被响应回调。
     * 当主播邀请观众上麦，观众已响应该邀请（同意或拒绝），则触发此回调。
     * @param agree 观众是否同意上麦邀请，true 表示同意，false 表示拒绝。
     * @param guestUser 接收邀请的观众信息。
     */
    public void onHostInvitationResponded(boolean agree, @NotNull LiveUserInfo guestUser) {
        // A single flag carries both outcomes; this class has no separate refusal callback.
        Intrinsics.checkNotNullParameter(guestUser, "guestUser");
    }

    /**
     * 主播邀请无回复回调。
     * 当主播邀请观众上麦后，如果观众在超时时间内未做出响应，则触发此回调。
     * @param guestUser 接收邀请的观众信息。
     * @param reason 超时原因，如超时无响应等，详见 {@link NoResponseReason}。
     */
    public void onHostInvitationNoResponse(@NotNull LiveUserInfo guestUser, @NotNull NoResponseReason reason) {
        // Unlike the guest-side no-response callback, this one also names the guest who did not
        // answer.
        Intrinsics.checkNotNullParameter(guestUser, "guestUser");
        Intrinsics.checkNotNullParameter(reason, "reason");
    }
}
