/*
 * Shows a toast with the given text, long or short, through static helpers that pass the context
 * and text straight to Toast.makeText and show the result at once.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.Intrinsics;

/**
 * INSTANCE is built in the static initializer, and the private constructor allows no other
 * instance. Both helpers are static, so callers do not need INSTANCE to use them.
 */
public final class ToastUtil {
    @NotNull
    public static final ToastUtil INSTANCE;

    static {
        INSTANCE = new ToastUtil();
    }

    private ToastUtil() {
    }

    @JvmStatic
    public static final void longToast(@NotNull Context context, @Nullable String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @JvmStatic
    public static final void shortToast(@NotNull Context context, @Nullable String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
