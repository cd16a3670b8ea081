// Stand-in for Tencent's TRTC SDK (not served by any registry here): the audio effect manager. There is
// no audio pipeline here, so it keeps the settings applied to it; the getters read them back.
package com.tencent.liteav.audio;

public class TXAudioEffectManager {

    public enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    public enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7
    }

    private TXVoiceChangerType voiceChangerType = TXVoiceChangerType.TXLiveVoiceChangerType_0;
    private TXVoiceReverbType voiceReverbType = TXVoiceReverbType.TXLiveVoiceReverbType_0;
    private boolean voiceEarMonitorEnabled;
    private int voiceEarMonitorVolume = 100;

    public void setVoiceChangerType(TXVoiceChangerType type) {
        voiceChangerType = type;
    }

    public void setVoiceReverbType(TXVoiceReverbType type) {
        voiceReverbType = type;
    }

    public void enableVoiceEarMonitor(boolean enable) {
        voiceEarMonitorEnabled = enable;
    }

    public void setVoiceEarMonitorVolume(int volume) {
        voiceEarMonitorVolume = volume;
    }

    /**
     * The SDK's manager has no such getters; here they read back what the setters stored.
     */
    public TXVoiceChangerType getVoiceChangerType() {
        return voiceChangerType;
    }

    public TXVoiceReverbType getVoiceReverbType() {
        return voiceReverbType;
    }

    public boolean isVoiceEarMonitorEnabled() {
        return voiceEarMonitorEnabled;
    }

    public int getVoiceEarMonitorVolume() {
        return voiceEarMonitorVolume;
    }
}
