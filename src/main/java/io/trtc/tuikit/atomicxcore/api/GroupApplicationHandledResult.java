/*
 * Converts between the integer codes 0 and 1 and the REFUSED and AGREED results of a handled group
 * application. The static block builds valueMap once from the entry list, and parse reads from it.
 * Parse returns REFUSED for any code the map does not hold, so a value such as 2 is read as a
 * refusal instead of failing.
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

public enum GroupApplicationHandledResult {
    REFUSED(0),
    AGREED(1);

    private final int value;

    GroupApplicationHandledResult(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<GroupApplicationHandledResult> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<Integer, GroupApplicationHandledResult> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupApplicationHandledResult> entries = GroupApplicationHandledResult.getEntries();
        // coerceAtLeast puts a floor of 16 on the initial capacity, so the map never has to grow
        // for just two entries; put keeps the last entry for a repeated code, which cannot happen
        // while the codes stay distinct.
        LinkedHashMap<Integer, GroupApplicationHandledResult> linkedHashMap = new LinkedHashMap<Integer, GroupApplicationHandledResult>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (GroupApplicationHandledResult entry : entries) {
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<GroupApplicationHandledResult> getEntries() {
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
        public final GroupApplicationHandledResult parse(int value) {
            GroupApplicationHandledResult found = valueMap.get(value);
            return found == null ? GroupApplicationHandledResult.REFUSED : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final GroupApplicationHandledResult parse(int value) {
        return Companion.parse(value);
    }
}
