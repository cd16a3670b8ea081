/*
 * Maps the integer codes 0, 1 and 2 to the FORBID, AUTH and ANY group join options. The static
 * block builds valueMap from each entry's code, and parse looks codes up there.
 */
package io.trtc.tuikit.atomicxcore.api;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public enum GroupJoinOption {
    FORBID(0),
    AUTH(1),
    ANY(2);

    private final int value;

    GroupJoinOption(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<GroupJoinOption> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<Integer, GroupJoinOption> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupJoinOption> entries = GroupJoinOption.getEntries();
        LinkedHashMap<Integer, GroupJoinOption> linkedHashMap = new LinkedHashMap<Integer, GroupJoinOption>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        // Each put is keyed on getValue(), so the order of the entries does not affect lookups.
        for (GroupJoinOption entry : entries) {
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<GroupJoinOption> getEntries() {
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
        public final GroupJoinOption parse(int value) {
            GroupJoinOption found = valueMap.get(value);
            // The fallback is not the constant with code 0: an unknown code such as 3 becomes ANY,
            // the same as code 2, while 0 still maps to FORBID. As a result, callers cannot tell a
            // bad code from an explicit 2.
            return found == null ? GroupJoinOption.ANY : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final GroupJoinOption parse(int value) {
        return Companion.parse(value);
    }
}
