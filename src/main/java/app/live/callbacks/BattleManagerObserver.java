/*
 * Receives battle manager callbacks for one BattleStoreImpl and turns them into that store's flows
 * and listener notifications. onBattleStarted rebuilds battleInfoFlow and battleUsersFlow from the
 * engine's BattleInfo and only then notifies listeners, so a listener that reads the store during
 * the start callback already sees the new battle. The two request events change no state and only
 * notify.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import io.trtc.tuikit.atomicxcore.api.BattleConfig;
import io.trtc.tuikit.atomicxcore.api.BattleInfo;
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo;

import java.util.ArrayList;

import battle.BattleUserUtils;

/**
 * Turns the battle manager's events into the store's battle state and its listeners' callbacks.
 */
public final class BattleManagerObserver extends TUILiveBattleManager.Observer {
    public final BattleStoreImpl store;

    public BattleManagerObserver(BattleStoreImpl store) {
        this.store = store;
    }

    @Override
    public final void onBattleStarted(TUILiveBattleManager.BattleInfo battleInfo) {
        TUILiveBattleManager.BattleConfig config = battleInfo.config;
        // The engine config is copied field by field into the API BattleConfig. The battle ID,
        // start time and end time pass through unchanged.
        store.battleInfoFlow.setValue(new BattleInfo(battleInfo.battleId,
                new BattleConfig(config.duration, config.needResponse, config.extensionInfo),
                battleInfo.startTime, battleInfo.endTime));
        SeatUserInfo inviter = BattleUserUtils.toSeatUserInfo(battleInfo.inviter);
        ArrayList<SeatUserInfo> invitees = new ArrayList<>();
        for (TUILiveBattleManager.BattleUser user : battleInfo.inviteeList) {
            invitees.add(BattleUserUtils.toSeatUserInfo(user));
        }
        // The user list puts the inviter at index 0, followed by the invitees in the engine's
        // order; inviter A with invitees B and C gives [A, B, C]. The notifier gets invitees
        // without the inviter.
        ArrayList<SeatUserInfo> users = new ArrayList<>(invitees);
        users.add(0, inviter);
        store.battleUsersFlow.setValue(users);
        store.listeners.notify(new BattleStartedNotifier(store, inviter, invitees));
    }

    @Override
    public final void onBattleRequestCancelled(TUILiveBattleManager.BattleInfo battleInfo,
                                               TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        store.listeners.notify(new BattleRequestCancelledNotifier(battleInfo, inviter, invitee));
    }

    @Override
    public final void onBattleRequestTimeout(TUILiveBattleManager.BattleInfo battleInfo,
                                             TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        store.listeners.notify(new BattleRequestTimeoutNotifier(battleInfo, inviter, invitee));
    }
}
