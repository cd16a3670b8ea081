/*
 * Tests a WeakReference against one battle observer and returns a Boolean that is true only when
 * its referent equals the held observer.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.deprecated.LiveCoreViewDefine;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BattleObserverMatcher extends Lambda implements Function1 {
    public final LiveCoreViewDefine.BattleObserver observer;

    public BattleObserverMatcher(LiveCoreViewDefine.BattleObserver observer) {
        super(1);
        this.observer = observer;
    }

    @Override
    public final Object invoke(Object obj) {
        WeakReference ref = (WeakReference) obj;
        // areEqual is null-safe, so a cleared reference yields false unless the held observer is
        // itself null.
        return Intrinsics.areEqual(ref.get(), observer);
    }
}
