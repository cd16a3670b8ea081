// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): its callback and
// data types.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.HashMap;
import java.util.Map;

public class TUIRoomDefine {

    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface SendCustomMessageCallback {
        void onSuccess(RoomCustomMessage message);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetRoomInfoCallback {
        void onSuccess(RoomInfo roomInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Only four of the engine's room fields are here; its RoomInfo also holds seat, media and
     * other settings.
     */
    public static class RoomInfo {
        public String roomId = "";
        public String name = "";
        public String ownerId = "";
        public String ownerName = "";
    }

    public enum RoomDismissedReason {
        BY_OWNER,
        BY_SERVER
    }

    public static class UserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
    }

    public static class LoginUserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
    }

    public static class Request {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
    }

    public static class RoomTextMessage {
        public String roomId = "";
        public UserInfo sender = new UserInfo();
        public long sequence;
        public long timestampInSecond;
        public String textContent = "";
        public Map<String, String> extensionInfo = new HashMap<>();
    }

    public static class RoomCustomMessage {
        public String roomId = "";
        public UserInfo sender = new UserInfo();
        public long sequence;
        public long timestampInSecond;
        public String businessId = "";
        public String data = "";
    }
}
