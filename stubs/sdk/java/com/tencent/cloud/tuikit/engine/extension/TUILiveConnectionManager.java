// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): the cross-room
// connection types.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.Map;

/**
 * Only the types are here, with no requests, responses or observers, which the engine's manager
 * has.
 */
public class TUILiveConnectionManager {

    public static class ConnectionUser {
        public String roomId = "";
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
    }

    public enum ConnectionCode {
        SUCCESS(0), ROOM_NOT_EXISTS(1), CONNECTING(2), CONNECTING_OTHER_ROOM(3), CONNECTION_FULL(4), RETRY(5);

        private final int value;

        ConnectionCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ConnectionRequestCallback {
        void onSuccess(Map<String, ConnectionCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }
}
