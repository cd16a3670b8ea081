/*
 * Names the two reasons a live room ended, with codes 1 and 2. Unlike the group enums, it has no
 * lookup map or parse method, so turning a code into a constant needs a scan of getEntries().
 */
package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

/**
 * 直播结束原因枚举。
 * @constant endedByHost - 直播间被主播主动结束。
 * @constant endedByServer - 直播间被服务器结束。
 * @permissions 本枚举无需特定权限。
 */
public enum LiveEndedReason {
    ENDED_BY_HOST(1), ENDED_BY_SERVER(2);

    private final int value;

    LiveEndedReason(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    private static final kotlin.enums.EnumEntries<LiveEndedReason> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<LiveEndedReason> getEntries() {
        return $ENTRIES;
    }
}
