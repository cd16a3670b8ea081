/*
 * Battle store for one live room that forwards requests, cancellations, accept, reject and exit to
 * the room engine's live battle manager. Each CompletionHandler is wrapped in
 * ActionCallbackAdapter, and the request callback in BattleRequestCallbackAdapter. Battle info,
 * users and config are exposed through three state flows bundled into BattleState. The
 * BattleManagerObserver built with this store reaches the engine only after attachObserver, and
 * detachObserver removes it. Battle listeners are kept in a ListenerRegistry.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import common.ListenerFilter;
import common.ListenerRegistry;

import io.trtc.tuikit.atomicxcore.api.BattleConfig;
import io.trtc.tuikit.atomicxcore.api.BattleInfo;
import io.trtc.tuikit.atomicxcore.api.BattleListener;
import io.trtc.tuikit.atomicxcore.api.BattleRequestCallback;
import io.trtc.tuikit.atomicxcore.api.BattleState;
import io.trtc.tuikit.atomicxcore.api.BattleStore;
import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.LiveInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class BattleStoreImpl extends BattleStore implements BattleStoreInternal {
    public final TUILiveBattleManager battleManager;
    public final BattleState battleState;
    public final ListenerRegistry listeners = new ListenerRegistry();
    /**
     * Starts with a BattleInfo made of two nulls and two zero longs, so collectors have a value
     * before any battle exists.
     */
    public final MutableStateFlow battleInfoFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new BattleInfo(null, null, 0L, 0L));
    /**
     * Users start as an empty list and config as an empty map.
     */
    public final MutableStateFlow battleUsersFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(kotlin.collections.CollectionsKt.emptyList());
    public final MutableStateFlow battleConfigFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(kotlin.collections.MapsKt.emptyMap());
    /**
     * Created once with a reference to this store; the same instance is added in attachObserver
     * and removed in detachObserver.
     */
    public final BattleManagerObserver battleObserver;

    public BattleStoreImpl(String liveId) {
        TUIRoomEngine engine = TUIRoomEngine.sharedInstance();
        Intrinsics.checkNotNullExpressionValue(engine, "sharedInstance(...)");
        // liveId is only null-checked; the store does not keep it.
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        Intrinsics.checkNotNullParameter(engine, "roomEngine");
        this.battleManager = engine.getLiveBattleManager();
        this.battleObserver = new BattleManagerObserver(this);
        this.battleState = new BattleState(this.battleInfoFlow, this.battleUsersFlow, this.battleConfigFlow);
    }

    @Override
    public final BattleState getBattleState() {
        return this.battleState;
    }

    @Override
    public final void requestBattle(BattleConfig config, List userIdList, int timeout, BattleRequestCallback callback) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(userIdList, "userIdList");
        TUILiveBattleManager.BattleConfig convertedConfig;
        TUILiveBattleManager battleManager = this.battleManager;
        if (config == null) {
            convertedConfig = new TUILiveBattleManager.BattleConfig();
        } else {
            // A fresh engine config is filled with the duration, needResponse flag and extension
            // info from the API config.
            convertedConfig = new TUILiveBattleManager.BattleConfig();
            convertedConfig.duration = config.getDuration();
            convertedConfig.needResponse = config.getNeedResponse();
            convertedConfig.extensionInfo = config.getExtensionInfo();
        }
        // timeout goes to the engine unchanged, and the engine's answer reaches the caller through
        // BattleRequestCallbackAdapter.
        battleManager.requestBattle(convertedConfig, userIdList, timeout, new BattleRequestCallbackAdapter(callback));
    }

    @Override
    public final void cancelBattleRequest(String battleId, List userIdList, CompletionHandler handler) {
        Intrinsics.checkNotNullParameter(userIdList, "userIdList");
        // A new ActionCallbackAdapter is made per call; if handler is null, the engine result is
        // simply dropped. The same holds for accept, reject and exit below.
        this.battleManager.cancelBattleRequest(battleId, userIdList, new ActionCallbackAdapter(handler));
    }

    @Override
    public final void acceptBattle(String battleId, CompletionHandler handler) {
        this.battleManager.acceptBattle(battleId, new ActionCallbackAdapter(handler));
    }

    @Override
    public final void rejectBattle(String battleId, CompletionHandler handler) {
        this.battleManager.rejectBattle(battleId, new ActionCallbackAdapter(handler));
    }

    @Override
    public final void exitBattle(String battleId, CompletionHandler handler) {
        this.battleManager.exitBattle(battleId, new ActionCallbackAdapter(handler));
    }

    @Override
    public final void onLiveInfoChanged(LiveInfo liveInfo) {
        // Only checks liveInfo for null; no state in this store changes.
        Intrinsics.checkNotNullParameter(liveInfo, "liveInfo");
    }

    @Override
    public final void attachObserver(String liveId) {
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        // liveId is only null-checked; the observer registered is always the one built in the
        // constructor.
        this.battleManager.addObserver(this.battleObserver);
    }

    @Override
    public final void detachObserver(String liveId) {
        Intrinsics.checkNotNullParameter(liveId, "liveId");
        // liveId is only passed to Intrinsics.checkNotNullParameter and does not choose what is detached. Listener pruning
        // happens before the engine observer is removed.
        kotlin.collections.CollectionsKt.removeAll(this.listeners.list, ListenerFilter.INSTANCE);
        this.battleManager.removeObserver(this.battleObserver);
    }

    @Override
    public final void addBattleListener(BattleListener listener) {
        // Listeners are stored in the ListenerRegistry; the detachObserver pruning runs over the
        // same registry's list.
        this.listeners.add(listener);
    }

    @Override
    public final void removeBattleListener(BattleListener listener) {
        this.listeners.remove(listener);
    }
}
