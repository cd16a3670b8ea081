/*
 * Wraps a room engine ActionCallback as a CompletionHandler. A failure code is converted with
 * TUICommonDefine.Error.fromInt and sent to onError together with the description, and success
 * goes to onSuccess. If the ActionCallback is null, neither method does anything.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.jvm.internal.Intrinsics;

public final class RoomActionCallbackWrapper implements CompletionHandler {
    public final TUIRoomDefine.ActionCallback actionCallback;

    public RoomActionCallbackWrapper(TUIRoomDefine.ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public final void onFailure(int code, String desc) {
        // This check throws on a null desc before anything is forwarded.
        Intrinsics.checkNotNullParameter(desc, "desc");
        TUIRoomDefine.ActionCallback actionCallback = this.actionCallback;
        if (actionCallback != null) {
            actionCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
        }
    }

    @Override
    public final void onSuccess() {
        TUIRoomDefine.ActionCallback actionCallback = this.actionCallback;
        if (actionCallback != null) {
            actionCallback.onSuccess();
        }
    }
}
