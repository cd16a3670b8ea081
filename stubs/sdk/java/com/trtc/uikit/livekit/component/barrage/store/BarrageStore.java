// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the barrage state of each room,
// fed by the room engine's text messages.
package com.trtc.uikit.livekit.component.barrage.store;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarrageStore {
    private static BarrageStore instance;
    private final Map<String, BarrageState> states = new HashMap<>();

    public static synchronized BarrageStore sharedInstance() {
        if (instance == null) {
            instance = new BarrageStore();
            TUIRoomEngine.sharedInstance().addObserver(new TUIRoomObserver() {
                @Override
                public void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage message) {
                    instance.append(message);
                }
            });
        }
        return instance;
    }

    /** The room's state, made on first use. */
    public synchronized BarrageState getBarrageState(String roomId) {
        BarrageState state = states.get(roomId);
        if (state == null) {
            state = new BarrageState();
            state.mRoomId = roomId;
            states.put(roomId, state);
        }
        return state;
    }

    private void append(TUIRoomDefine.RoomTextMessage message) {
        Barrage barrage = new Barrage();
        barrage.userId = message.sender.userId;
        barrage.userName = message.sender.userName.isEmpty() ? message.sender.userId : message.sender.userName;
        barrage.content = message.textContent;
        BarrageState state = getBarrageState(message.roomId);
        // the engine calls its observers on the main thread: set at once, so the next message reads this one
        synchronized (state) {
            List<Barrage> list = new ArrayList<>(state.mBarrageCacheList.getValue());
            list.add(barrage);
            state.mBarrageCacheList.setValue(list);
        }
    }
}
