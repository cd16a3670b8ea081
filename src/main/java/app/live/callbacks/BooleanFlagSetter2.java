package app.live.callbacks;

import kotlinfunctions.Function1;

import kotlininternal.Lambda;
import kotlininternal.Ref;

import kotlinbase.Unit;

public final class BooleanFlagSetter2 extends Lambda implements Function1 {
    public final Ref.BooleanRef flag;

    public BooleanFlagSetter2(Ref.BooleanRef booleanRef) {
        super(1);
        this.flag = booleanRef;
    }

    @Override // kotlinfunctions.Function1
    public final Object invoke(Object value) {
        // The argument must be a Boolean. Any other type fails the cast, and null fails on
        // unboxing.
        this.flag.element = ((Boolean) value).booleanValue();
        return Unit.INSTANCE;
    }
}
