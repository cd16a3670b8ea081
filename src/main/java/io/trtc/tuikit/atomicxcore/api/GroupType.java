/*
 * Maps group type strings such as "Work" and "AVChatRoom" to the five constants, and maps each
 * constant back to its string. The static block keys valueMap by each constant's string, and parse
 * looks the string up there. When nothing matches, parse falls back to WORK.
 */
package io.trtc.tuikit.atomicxcore.api;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public enum GroupType {
    WORK("Work"),
    PUBLIC("Public"),
    MEETING("Meeting"),
    AVCHATROOM("AVChatRoom"),
    COMMUNITY("Community");

    @NotNull
    private final String value;

    GroupType(String str) {
        this.value = str;
    }

    @NotNull
    public final String getValue() {
        // parse accepts this same string back, so changing a constant's string here changes which
        // input strings are recognised.
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<GroupType> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<String, GroupType> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupType> entries = GroupType.getEntries();
        LinkedHashMap<String, GroupType> linkedHashMap = new LinkedHashMap<String, GroupType>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (GroupType entry : entries) {
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<GroupType> getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        @NotNull
        public final GroupType parse(@NotNull String value) {
            // A null argument fails here, before the lookup. After this check, matching is exact
            // and case-sensitive, as with String.equals, so "work", "AVCHATROOM" or " Work" is not
            // found and yields WORK.
            Intrinsics.checkNotNullParameter(value, "value");
            GroupType found = valueMap.get(value);
            return found == null ? GroupType.WORK : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final GroupType parse(@NotNull String value) {
        return Companion.parse(value);
    }
}
