/*
 * Reacts to camera status changes for a LiveCoreView by logging each one. When the camera turns on
 * in a push view and there is no current live, it also lays out a local camera preview. Each
 * emitted value is a DeviceStatus, and the store supplies the current live. The layout goes
 * through LiveCoreViewHelper.applyLayout, wrapped in a LocalPreviewLayout.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import io.trtc.tuikit.atomicxcore.api.CoreViewType;
import io.trtc.tuikit.atomicxcore.api.DeviceStatus;
import io.trtc.tuikit.atomicxcore.api.LiveCanvas;
import io.trtc.tuikit.atomicxcore.api.LiveCoreView;
import io.trtc.tuikit.atomicxcore.api.LiveInfo;
import io.trtc.tuikit.atomicxcore.api.LiveListStore;
import io.trtc.tuikit.atomicxcore.api.RegionInfo;
import io.trtc.tuikit.atomicxcore.api.Role;
import io.trtc.tuikit.atomicxcore.api.SeatInfo;
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class CameraStatusCollector implements FlowCollector {
    public final LiveCoreView view;
    public final LiveListStore store;

    public CameraStatusCollector(LiveCoreView coreView, LiveListStore listStore) {
        this.view = coreView;
        this.store = listStore;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        DeviceStatus deviceStatus = (DeviceStatus) value;
        view.getLogger$atomicxcore_release().log(0, "oid:" + view.getOid$atomicxcore_release()
                + ", onCameraStatusChanged cameraStatus:" + deviceStatus
                + ",liveId:" + view.getLiveId$atomicxcore_release()
                + ",isCameraOpened:" + view.isCameraOpened$atomicxcore_release());

        // Statuses other than ON are logged and then ignored.
        if (deviceStatus != DeviceStatus.ON) return Unit.INSTANCE;
        if (view.getViewType$atomicxcore_release() != CoreViewType.PUSH_VIEW) return Unit.INSTANCE;

        LiveInfo liveInfo = store.getLiveState().getCurrentLive().getValue();
        // A non-empty live id means a live is already running, so the preview is skipped.
        if (liveInfo.getLiveId().length() != 0) return Unit.INSTANCE;

        // No live yet: preview the local camera as a single seat filling the whole canvas
        TUIRoomDefine.LoginUserInfo selfInfo = TUIRoomEngine.getSelfInfo();
        LiveCanvas canvas = new LiveCanvas(720, 1280, 0);
        ArrayList list = new ArrayList<>();
        // The seat's fifth field is "live_" followed by the self user id, so user "u1" gives
        // "live_u1"; both device statuses start OFF.
        SeatUserInfo seatUser = new SeatUserInfo(selfInfo.userId, selfInfo.userName, selfInfo.avatarUrl, Role.GENERAL_USER,
                "live_" + selfInfo.userId, DeviceStatus.OFF, false, DeviceStatus.OFF, false);
        RegionInfo region = new RegionInfo(0, 0, 720, 1280, 0);
        // The seat sits at index 0 and is the list's only entry.
        list.add(new SeatInfo(0, false, seatUser, region));
        LiveCoreViewHelper.applyLayout(view, new LocalPreviewLayout(canvas, list));

        return Unit.INSTANCE;
    }
}
