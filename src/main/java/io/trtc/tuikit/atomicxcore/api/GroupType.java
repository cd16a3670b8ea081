package io.trtc.tuikit.atomicxcore.api;

import as.u_2;

import eu.l_2;

import java.util.LinkedHashMap;
import java.util.Map;

import pr.n_2;

import rr.l0_2;
import rr.r1_2;
import rr.w_2;

import uq.i0_2;
import uq.m1_2;

@r1_2("SMAP\nGroupSettingStore.kt\nKotlin\n*S Kotlin\n*F\n+ 1 GroupSettingStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupType\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,163:1\n1194#2,2:164\n1222#2,4:166\n*S KotlinDebug\n*F\n+ 1 GroupSettingStore.kt\nio/trtc/tuikit/atomicxcore/api/GroupType\n*L\n19#1:164,2\n19#1:166,4\n*E\n")
public enum GroupType {
    WORK("Work"),
    PUBLIC("Public"),
    MEETING("Meeting"),
    AVCHATROOM("AVChatRoom"),
    /**
     * The keys are these mixed-case strings, not the constant names, and lookup is exact.
     * parse("AVChatRoom") gives AVCHATROOM, while parse("AVCHATROOM") or parse("work") falls back
     * to WORK.
     */
    COMMUNITY("Community");

    @l_2
    private final String value;

    GroupType(String str) {
        this.value = str;
    }

    @l_2
    public final String getValue() {
        return this.value;
    }

    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * Must stay above the static block, which reads these entries to build the string-keyed map.
     */
    private static final fr.a_2<GroupType> $ENTRIES = fr.c_2.c(values());
    @l_2
    private static final Map<String, GroupType> valueMap;

    // 以 value 为键建立查找表
    static {
        Iterable<GroupType> entries = GroupType.getEntries();
        LinkedHashMap<String, GroupType> linkedHashMap = new LinkedHashMap<String, GroupType>(u_2.u(m1_2.j(i0_2.b0(entries, 10)), 16));
        for (Object element$iv$iv : entries) {
            linkedHashMap.put(((GroupType) element$iv$iv).getValue(), (GroupType) element$iv$iv);
        }
        valueMap = linkedHashMap;
    }

    @l_2
    public static fr.a_2<GroupType> getEntries() {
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
        public final GroupType parse(@l_2 String value) {
            l0_2.p(value, "value");
            GroupType params = (GroupType) valueMap.get(value);
            // Any string without an exact match, including an empty one, yields WORK.
            return params == null ? GroupType.WORK : params;
        }
    }

    @n_2
    @l_2
    public static final GroupType parse(@l_2 String value) {
        return Companion.parse(value);
    }
}
