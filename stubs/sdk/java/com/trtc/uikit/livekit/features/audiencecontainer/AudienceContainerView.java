// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the audience's view of one live
// room. It joins the room through the room engine, shows its name where the video would be (no renderer on
// these machines), its barrage, and a picture-in-picture button; the live ends when the room is dismissed.
// One room only: this stand-in doesn't slide between rooms and has no co-guest button.
package com.trtc.uikit.livekit.features.audiencecontainer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.trtc.uikit.livekit.R;
import com.trtc.uikit.livekit.component.barrage.BarrageStreamView;
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerViewDefine.AudienceContainerViewListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudienceContainerView extends FrameLayout {
    private final List<AudienceContainerViewListener> listeners = new CopyOnWriteArrayList<>();
    private TUIRoomDefine.RoomInfo room;
    private final TUIRoomObserver observer = new TUIRoomObserver() {
        @Override
        public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
            if (room != null && room.roomId.equals(roomId)) {
                post(() -> endLive(roomId));
            }
        }
    };

    public AudienceContainerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.livekit_audience_view, this, true);
        findViewById(R.id.btn_picture_in_picture).setOnClickListener(v -> {
            for (AudienceContainerViewListener listener : listeners) {
                listener.onPictureInPictureClick();
            }
        });
    }

    /** Joins the room; a room that isn't open ends the live at once. */
    public void init(FragmentActivity activity, String roomId) {
        TUIRoomEngine.sharedInstance().enterRoom(roomId, new TUIRoomDefine.GetRoomInfoCallback() {
            @Override
            public void onSuccess(TUIRoomDefine.RoomInfo roomInfo) {
                room = roomInfo;
                ((TextView) findViewById(R.id.tv_room_name)).setText(roomInfo.name);
                ((BarrageStreamView) findViewById(R.id.barrage_stream_view)).init(roomId, roomInfo.ownerId);
                TUIRoomEngine.sharedInstance().addObserver(observer);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                endLive(roomId);
            }
        });
    }

    private void endLive(String roomId) {
        for (AudienceContainerViewListener listener : listeners) {
            listener.onLiveEnded(roomId, room == null ? "" : room.ownerName, "");
        }
    }

    public void addListener(AudienceContainerViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AudienceContainerViewListener listener) {
        listeners.remove(listener);
    }

    /** This stand-in shows one room and doesn't slide: nothing to turn off. */
    public void disableSliding(boolean disable) {
    }

    /** This stand-in has no co-guest button: nothing to turn off. */
    public void disableFooterCoGuest(boolean disable) {
    }

    /** In picture-in-picture only the video shows. */
    public void enablePictureInPictureMode(boolean enable) {
        int visibility = enable ? View.GONE : View.VISIBLE;
        findViewById(R.id.barrage_stream_view).setVisibility(visibility);
        findViewById(R.id.btn_picture_in_picture).setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TUIRoomEngine.sharedInstance().removeObserver(observer);
    }
}
