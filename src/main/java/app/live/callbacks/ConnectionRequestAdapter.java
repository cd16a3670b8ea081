/*
 * Turns a CompletionHandler-style result back into the connection manager's
 * ConnectionRequestCallback for one live ID. Success reports a one-entry map from liveId to
 * SUCCESS. On failure, a code matching one of six known ConnectionCode values still goes to
 * onSuccess with that code in the map. Only other codes reach onError. A null callback drops the
 * result.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionRequestAdapter implements CompletionHandler {

    public final String liveId;
    public final TUILiveConnectionManager.ConnectionRequestCallback callback;

    public ConnectionRequestAdapter(String liveId, TUILiveConnectionManager.ConnectionRequestCallback callback) {
        this.liveId = liveId;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // A new single-entry LinkedHashMap is built on every call, keyed by the liveId given at
        // construction.
        Map map = new LinkedHashMap();
        map.put(liveId, TUILiveConnectionManager.ConnectionCode.SUCCESS);
        if (callback != null) {
            callback.onSuccess(map);
        }
    }

    @Override
    public final void onFailure(int code, String desc) {
        // desc must be non-null; a null description throws before any code matching.
        Intrinsics.checkNotNullParameter(desc, "desc");
        TUILiveConnectionManager.ConnectionCode connectionCode;
        Map map = new LinkedHashMap();
        // Known connection codes are reported as a result, any other code as an error.
        if (code == TUILiveConnectionManager.ConnectionCode.SUCCESS.getValue()) {
            connectionCode = TUILiveConnectionManager.ConnectionCode.SUCCESS;
        } else if (code == TUILiveConnectionManager.ConnectionCode.ROOM_NOT_EXISTS.getValue()) {
            connectionCode = TUILiveConnectionManager.ConnectionCode.ROOM_NOT_EXISTS;
        } else if (code == TUILiveConnectionManager.ConnectionCode.CONNECTING.getValue()) {
            connectionCode = TUILiveConnectionManager.ConnectionCode.CONNECTING;
        } else if (code == TUILiveConnectionManager.ConnectionCode.CONNECTING_OTHER_ROOM.getValue()) {
            connectionCode = TUILiveConnectionManager.ConnectionCode.CONNECTING_OTHER_ROOM;
        } else if (code == TUILiveConnectionManager.ConnectionCode.CONNECTION_FULL.getValue()) {
            connectionCode = TUILiveConnectionManager.ConnectionCode.CONNECTION_FULL;
        } else {
            // RETRY is the last code checked; any value matching none of the six gives null. For
            // example, a code equal to CONNECTION_FULL's value yields the map liveId to
            // CONNECTION_FULL, delivered through onSuccess.
            connectionCode = code == TUILiveConnectionManager.ConnectionCode.RETRY.getValue() ? TUILiveConnectionManager.ConnectionCode.RETRY : null;
        }
        if (connectionCode != null) {
            map.put(liveId, connectionCode);
            if (callback != null) {
                callback.onSuccess(map);
            }
        } else if (callback != null) {
            // Error.fromInt turns the raw code into an engine error, and desc is passed along
            // unchanged.
            callback.onError(TUICommonDefine.Error.fromInt(code), desc);
        }
    }

}
