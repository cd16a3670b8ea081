/*
 * A callback that writes the Boolean it receives into a shared Ref.BooleanRef. The code holding
 * the same ref can read the value after the callback has run.
 */
package app.live.callbacks;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.Unit;

public final class BooleanRefSetter extends Lambda implements Function1 {
    public final Ref.BooleanRef flag;

    public BooleanRefSetter(Ref.BooleanRef booleanRef) {
        super(1);
        this.flag = booleanRef;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a Boolean. Any other type fails the cast, and null fails on
        // unboxing.
        this.flag.element = (Boolean) value;
        return Unit.INSTANCE;
    }
}
