/*
 * Calls the room-engine callback adapters, notifiers and helpers directly, as the engine would,
 * and checks the result in a Recorder, a store flow or a listener. Several adapters translate
 * errors both ways: engine Error values become their numeric codes for CompletionHandler callers,
 * and numeric codes going back to the engine become Error values, with an unknown code becoming
 * FAILED. Further tests cover the camera device state, barrage filtering by room, how notifiers
 * turn engine users into LiveUserInfo, seat lookups, the stored login parameters, and the preview
 * layout set when the camera opens outside any live.
 */
package app.live.callbacks

import android.app.Application
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionCode
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionRequestCallback
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionUser
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.Barrage
import io.trtc.tuikit.atomicxcore.api.BarrageType
import io.trtc.tuikit.atomicxcore.api.CoHostListener
import io.trtc.tuikit.atomicxcore.api.CoreViewType
import io.trtc.tuikit.atomicxcore.api.DeviceError
import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.GuestListener
import io.trtc.tuikit.atomicxcore.api.HostListener
import io.trtc.tuikit.atomicxcore.api.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.LiveListStore
import io.trtc.tuikit.atomicxcore.api.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.NoResponseReason
import io.trtc.tuikit.atomicxcore.api.RegionInfo
import io.trtc.tuikit.atomicxcore.api.SeatInfo
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/** The room engine callbacks and notifiers, called back as the engine calls them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomCallbacksTest {

    @Test
    fun actionResultsMapErrorCodesBothWays() {
        val done = Recorder()
        // The adapter reports an engine Error by its numeric value, so CAMERA_NOT_AUTHORIZED
        // arrives as -1101 together with the engine's message.
        ActionCallbackAdapter(done).apply { onSuccess(); onError(Error.CAMERA_NOT_AUTHORIZED, "no camera") }
        // The sent message is not passed on; only success or failure reaches the handler.
        MessageSendCallback(done).apply { onSuccess(TUIRoomDefine.RoomCustomMessage()); onError(Error.FAILED, "x") }
        // A null handler is accepted, and the failure is dropped without throwing.
        ActionCallbackAdapter(null).onError(Error.FAILED, "nobody listens")
        assertEquals(listOf("ok", "-1101 no camera", "ok", "-1 x"), done.calls)

        val heard = mutableListOf<Any>()
        val action = object : TUIRoomDefine.ActionCallback {
            override fun onSuccess() { heard += "ok" }
            override fun onError(error: Error, message: String) { heard += error }
        }
        // All four wrappers turn CompletionHandler-style calls into calls on an engine
        // ActionCallback with the same mapping.
        for (handler in listOf(RoomActionCallbackForwarder(action), RoomActionCallbackHandler(action), RoomActionCallbackRelay(action), RoomActionCallbackWrapper(action))) {
            handler.onSuccess()
            // -1105 maps back to MICROPHONE_NOT_AUTHORIZED.
            handler.onFailure(-1105, "mic")
            // A code with no matching Error value falls back to Error.FAILED.
            handler.onFailure(123456, "unknown")
        }
        // The expected list repeats the same three results for each of the four wrappers, twelve
        // entries in all.
        assertEquals(List(4) { listOf("ok", Error.MICROPHONE_NOT_AUTHORIZED, Error.FAILED) }.flatten(), heard)
    }

    @Test
    fun connectionResultsAreKeyedByTheLive() {
        val heard = mutableListOf<Any>()
        // The adapter answers with a one-entry result map keyed by the live it was built for.
        val adapter = ConnectionRequestAdapter("live_a", object : ConnectionRequestCallback {
            override fun onSuccess(resultMap: Map<String, ConnectionCode>) { heard += resultMap }
            override fun onError(error: Error, message: String) { heard += error }
        })
        adapter.onSuccess()
        // A failure code that is a ConnectionCode value still goes to onSuccess, as that code in
        // the map.
        adapter.onFailure(ConnectionCode.CONNECTION_FULL.value, "full")
        // Any other code goes to onError with the matching Error.
        adapter.onFailure(Error.INVALID_PARAMETER.value, "bad")
        assertEquals(listOf(mapOf("live_a" to ConnectionCode.SUCCESS), mapOf("live_a" to ConnectionCode.CONNECTION_FULL), Error.INVALID_PARAMETER), heard)
    }

    @Test
    fun openCameraSetsTheDeviceStateAndMapsErrors() {
        val device = DeviceManager()
        val done = Recorder()
        // The boolean is stored as the front-camera flag; success also turns the camera ON and
        // clears the last error.
        OpenCameraCallback(device, false, done).onSuccess()
        assertEquals(listOf(DeviceStatus.ON, DeviceError.NO_ERROR, false), listOf(device.cameraStatus.value, device.cameraLastError.value, device.isFrontCamera.value))
        val mapped = mapOf(Error.CAMERA_DEVICE_EMPTY to DeviceError.NO_DEVICE_DETECTED, Error.CAMERA_NOT_AUTHORIZED to DeviceError.NO_SYSTEM_PERMISSION,
            Error.PERMISSION_DENIED to DeviceError.NO_SYSTEM_PERMISSION, Error.FAILED to DeviceError.UNKNOWN_ERROR)
        for ((error, deviceError) in mapped) {
            // The camera is set ON first, so each check proves that the error turned it OFF.
            device.cameraStatus.value = DeviceStatus.ON
            OpenCameraCallback(device, true, done).onError(error, "e")
            assertEquals(listOf(DeviceStatus.OFF, deviceError), listOf(device.cameraStatus.value, device.cameraLastError.value))
        }
        // mapOf keeps insertion order, so the numeric codes follow the error pairs above, after
        // the first success.
        assertEquals(listOf("ok", "-1103 e", "-1101 e", "-1003 e", "-1 e"), done.calls)
    }

    @Test
    fun barrageObserverKeepsItsRoomsMessagesAndTheDisableFlag() {
        val room = RoomStore("room_1")
        // The observer is bound to one room store and ignores events for any other room id.
        val observer = RoomBarrageObserver(room)
        observer.onReceiveTextMessage(TUIRoomDefine.RoomTextMessage().apply { roomId = "room_1"; textContent = "hi"; sender.userId = "u1" })
        observer.onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage().apply { roomId = "room_1"; businessId = "gift"; data = "{}" })
        observer.onReceiveTextMessage(TUIRoomDefine.RoomTextMessage().apply { roomId = "room_2"; textContent = "elsewhere" })
        val barrages = (room.barrageListFlow.value as List<*>).map { it as Barrage }
        // Text barrages carry textContent and custom ones carry data; the elvis picks whichever
        // one is set.
        assertEquals(listOf(BarrageType.TEXT to "hi", BarrageType.CUSTOM to "{}"), barrages.map { it.messageType to (it.textContent ?: it.data) })
        assertEquals("u1", barrages[0].sender.userId)

        observer.onSendMessageForAllUserDisableChanged("room_1", true)
        // Only room_1's flag change applies; the false for room_2 is ignored, so the flag stays
        // true.
        observer.onSendMessageForAllUserDisableChanged("room_2", false)
        assertEquals(true, room.sendMessageDisabledFlow.value)
    }

    @Test
    fun notifiersHandTheirListenersTheUsers() {
        val heard = mutableListOf<String>()
        // Joins id, name and avatar with slashes, so a missing field shows as an empty segment.
        fun LiveUserInfo.text() = "$userId/$userName/$avatarURL"
        val host = object : HostListener() {
            override fun onGuestApplicationReceived(guestUser: LiveUserInfo) { heard += "applied ${guestUser.text()}" }
            override fun onGuestApplicationProcessedByOtherHost(guestUser: LiveUserInfo, hostUser: LiveUserInfo) { heard += "processed ${guestUser.text()} by ${hostUser.text()}" }
            override fun onHostInvitationResponded(agree: Boolean, guestUser: LiveUserInfo) { heard += "responded $agree ${guestUser.text()}" }
            override fun onHostInvitationNoResponse(guestUser: LiveUserInfo, reason: NoResponseReason) { heard += "$reason ${guestUser.text()}" }
        }
        val guest = object : GuestListener() {
            override fun onHostInvitationReceived(hostUser: LiveUserInfo) { heard += "invited by ${hostUser.text()}" }
        }
        val audience = object : LiveAudienceListener() {
            override fun onAudienceLeft(audience: LiveUserInfo) { heard += "left ${audience.text()}" }
        }
        val coHost = object : CoHostListener() {
            override fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) { heard += "co-host ${inviter.userId}@${inviter.liveId} $extensionInfo" }
        }
        val request = TUIRoomDefine.Request().apply { userId = "g"; userName = "G"; avatarUrl = "g.png" }
        val user = TUIRoomDefine.UserInfo().apply { userId = "h"; userName = "H"; avatarUrl = "h.png" }
        // Each notifier is built from engine data and, when invoked with a listener, calls one
        // callback with LiveUserInfo copies of the users.
        GuestApplicationNotifier(request).invoke(host)
        HostApplicationProcessedNotifier(request, user).invoke(host)
        // Built from a user id alone, so the guest's name and avatar are empty and the response
        // arrives as false.
        HostInvitationRespondedNotifier("g").invoke(host)
        // Reports TIMEOUT as the no-response reason.
        HostInvitationTimeoutNotifier("g").invoke(host)
        HostInvitationNotifier(request).invoke(guest)
        AudienceLeftNotifier(user).invoke(audience)
        // The connection user's roomId becomes the inviter's liveId, and the extension text is
        // passed on unchanged.
        CoHostRequestNotifier(ConnectionUser().apply { roomId = "live_b"; userId = "hb" }, "pk?").invoke(coHost)
        assertEquals(listOf("applied g/G/g.png", "processed g/G/g.png by h/H/h.png", "responded false g//", "TIMEOUT g//",
            "invited by g/G/g.png", "left h/H/h.png", "co-host hb@live_b pk?"), heard)
    }

    @Test
    fun seatLookupAndRegionMatch() {
        val seats = LiveSeatStore()
        val a = SeatInfo(0, false, SeatUserInfo(userId = "a"), RegionInfo(0, 0, 360, 640, 0))
        val b = SeatInfo(1, false, SeatUserInfo(userId = "b"), RegionInfo(360, 0, 360, 640, 0))
        seats.liveSeatState.seatList.value = listOf(a, b)
        // The lookup returns the stored SeatInfo itself, not a copy.
        assertSame(b, LiveSeatUtils.findSeatByUserId(seats, "b"))
        assertNull(LiveSeatUtils.findSeatByUserId(seats, "z"))
        // Both an unknown id and the empty id find nothing.
        assertNull(LiveSeatUtils.findSeatByUserId(seats, ""))
        // A single seat matches even a 1x1 region.
        assertTrue(LiveSeatUtils.isRegionMatched(SeatRegionParams(listOf(a), RegionInfo(w = 1, h = 1))))
        // With two seats the region matches their 360x640 size, while the 720x1280 size below does
        // not.
        assertTrue(LiveSeatUtils.isRegionMatched(SeatRegionParams(listOf(a, b), RegionInfo(w = 360, h = 640))))
        assertFalse(LiveSeatUtils.isRegionMatched(SeatRegionParams(listOf(a, b), RegionInfo(w = 720, h = 1280))))
    }

    @Test
    fun loginActionKeepsTheLoginParam() {
        val store = LoginRoomEngineStore()
        val context = RuntimeEnvironment.getApplication()
        // Invoking the action stores its arguments in the store as a LoginParam.
        LoginRoomEngineAction(store, 1400000001, "u", "sig", context).invoke()
        // LoginParam compares by value, so a fresh one with the same fields is equal and one with
        // a different signature is not.
        assertEquals(LoginParam(1400000001, "u", "sig", context), store.loginParam)
        assertNotEquals(LoginParam(1400000001, "u", "other", context), store.loginParam)
    }

    @Test
    fun cameraOnBeforeAnyLivePreviewsTheLocalUserFullScreen() = runBlocking {
        val view = LiveCoreView(CoreViewType.PUSH_VIEW)
        val lives = LiveListStore()
        // With no current live (the default empty LiveInfo), turning the camera on applies a
        // preview layout.
        CameraStatusCollector(view, lives).emit(DeviceStatus.ON)
        // Kotlin needs backticks to call the Java getter because its name contains a $.
        val layout = view.`getLayout$atomicxcore_release`()
        // The preview uses a 720x1280 canvas.
        assertEquals(listOf(720, 1280), listOf(layout.canvas.width, layout.canvas.height))
        val self = TUIRoomEngine.getSelfInfo().userId
        // The single seat holds the signed-in user, with a live id of "live_" plus the user id:
        // user u gives live_u.
        assertEquals(listOf(self to "live_$self"), layout.seats.map { it.userInfo.userId to it.userInfo.liveId })

        val live = LiveCoreView(CoreViewType.PUSH_VIEW)
        // Once a live is current, the same event leaves the layout unset.
        lives.liveState.currentLive.value = LiveInfo("live_1")
        CameraStatusCollector(live, lives).emit(DeviceStatus.ON)
        assertNull(live.`getLayout$atomicxcore_release`())
    }
}
