/*
 * Holds the voice changer, reverb and ear-monitor settings for the room engine's audio effect
 * manager and publishes them as state flows. Each setter does the same three steps in order: it
 * logs the value, writes it to its flow, then applies it to the manager. reset runs the public
 * setters with the same defaults the flows start with. sharedInstance is a lazy value produced by
 * AudioEffectStoreFactory.INSTANCE on first access.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.liteav.audio.TXAudioEffectManager;

import common.Logger;

import io.trtc.tuikit.atomicxcore.api.AudioChangerType;
import io.trtc.tuikit.atomicxcore.api.AudioEffectState;
import io.trtc.tuikit.atomicxcore.api.AudioEffectStore;
import io.trtc.tuikit.atomicxcore.api.AudioReverbType;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class AudioEffectStoreImpl extends AudioEffectStore {
    /**
     * kotlin.LazyKt.lazy with no mode argument is synchronized, so the factory runs at most once
     * even with concurrent first access.
     */
    public static final kotlin.Lazy sharedInstance = kotlin.LazyKt.lazy(AudioEffectStoreFactory.INSTANCE);
    /**
     * Taken from the shared room engine's TRTC cloud once, at construction; every setter applies
     * its effect through this manager.
     */
    public final TXAudioEffectManager audioEffectManager;
    /**
     * The four flows start at NONE, NONE, false and 100, the same values reset restores.
     */
    public final MutableStateFlow changerTypeFlow;
    public final MutableStateFlow reverbTypeFlow;
    public final MutableStateFlow earMonitorEnabledFlow;
    public final MutableStateFlow earMonitorVolumeFlow;
    public final AudioEffectState audioEffectState;
    public final Logger logger = new Logger("AudioEffectStoreImpl");

    public AudioEffectStoreImpl() {
        TUIRoomEngine engine = TUIRoomEngine.sharedInstance();
        this.audioEffectManager = engine.getTRTCCloud().getAudioEffectManager();
        this.changerTypeFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(AudioChangerType.NONE);
        this.reverbTypeFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(AudioReverbType.NONE);
        this.earMonitorEnabledFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.earMonitorVolumeFlow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(100);
        // AudioEffectState is built from the four mutable flows, so the setters' writes are what
        // its collectors observe.
        this.audioEffectState = new AudioEffectState(this.changerTypeFlow, this.reverbTypeFlow, this.earMonitorEnabledFlow, this.earMonitorVolumeFlow);
    }

    @Override
    public final AudioEffectState getAudioEffectState() {
        return this.audioEffectState;
    }

    @Override
    public final void setAudioChangerType(AudioChangerType type) {
        TXAudioEffectManager.TXVoiceChangerType changerType;
        Intrinsics.checkNotNullParameter(type, "type");
        this.logger.log(0, "setAudioChangerType: " + type);
        // The flow is written before the enum is mapped, so observers get the new type before the
        // engine call is made.
        this.changerTypeFlow.setValue(type);
        Intrinsics.checkNotNullParameter(type, "audioChangerType");
        // Maps each AudioChangerType to the engine voice changer type in listed order, NONE to
        // type 0 up to ETHEREAL to type 11; for example HEAVY_METAL becomes
        // TXLiveVoiceChangerType_4.
        switch (type) {
            case NONE:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0;
                break;
            case CHILD:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1;
                break;
            case LITTLE_GIRL:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2;
                break;
            case MAN:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3;
                break;
            case HEAVY_METAL:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4;
                break;
            case COLD:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5;
                break;
            case FOREIGNER:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6;
                break;
            case TRAPPED_BEAST:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7;
                break;
            case FATSO:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8;
                break;
            case STRONG_CURRENT:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9;
                break;
            case HEAVY_MACHINERY:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10;
                break;
            case ETHEREAL:
                changerType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11;
                break;
            // Reached only for an AudioChangerType not listed above; it throws before the engine
            // is called, after the flow already holds the new value.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        this.audioEffectManager.setVoiceChangerType(changerType);
    }

    @Override
    public final void setAudioReverbType(AudioReverbType type) {
        TXAudioEffectManager.TXVoiceReverbType reverbType;
        Intrinsics.checkNotNullParameter(type, "type");
        this.logger.log(0, "setAudioReverbType: " + type);
        this.reverbTypeFlow.setValue(type);
        Intrinsics.checkNotNullParameter(type, "audioReverbType");
        // Maps each AudioReverbType in listed order, NONE to type 0 up to MAGNETIC to type 7; for
        // example AUDITORIUM becomes TXLiveVoiceReverbType_3.
        switch (type) {
            case NONE:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;
                break;
            case KTV:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
                break;
            case SMALL_ROOM:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
                break;
            case AUDITORIUM:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
                break;
            case DEEP:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
                break;
            case LOUD:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
                break;
            case METALLIC:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
                break;
            case MAGNETIC:
                reverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
                break;
            // Reached only for an unlisted reverb type; it throws after the flow was written and
            // before the engine call.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        this.audioEffectManager.setVoiceReverbType(reverbType);
    }

    @Override
    public final void reset() {
        LogHelper.log(this.logger, "reset", "message", 0, "reset");
        // Going through the public setters means each reset step logs, updates its flow and calls
        // the engine exactly as a caller's change would.
        setAudioChangerType(AudioChangerType.NONE);
        setAudioReverbType(AudioReverbType.NONE);
        setVoiceEarMonitorEnable(false);
        setVoiceEarMonitorVolume(100);
    }

    @Override
    public final void setVoiceEarMonitorEnable(boolean enable) {
        this.logger.log(0, "setVoiceEarMonitorEnable: " + enable);
        this.earMonitorEnabledFlow.setValue(enable);
        // The enabled flag is published before the engine is told, matching the order of the other
        // setters.
        this.audioEffectManager.enableVoiceEarMonitor(enable);
    }

    @Override
    public final void setVoiceEarMonitorVolume(int volume) {
        this.logger.log(0, "setVoiceEarMonitorVolume: " + volume);
        // No range check happens here; the volume is stored and forwarded exactly as given.
        this.earMonitorVolumeFlow.setValue(volume);
        this.audioEffectManager.setVoiceEarMonitorVolume(volume);
    }

}
