/*
 * Per-room chat state: the room ID, the barrage list and a flag for whether sending is disabled,
 * with the list and the flag held as flows.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.Barrage;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * One room's chat: its barrages in arrival order, and whether sending is disabled for everyone.
 */
public final class RoomStore {
    public final String roomId;
    public final MutableStateFlow barrageListFlow = StateFlowKt.MutableStateFlow(kotlin.collections.CollectionsKt.emptyList());
    public final MutableStateFlow sendMessageDisabledFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public RoomStore(String roomId) {
        this.roomId = roomId;
    }

    public final void insertBarrage(Barrage barrage) {
        // Appending copies the list, adds the barrage at the end and publishes the copy, so a list
        // a collector has already received never changes.
        List<Barrage> barrages = new ArrayList<>((List<Barrage>) barrageListFlow.getValue());
        barrages.add(barrage);
        barrageListFlow.setValue(barrages);
    }
}
