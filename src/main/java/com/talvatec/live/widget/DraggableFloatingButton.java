/*
 * Declares a button type that adds no behavior of its own: each constructor forwards to
 * FloatingFeedbackButton, so dragging, edge snapping and the default feedback click all come from
 * that superclass.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class DraggableFloatingButton extends FloatingFeedbackButton {
    public DraggableFloatingButton(@NotNull Context context) {
        super(context);
        // The context null check runs only after the superclass constructor has returned, because
        // a Java constructor must call super first.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public DraggableFloatingButton(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public DraggableFloatingButton(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
