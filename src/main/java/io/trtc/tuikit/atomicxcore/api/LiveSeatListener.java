package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 直播间麦位与设备控制事件回调。
 * @permissions 本回调无需特定权限。
 */
public abstract class LiveSeatListener {
    /**
     * 本地麦克风被管理员开启回调。
     * 当本地麦克风被管理员强制开启时触发此回调。
     * @param policy 策略类型，详见 {@link DeviceControlPolicy}。
     */
    public void onLocalMicrophoneOpenedByAdmin(@NotNull DeviceControlPolicy policy) {
        // Only the opened callbacks carry a policy; the closed ones take no arguments and have
        // empty default bodies.
        Intrinsics.checkNotNullParameter(policy, "policy");
    }

    /**
     * 本地麦克风被管理员关闭回调。
     * 当本地麦克风被管理员强制关闭后触发此回调。
     */
    public void onLocalMicrophoneClosedByAdmin() {
    }

    /**
     * 本地摄像头被管理员开启回调。
     * 当本地摄像头被管理员强制开启时触发此回调。
     * @param policy 策略类型，详见 {@link DeviceControlPolicy}。
     */
    public void onLocalCameraOpenedByAdmin(@NotNull DeviceControlPolicy policy) {
        Intrinsics.checkNotNullParameter(policy, "policy");
    }

    /**
     * 本地摄像头被管理员关闭回调。
     * 当本地摄像头被管理员强制关闭后触发此回调。
     */
    public void onLocalCameraClosedByAdmin() {
    }
}
