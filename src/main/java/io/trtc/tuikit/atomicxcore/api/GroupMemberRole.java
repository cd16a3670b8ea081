package io.trtc.tuikit.atomicxcore.api;

import as.u_2;

import eu.l_2;

import java.util.LinkedHashMap;
import java.util.Map;

import pr.n_2;

import rr.r1_2;
import rr.w_2;

import uq.i0_2;
import uq.m1_2;

@r1_2("SMAP\nGroupSettingStore.kt\nKotlin\n*S Kotlin\n*F\n+ 1 GroupSettingStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupMemberRole\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,163:1\n1194#2,2:164\n1222#2,4:166\n*S KotlinDebug\n*F\n+ 1 GroupSettingStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupMemberRole\n*L\n35#1:164,2\n35#1:166,4\n*E\n")
public enum GroupMemberRole {
    ALL(0),
    /**
     * Values are 0, 200, 300 and 400, not ordinals 0 to 3. Lookup matches only these exact
     * numbers.
     */
    MEMBER(200),
    ADMIN(300),
    OWNER(400);

    private final int value;

    GroupMemberRole(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * Must stay above the static block, which reads these entries to build the map.
     */
    private static final fr.a_2<GroupMemberRole> $ENTRIES = fr.c_2.c(values());
    @l_2
    private static final Map<Integer, GroupMemberRole> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupMemberRole> entries = GroupMemberRole.getEntries();
        LinkedHashMap<Integer, GroupMemberRole> linkedHashMap = new LinkedHashMap<Integer, GroupMemberRole>(u_2.u(m1_2.j(i0_2.b0(entries, 10)), 16));
        for (Object element$iv$iv : entries) {
            linkedHashMap.put(((GroupMemberRole) element$iv$iv).getValue(), (GroupMemberRole) element$iv$iv);
        }
        valueMap = linkedHashMap;
    }

    @l_2
    public static fr.a_2<GroupMemberRole> getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(w_2 marker) {
            this();
        }

        @n_2
        @l_2
        public final GroupMemberRole parse(int value) {
            GroupMemberRole params = (GroupMemberRole) valueMap.get(value);
            // Unmapped numbers become MEMBER, so parse(250) gives MEMBER while parse(0) gives ALL.
            return params == null ? GroupMemberRole.MEMBER : params;
        }
    }

    @n_2
    @l_2
    public static final GroupMemberRole parse(int value) {
        return Companion.parse(value);
    }
}
