// Stand-in for Tencent's TRTC SDK (not served by any registry here): the cloud object, only for its
// audio effect manager.
package com.tencent.trtc;

import com.tencent.liteav.audio.TXAudioEffectManager;

/**
 * This stub is built with new, while the SDK's TRTCCloud comes from sharedInstance(context).
 */
public class TRTCCloud {
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
