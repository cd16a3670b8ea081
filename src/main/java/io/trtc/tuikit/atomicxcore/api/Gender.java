/*
 * Maps the integer codes 0, 1 and 2 to UNKNOWN, MALE and FEMALE, and maps each constant back to
 * its code. A static block fills valueMap from the entry list when the class loads, and both parse
 * methods read that map. So parse(1) gives MALE, while any other code, such as 7 or -1, gives
 * UNKNOWN rather than null or an exception.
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

/**
 * 用户性别枚举。
 * @constant UNKNOWN 未知（未设置或不愿透露）
 * @constant MALE 男性
 * @constant FEMALE 女性
 * @permissions 本枚举无需权限。
 */
public enum Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    Gender(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static final Companion Companion = new Companion(null);

    private static final kotlin.enums.EnumEntries<Gender> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    @NotNull
    private static final Map<Integer, Gender> valueMap;

    // 以 value 为键建立查找表
    static {
        // This block must stay below the $ENTRIES initializer because Java runs static
        // initializers in source order; placed above it, getEntries() would still return null
        // here.
        Iterable<Gender> entries = Gender.getEntries();
        LinkedHashMap<Integer, Gender> linkedHashMap = new LinkedHashMap<Integer, Gender>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (Gender entry : entries) {
            linkedHashMap.put(entry.getValue(), entry);
        }
        valueMap = linkedHashMap;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<Gender> getEntries() {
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
        public final Gender parse(int value) {
            Gender found = valueMap.get(value);
            return found == null ? Gender.UNKNOWN : found;
        }
    }

    @JvmStatic
    @NotNull
    public static final Gender parse(int value) {
        // Lets Java callers write Gender.parse(code) without going through Companion.
        return Companion.parse(value);
    }
}
