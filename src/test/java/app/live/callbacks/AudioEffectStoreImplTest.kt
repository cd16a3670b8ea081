/*
 * Checks that the shared audio effect store pushes every setter into its observable state and into
 * the engine's audio effect manager. It also checks that reset returns both sides to their
 * defaults. The single test drives the singleton through four setters, one combined comparison,
 * then reset and a second comparison, so the store ends at its defaults for anything else that
 * shares it.
 */
package app.live.callbacks

import android.app.Application
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceChangerType
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceReverbType
import io.trtc.tuikit.atomicxcore.api.AudioChangerType
import io.trtc.tuikit.atomicxcore.api.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.AudioReverbType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioEffectStoreImplTest {

    @Test
    fun settersReachTheStateAndTheEngineAndResetRestoresBoth() {
        // sharedInstance is a lazy value; the assertSame below shows that each read gives back the
        // same object.
        val store = AudioEffectStoreImpl.sharedInstance.value as AudioEffectStore
        assertSame(store, AudioEffectStoreImpl.sharedInstance.value)
        val engine = TUIRoomEngine.sharedInstance().trtcCloud.audioEffectManager
        val state = store.audioEffectState
        // Collects state values first and engine values second into one list, so a single
        // assertEquals shows which side fell behind.
        fun applied() = listOf(state.audioChangerType.value, state.audioReverbType.value, state.isEarMonitorOpened.value,
            state.earMonitorVolume.value, engine.voiceChangerType, engine.voiceReverbType, engine.isVoiceEarMonitorEnabled,
            engine.voiceEarMonitorVolume)

        store.setAudioChangerType(AudioChangerType.ETHEREAL)
        store.setAudioReverbType(AudioReverbType.KTV)
        store.setVoiceEarMonitorEnable(true)
        store.setVoiceEarMonitorVolume(150)
        // Volume 150 reaches both state and engine unchanged; the enum pairs pinned here are the
        // mapping the store applies to the engine.
        assertEquals(listOf(AudioChangerType.ETHEREAL, AudioReverbType.KTV, true, 150, TXVoiceChangerType.TXLiveVoiceChangerType_11,
            TXVoiceReverbType.TXLiveVoiceReverbType_1, true, 150), applied())

        store.reset()
        // Reset must leave the volume at 100 and the ear monitor off on both sides, not only in
        // the state.
        assertEquals(listOf(AudioChangerType.NONE, AudioReverbType.NONE, false, 100, TXVoiceChangerType.TXLiveVoiceChangerType_0,
            TXVoiceReverbType.TXLiveVoiceReverbType_0, false, 100), applied())
    }
}
