/*
 * Relays CompletionHandler results to a room engine ActionCallback. onFailure turns the integer
 * code into a TUICommonDefine.Error via fromInt and forwards it with the description, and
 * onSuccess is passed straight through. A null ActionCallback turns both into no-ops.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.jvm.internal.Intrinsics;

public final class RoomActionCallbackRelay implements CompletionHandler {
    public final TUIRoomDefine.ActionCallback actionCallback;

    public RoomActionCallbackRelay(TUIRoomDefine.ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public final void onFailure(int code, String desc) {
        // A null description throws at this check, so the wrapped callback never sees a null desc.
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
