/*
 * Declares the voice-changer and reverb presets and an abstract store that sets them along with
 * ear monitoring. The current values are exposed as StateFlows in AudioEffectState. The setters
 * return nothing, so a change is seen only through those flows.
 */
package io.trtc.tuikit.atomicxcore.api

import kotlinx.coroutines.flow.StateFlow

enum class AudioChangerType {
    NONE, CHILD, LITTLE_GIRL, MAN, HEAVY_METAL, COLD, FOREIGNER, TRAPPED_BEAST, FATSO, STRONG_CURRENT,
    HEAVY_MACHINERY, ETHEREAL
}

enum class AudioReverbType { NONE, KTV, SMALL_ROOM, AUDITORIUM, DEEP, LOUD, METALLIC, MAGNETIC }

class AudioEffectState(
    val audioChangerType: StateFlow<AudioChangerType>,
    val audioReverbType: StateFlow<AudioReverbType>,
    val isEarMonitorOpened: StateFlow<Boolean>,
    val earMonitorVolume: StateFlow<Int>,
)

/** Voice effects of the local microphone. */
abstract class AudioEffectStore {
    abstract val audioEffectState: AudioEffectState

    abstract fun setAudioChangerType(type: AudioChangerType)

    abstract fun setAudioReverbType(type: AudioReverbType)

    abstract fun setVoiceEarMonitorEnable(enable: Boolean)

    abstract fun setVoiceEarMonitorVolume(volume: Int)

    abstract fun reset()
}
