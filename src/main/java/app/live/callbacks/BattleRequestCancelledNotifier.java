/*
 * Carries one battle's info plus its inviter and invitee and, when applied to a BattleListener,
 * reports that the battle request was cancelled. invoke casts its argument to BattleListener,
 * reads battleId from the stored BattleInfo, converts both users with
 * BattleUserUtils.toSeatUserInfo and calls onBattleRequestCancelled, then returns Unit.INSTANCE.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import io.trtc.tuikit.atomicxcore.api.BattleListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import battle.BattleUserUtils;

public final class BattleRequestCancelledNotifier extends Lambda implements Function1 {
    public final TUILiveBattleManager.BattleInfo battleInfo;
    public final TUILiveBattleManager.BattleUser inviter;
    public final TUILiveBattleManager.BattleUser invitee;

    public BattleRequestCancelledNotifier(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        super(1);
        this.battleInfo = battleInfo;
        this.inviter = inviter;
        this.invitee = invitee;
    }

    @Override
    public final Object invoke(Object listener) {
        BattleListener battleListener = (BattleListener) listener;
        // A null listener argument throws here, before any stored field is read.
        Intrinsics.checkNotNullParameter(battleListener, "$this$notify");
        String battleId = this.battleInfo.battleId;
        Intrinsics.checkNotNullExpressionValue(battleId, "battleId");
        battleListener.onBattleRequestCancelled(battleId, BattleUserUtils.toSeatUserInfo(this.inviter), BattleUserUtils.toSeatUserInfo(this.invitee));
        return Unit.INSTANCE;
    }
}
