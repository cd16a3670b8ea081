/*
 * Bridges the room engine's action callback to a CompletionHandler: success is passed straight on,
 * and an engine error is passed on as its integer value with the message. A null handler turns
 * both callbacks into no-ops.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.jvm.internal.Intrinsics;

public final class ActionCallbackAdapter implements TUIRoomDefine.ActionCallback {

    public final CompletionHandler handler;

    public ActionCallbackAdapter(CompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        if (handler != null) {
            handler.onSuccess();
        }
    }

    @Override
    public final void onError(TUICommonDefine.Error error, String msg) {
        // Both null checks run before the handler check, so a null error or message throws even
        // when no handler was given.
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(msg, "s");
        if (handler != null) {
            handler.onFailure(error.getValue(), msg);
        }
    }

}
