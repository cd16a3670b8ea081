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

@r1_2("SMAP\nContactListStore.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ContactListStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupApplicationHandledResult\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,194:1\n1194#2,2:195\n1222#2,4:197\n*S KotlinDebug\n*F\n+ 1 ContactListStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupApplicationHandledResult\n*L\n74#1:195,2\n74#1:197,4\n*E\n")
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

    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * Must be initialized before the static block below, which reads it through getEntries() to
     * fill the map.
     */
    private static final fr.a_2<GroupApplicationHandledResult> $ENTRIES = fr.c_2.c(values());
    @l_2
    private static final Map<Integer, GroupApplicationHandledResult> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupApplicationHandledResult> entries = GroupApplicationHandledResult.getEntries();
        LinkedHashMap<Integer, GroupApplicationHandledResult> linkedHashMap = new LinkedHashMap<Integer, GroupApplicationHandledResult>(u_2.u(m1_2.j(i0_2.b0(entries, 10)), 16));
        for (Object element$iv$iv : entries) {
            // Values must stay unique; a repeated key would leave only the later constant
            // reachable through parse.
            linkedHashMap.put(((GroupApplicationHandledResult) element$iv$iv).getValue(), (GroupApplicationHandledResult) element$iv$iv);
        }
        valueMap = linkedHashMap;
    }

    @l_2
    public static fr.a_2<GroupApplicationHandledResult> getEntries() {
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
        public final GroupApplicationHandledResult parse(int value) {
            GroupApplicationHandledResult params = (GroupApplicationHandledResult) valueMap.get(value);
            // An unmapped number reads as REFUSED, never AGREED: parse(1) gives AGREED, while
            // parse(2) or parse(-1) gives REFUSED.
            return params == null ? GroupApplicationHandledResult.REFUSED : params;
        }
    }

    /**
     * Static shortcut to Companion.parse with the same REFUSED fallback.
     */
    @n_2
    @l_2
    public static final GroupApplicationHandledResult parse(int value) {
        return Companion.parse(value);
    }
}
