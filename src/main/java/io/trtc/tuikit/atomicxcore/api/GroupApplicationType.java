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

@r1_2("SMAP\nContactListStore.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ContactListStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupApplicationType\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,194:1\n1194#2,2:195\n1222#2,4:197\n*S KotlinDebug\n*F\n+ 1 ContactListStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupApplicationType\n*L\n44#1:195,2\n44#1:197,4\n*E\n")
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

    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * Must stay above the static block, which reads these entries to build the map.
     */
    private static final fr.a_2<GroupApplicationType> $ENTRIES = fr.c_2.c(values());
    @l_2
    private static final Map<Integer, GroupApplicationType> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupApplicationType> entries = GroupApplicationType.getEntries();
        LinkedHashMap<Integer, GroupApplicationType> linkedHashMap = new LinkedHashMap<Integer, GroupApplicationType>(u_2.u(m1_2.j(i0_2.b0(entries, 10)), 16));
        for (Object element$iv$iv : entries) {
            // Values must stay unique; put() would let a later constant with the same number
            // replace the earlier one.
            linkedHashMap.put(((GroupApplicationType) element$iv$iv).getValue(), (GroupApplicationType) element$iv$iv);
        }
        valueMap = linkedHashMap;
    }

    @l_2
    public static fr.a_2<GroupApplicationType> getEntries() {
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
        public final GroupApplicationType parse(int value) {
            GroupApplicationType params = (GroupApplicationType) valueMap.get(value);
            // Unknown numbers become JOIN_APPROVED_BY_ADMIN, so parse(5) and parse(0) return the
            // same constant and the caller cannot tell them apart.
            return params == null ? GroupApplicationType.JOIN_APPROVED_BY_ADMIN : params;
        }
    }

    /**
     * Static shortcut to Companion.parse with the same fallback.
     */
    @n_2
    @l_2
    public static final GroupApplicationType parse(int value) {
        return Companion.parse(value);
    }
}
