/*
 * Writes each Boolean it is invoked with into a shared Ref.BooleanRef, so the holder of that ref
 * sees the most recent value.
 */
package app.live.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class BooleanStateSetter extends Lambda implements Function1 {
    public final Ref.BooleanRef holder;

    public BooleanStateSetter(Ref.BooleanRef holder) {
        super(1);
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object obj) {
        holder.element = (Boolean) obj;
        return Unit.INSTANCE;
    }
}
