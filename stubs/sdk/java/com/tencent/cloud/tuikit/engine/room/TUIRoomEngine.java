// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): one in-process
// engine that holds the signed-in user, the TRTC cloud and the live battle manager, and the open rooms: a
// room this client creates, the rooms it enters, the live list and the events of each.
package com.tencent.cloud.tuikit.engine.room;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.trtc.TRTCCloud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIRoomEngine {
    private static TUIRoomEngine instance;
    private static final TUIRoomDefine.LoginUserInfo selfInfo = new TUIRoomDefine.LoginUserInfo();

    private final TRTCCloud trtcCloud = new TRTCCloud();
    /** The open rooms by id (the cloud's, shared by every client in this process). */
    private static final Map<String, TUIRoomDefine.RoomInfo> rooms = new LinkedHashMap<>();
    private final TUILiveBattleManager liveBattleManager = new TUILiveBattleManager(rooms);
    private final TUILiveListManager liveListManager = new TUILiveListManager(rooms);
    private final List<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();
    /** The room this client created, until it destroys it. */
    private String ownRoomId;

    private TUIRoomEngine() {
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (TUIRoomObserver observer : observers) {
                    observer.onKickedOffLine("账号在其他设备登录");
                }
            }
        });
    }

    public static synchronized TUIRoomEngine sharedInstance() {
        if (instance == null) {
            instance = new TUIRoomEngine();
        }
        return instance;
    }

    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return selfInfo;
    }

    public static void setSelfInfo(TUIRoomDefine.LoginUserInfo userInfo, TUIRoomDefine.ActionCallback callback) {
        selfInfo.userId = userInfo.userId;
        selfInfo.userName = userInfo.userName;
        selfInfo.avatarUrl = userInfo.avatarUrl;
        if (callback != null) {
            onMain(callback::onSuccess);
        }
    }

    public void addObserver(TUIRoomObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(TUIRoomObserver observer) {
        observers.remove(observer);
    }

    public TUILiveListManager getLiveListManager() {
        return liveListManager;
    }

    /** Opens the room, owned by the signed-in user; its id must be free. */
    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        // Sign-in is not checked here, so with an empty selfInfo the room's owner id is empty; the
        // engine needs a login before rooms are made.
        synchronized (rooms) {
            if (rooms.containsKey(roomInfo.roomId)) {
                onMain(() -> callback.onError(TUICommonDefine.Error.FAILED, "房间号已被占用"));
                return;
            }
            TUIRoomDefine.RoomInfo room = new TUIRoomDefine.RoomInfo();
            room.roomId = roomInfo.roomId;
            room.name = roomInfo.name;
            room.ownerId = selfInfo.userId;
            room.ownerName = selfInfo.userName;
            rooms.put(room.roomId, room);
            ownRoomId = room.roomId;
        }
        onMain(callback::onSuccess);
    }

    /** Closes the room this client created; everyone's observers hear it was dismissed. */
    public void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        String roomId;
        synchronized (rooms) {
            roomId = ownRoomId;
            ownRoomId = null;
            if (roomId != null) {
                rooms.remove(roomId);
            }
        }
        onMain(() -> {
            if (roomId == null) {
                if (callback != null) {
                    callback.onError(TUICommonDefine.Error.FAILED, "没有进行中的直播间");
                }
                return;
            }
            for (TUIRoomObserver observer : observers) {
                observer.onRoomDismissed(roomId, TUIRoomDefine.RoomDismissedReason.BY_OWNER);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** Joins an open room. */
    public void enterRoom(String roomId, TUIRoomDefine.GetRoomInfoCallback callback) {
        TUIRoomDefine.RoomInfo room;
        synchronized (rooms) {
            // Entering records no membership and tells no one here; the engine adds the user to
            // the room and tells its members.
            room = rooms.get(roomId);
        }
        onMain(() -> {
            if (room == null) {
                callback.onError(TUICommonDefine.Error.FAILED, "直播间不存在");
            } else {
                callback.onSuccess(room);
            }
        });
    }

    /** The room service's side: a member's text message in a room, as it reaches this client. */
    public void receiveTextMessage(TUIRoomDefine.RoomTextMessage message) {
        onMain(() -> {
            for (TUIRoomObserver observer : observers) {
                observer.onReceiveTextMessage(message);
            }
        });
    }

    public TRTCCloud getTRTCCloud() {
        return trtcCloud;
    }

    public TUILiveBattleManager getLiveBattleManager() {
        return liveBattleManager;
    }

    /** Callbacks come on the main thread, as the SDK's do. */
    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
