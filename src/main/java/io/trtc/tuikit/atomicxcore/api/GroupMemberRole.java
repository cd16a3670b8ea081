/*
 * Maps the role codes 0, 200, 300 and 400 to ALL, MEMBER, ADMIN and OWNER. Because the codes are
 * sparse, they are looked up through valueMap, which the static block builds from the entries,
 * rather than used as array indexes. parse returns MEMBER for any code not in the map, such as 250
 * or 100.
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

public enum GroupMemberRole {
    ALL(0),
    MEMBER(200),
    ADMIN(300),
    OWNER(400);

    private final int value;

    GroupMemberRole(int i) {
        this.value = i;
    }

    public final int getValue() {
        // Returns the code, not the ordinal: ADMIN gives 300 although its ordinal is 2.
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<GroupMemberRole> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<Integer, GroupMemberRole> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupMemberRole> entries = GroupMemberRole.getEntries();
        LinkedHashMap<Integer, GroupMemberRole> linkedHashMap = new LinkedHashMap<Integer, GroupMemberRole>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (GroupMemberRole entry : entries) {
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<GroupMemberRole> getEntries() {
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
        public final GroupMemberRole parse(int value) {
            GroupMemberRole found = valueMap.get(value);
            // The fallback is MEMBER, not ALL, even though ALL carries code 0; only an exact 0
            // yields ALL, so an unknown code never widens to it.
            return found == null ? GroupMemberRole.MEMBER : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final GroupMemberRole parse(int value) {
        return Companion.parse(value);
    }
}
