/*
 * Announces a started battle to a BattleListener, passing the owner's current battle info together
 * with the inviter and invitees given at construction.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.BattleInfo;
import io.trtc.tuikit.atomicxcore.api.BattleListener;
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BattleStartedNotifier extends Lambda implements Function1 {
    public final BattleStoreImpl owner;
    public final ArrayList invitees;
    public final SeatUserInfo inviter;

    public BattleStartedNotifier(BattleStoreImpl owner, SeatUserInfo inviter, ArrayList invitees) {
        super(1);
        this.owner = owner;
        this.inviter = inviter;
        this.invitees = invitees;
    }

    @Override
    public final Object invoke(Object obj) {
        BattleListener listener = (BattleListener) obj;
        // The battle info is read from battleInfoFlow when invoke runs, so it is the flow's value
        // at that moment, not when the notifier was created.
        listener.onBattleStarted((BattleInfo) owner.battleInfoFlow.getValue(), inviter, invitees);
        return Unit.INSTANCE;
    }
}
