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

@r1_2("SMAP\nContactListStore.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ContactListStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupApplicationHandledStatus\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,194:1\n1194#2,2:195\n1222#2,4:197\n*S KotlinDebug\n*F\n+ 1 ContactListStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupApplicationHandledStatus\n*L\n59#1:195,2\n59#1:197,4\n*E\n")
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

    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * Declared before the static block on purpose, since that block builds the lookup map from
     * getEntries().
     */
    private static final fr.a_2<GroupApplicationHandledStatus> $ENTRIES = fr.c_2.c(values());
    @l_2
    private static final Map<Integer, GroupApplicationHandledStatus> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupApplicationHandledStatus> entries = GroupApplicationHandledStatus.getEntries();
        LinkedHashMap<Integer, GroupApplicationHandledStatus> linkedHashMap = new LinkedHashMap<Integer, GroupApplicationHandledStatus>(u_2.u(m1_2.j(i0_2.b0(entries, 10)), 16));
        for (Object element$iv$iv : entries) {
            // Values must stay unique; put() would let a later constant with the same number
            // replace the earlier one.
            linkedHashMap.put(((GroupApplicationHandledStatus) element$iv$iv).getValue(), (GroupApplicationHandledStatus) element$iv$iv);
        }
        valueMap = linkedHashMap;
    }

    @l_2
    public static fr.a_2<GroupApplicationHandledStatus> getEntries() {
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
        public final GroupApplicationHandledStatus parse(int value) {
            GroupApplicationHandledStatus params = (GroupApplicationHandledStatus) valueMap.get(value);
            // Unknown numbers read as UNHANDLED, so parse(3), just past BY_MYSELF(2), still gives
            // UNHANDLED rather than an error.
            return params == null ? GroupApplicationHandledStatus.UNHANDLED : params;
        }
    }

    /**
     * Static shortcut to Companion.parse with the same UNHANDLED fallback.
     */
    @n_2
    @l_2
    public static final GroupApplicationHandledStatus parse(int value) {
        return Companion.parse(value);
    }
}
