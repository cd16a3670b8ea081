// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): the live battle
// (PK) manager. It keeps the battles in memory and calls its observers back as the cloud would: a request
// waits for its invitees (each the owner of an open room, not in a battle); accepting starts the battle,
// cancelling or the timeout ends the wait.
package com.tencent.cloud.tuikit.engine.extension;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUILiveBattleManager {

    public static class BattleUser {
        public String roomId = "";
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public int score;
    }

    public static class BattleConfig {
        public int duration;
        public boolean needResponse = true;
        public String extensionInfo = "";
    }

    public static class BattleInfo {
        public String battleId;
        public BattleConfig config = new BattleConfig();
        public long startTime;
        public long endTime;
        public BattleUser inviter;
        public List<BattleUser> inviteeList = new ArrayList<>();
    }

    public enum BattleCode {
        SUCCESS(0), ROOM_NOT_EXISTS(1), BATTLING(2);

        private final int value;

        BattleCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface BattleRequestCallback {
        void onSuccess(String battleId, Map<String, BattleCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Only these three events exist here, while the engine's observer also hears of requests
     * received, accepted and rejected, of users joining or leaving and of a battle's end.
     */
    public abstract static class Observer {
        public void onBattleStarted(BattleInfo battleInfo) {
        }

        public void onBattleRequestCancelled(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestTimeout(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }
    }

    private final Map<String, TUIRoomDefine.RoomInfo> rooms;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final Map<String, BattleInfo> battles = new HashMap<>();
    /** Invitees that have not answered yet, per battle. */
    private final Map<String, List<BattleUser>> waiting = new HashMap<>();
    private int nextBattle;

    /** Battles between the engine's open rooms (by id): an invitee is the owner of one. */
    public TUILiveBattleManager(Map<String, TUIRoomDefine.RoomInfo> rooms) {
        this.rooms = rooms;
    }

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void requestBattle(BattleConfig config, List<String> userIdList, int timeout, BattleRequestCallback callback) {
        if (userIdList.isEmpty()) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "userIdList is empty");
            return;
        }
        TUIRoomDefine.LoginUserInfo self = TUIRoomEngine.getSelfInfo();
        BattleInfo info = new BattleInfo();
        info.battleId = "battle_" + (++nextBattle);
        info.config = config;
        info.inviter = user(self.userId, self.userName, self.avatarUrl);
        Map<String, BattleCode> result = new LinkedHashMap<>();
        for (String userId : userIdList) {
            TUIRoomDefine.RoomInfo room = roomOf(userId);
            BattleCode code = room == null ? BattleCode.ROOM_NOT_EXISTS : battling(userId) ? BattleCode.BATTLING : BattleCode.SUCCESS;
            if (code == BattleCode.SUCCESS) {
                BattleUser invitee = user(userId, room.ownerName, "");
                invitee.roomId = room.roomId;
                info.inviteeList.add(invitee);
            }
            result.put(userId, code);
        }
        battles.put(info.battleId, info);
        waiting.put(info.battleId, new ArrayList<>(info.inviteeList));
        // Invitees hear nothing of the request here; the engine sends each one
        // onBattleRequestReceived.
        callback.onSuccess(info.battleId, result);
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                List<BattleUser> left = waiting.remove(info.battleId);
                if (left == null) return;
                battles.remove(info.battleId);
                for (BattleUser invitee : left) {
                    for (Observer observer : observers) observer.onBattleRequestTimeout(info, info.inviter, invitee);
                }
            }, timeout * 1000L);
        }
    }

    public void cancelBattleRequest(String battleId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        List<BattleUser> left = waiting.get(battleId);
        if (left == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request waits for battle " + battleId);
            return;
        }
        BattleInfo info = battles.get(battleId);
        for (BattleUser invitee : new ArrayList<>(left)) {
            if (!userIdList.contains(invitee.userId)) continue;
            left.remove(invitee);
            for (Observer observer : observers) observer.onBattleRequestCancelled(info, info.inviter, invitee);
        }
        if (left.isEmpty()) {
            waiting.remove(battleId);
            battles.remove(battleId);
        }
        callback.onSuccess();
    }

    public void acceptBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        BattleInfo info = battles.get(battleId);
        if (info == null || waiting.remove(battleId) == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request waits for battle " + battleId);
            return;
        }
        info.startTime = System.currentTimeMillis() / 1000;
        // Nothing ends the battle at endTime here; the engine ends it then and calls
        // onBattleEnded.
        info.endTime = info.startTime + info.config.duration;
        callback.onSuccess();
        for (Observer observer : observers) observer.onBattleStarted(info);
    }

    public void rejectBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        if (waiting.remove(battleId) == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no request waits for battle " + battleId);
            return;
        }
        // No observer hears of the rejection here; the engine tells the inviter through
        // onBattleRequestReject.
        battles.remove(battleId);
        callback.onSuccess();
    }

    public void exitBattle(String battleId, TUIRoomDefine.ActionCallback callback) {
        if (battles.remove(battleId) == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no battle " + battleId);
            return;
        }
        // No observer hears of the exit here, while the engine tells the battle's other users.
        waiting.remove(battleId);
        callback.onSuccess();
    }

    /** The open room the user owns, or null. */
    private TUIRoomDefine.RoomInfo roomOf(String userId) {
        synchronized (rooms) {
            for (TUIRoomDefine.RoomInfo room : rooms.values()) {
                if (room.ownerId.equals(userId)) return room;
            }
        }
        return null;
    }

    /** Whether the user is the inviter or an invitee of a battle that has started. */
    private boolean battling(String userId) {
        for (BattleInfo battle : battles.values()) {
            if (waiting.containsKey(battle.battleId)) continue;
            if (battle.inviter.userId.equals(userId) || battle.inviteeList.stream().anyMatch(u -> u.userId.equals(userId))) return true;
        }
        return false;
    }

    private static BattleUser user(String userId, String userName, String avatarUrl) {
        BattleUser user = new BattleUser();
        user.userId = userId;
        user.userName = userName;
        user.avatarUrl = avatarUrl;
        return user;
    }
}
