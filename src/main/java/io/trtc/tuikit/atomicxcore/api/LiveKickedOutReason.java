package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

/**
 * 用户被踢出直播间的原因枚举。
 * @constant byAdmin - 被管理员主动踢出。
 * @constant byLoggedOnOtherDevice - 因在其他设备登录而被踢下线。
 * @constant byServer - 因服务器侧原因被踢出。
 * @constant forNetworkDisconnected - 因网络断开连接导致被踢。
 * @constant forJoinRoomStatusInvalidDuringOffline - 因离线期间加入房间状态无效。
 * @constant forCountOfJoinedRoomsExceedLimit - 因已加入房间数量超过限制。
 * @permissions 本枚举无需特定权限。
 */
public enum LiveKickedOutReason {
    /**
     * Values match declaration order 0 to 5. With no lookup map here, mapping a number back needs
     * getEntries() and getValue().
     */
    BY_ADMIN(0),
    BY_LOGGED_ON_OTHER_DEVICE(1),
    BY_SERVER(2),
    FOR_NETWORK_DISCONNECTED(3),
    FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE(4),
    FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT(5);

    private final int value;

    LiveKickedOutReason(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    private static final kotlin.enums.EnumEntries<LiveKickedOutReason> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<LiveKickedOutReason> getEntries() {
        return $ENTRIES;
    }
}
