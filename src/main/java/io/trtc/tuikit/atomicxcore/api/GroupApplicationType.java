/*
 * Turns the integer codes 0, 1 and 2 into the three kinds of group application: a join approved by
 * an admin, an invitation approved by the invitee, and an invitation approved by an admin. parse
 * resolves a code through valueMap, which the static block fills from the entry list. For anything
 * else it defaults to JOIN_APPROVED_BY_ADMIN, so code 5 and code 0 give the same result.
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

public enum GroupApplicationType {
    JOIN_APPROVED_BY_ADMIN(0),
    INVITE_APPROVED_BY_INVITEE(1),
    INVITE_APPROVED_BY_ADMIN(2);

    private final int value;

    GroupApplicationType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<GroupApplicationType> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<Integer, GroupApplicationType> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupApplicationType> entries = GroupApplicationType.getEntries();
        LinkedHashMap<Integer, GroupApplicationType> linkedHashMap = new LinkedHashMap<Integer, GroupApplicationType>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (GroupApplicationType entry : entries) {
            // Keys are the explicit codes, not the ordinals, so reordering the constants leaves
            // parse unchanged as long as each code stays attached to its constant.
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<GroupApplicationType> getEntries() {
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
        public final GroupApplicationType parse(int value) {
            GroupApplicationType found = valueMap.get(value);
            return found == null ? GroupApplicationType.JOIN_APPROVED_BY_ADMIN : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final GroupApplicationType parse(int value) {
        return Companion.parse(value);
    }
}
