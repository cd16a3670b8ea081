/*
 * Maps the integer codes 0, 1 and 2 to UNHANDLED, BY_OTHER and BY_MYSELF, the handling state of a
 * group application. The static block indexes each entry by its code in valueMap, and parse looks
 * codes up there. When nothing matches, parse returns UNHANDLED, so an unrecognised code shows the
 * application as still unhandled.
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

public enum GroupApplicationHandledStatus {
    UNHANDLED(0),
    BY_OTHER(1),
    BY_MYSELF(2);

    private final int value;

    GroupApplicationHandledStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<GroupApplicationHandledStatus> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<Integer, GroupApplicationHandledStatus> valueMap;

    // 以 value 为键建立查找表
    static {
        // Runs after $ENTRIES is assigned because static initializers execute top to bottom; the
        // Companion field is set even earlier, but parse reads valueMap only when it is called,
        // after this block has finished.
        Iterable<GroupApplicationHandledStatus> entries = GroupApplicationHandledStatus.getEntries();
        LinkedHashMap<Integer, GroupApplicationHandledStatus> linkedHashMap = new LinkedHashMap<Integer, GroupApplicationHandledStatus>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (GroupApplicationHandledStatus entry : entries) {
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<GroupApplicationHandledStatus> getEntries() {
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
        public final GroupApplicationHandledStatus parse(int value) {
            GroupApplicationHandledStatus found = valueMap.get(value);
            return found == null ? GroupApplicationHandledStatus.UNHANDLED : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final GroupApplicationHandledStatus parse(int value) {
        // Static entry point that lets Java code call parse on the enum itself; it forwards to the
        // Companion instance.
        return Companion.parse(value);
    }
}
