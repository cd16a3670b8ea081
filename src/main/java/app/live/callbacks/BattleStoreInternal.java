/*
 * Hooks through which a live store passes new live info to its battle store and attaches or
 * detaches its engine observer for a live ID.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.LiveInfo;

/**
 * What the live store tells a battle store: the live changed, or the engine observer goes on or off.
 */
public interface BattleStoreInternal {
    void onLiveInfoChanged(LiveInfo liveInfo);

    void attachObserver(String liveId);

    void detachObserver(String liveId);
}
