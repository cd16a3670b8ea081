/*
 * Adapts the room engine's custom-message send result to an optional CompletionHandler, ignoring
 * the sent message on success.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

public final class MessageSendCallback implements TUIRoomDefine.SendCustomMessageCallback {
    public final CompletionHandler callback;

    public MessageSendCallback(CompletionHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(TUIRoomDefine.RoomCustomMessage roomCustomMessage) {
        if (callback != null) callback.onSuccess();
    }

    @Override
    public final void onError(TUICommonDefine.Error error, String message) {
        // The engine's error enum is reduced to its integer value for the handler; with no
        // handler, the result is dropped.
        if (callback != null) callback.onFailure(error.getValue(), message);
    }
}
