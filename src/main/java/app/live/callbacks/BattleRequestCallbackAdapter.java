/*
 * Adapts the engine's battle request callback to the API's BattleRequestCallback by turning enum
 * results into integer codes. Both methods do nothing when no callback was given.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import io.trtc.tuikit.atomicxcore.api.BattleRequestCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Forwards the battle manager's answer to an optional BattleRequestCallback, each code as its value.
 */
public final class BattleRequestCallbackAdapter implements TUILiveBattleManager.BattleRequestCallback {
    public final BattleRequestCallback callback;

    public BattleRequestCallbackAdapter(BattleRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String battleId, Map<String, TUILiveBattleManager.BattleCode> resultMap) {
        if (callback == null) return;
        // LinkedHashMap keeps the engine map's iteration order for the caller, and each BattleCode
        // is replaced by its integer getValue().
        Map<String, Integer> codes = new LinkedHashMap<>();
        for (Map.Entry<String, TUILiveBattleManager.BattleCode> entry : resultMap.entrySet()) {
            codes.put(entry.getKey(), entry.getValue().getValue());
        }
        callback.onSuccess(battleId, codes);
    }

    @Override
    public final void onError(TUICommonDefine.Error error, String message) {
        // The error enum also reaches the caller as its integer value, and the message is passed
        // on unchanged.
        if (callback != null) callback.onError(error.getValue(), message);
    }
}
