// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): the room event
// callbacks, each doing nothing unless overridden.
package com.tencent.cloud.tuikit.engine.room;

/**
 * Only part of the engine's room callbacks are here.
 */
public abstract class TUIRoomObserver {

    public void onKickedOffLine(String message) {
    }

    public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
    }

    public void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage message) {
    }

    public void onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage message) {
    }

    public void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {
    }
}
