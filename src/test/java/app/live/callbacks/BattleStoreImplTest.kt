/*
 * Drives BattleStoreImpl for live_a through request, accept, reject, cancel, timeout and exit.
 * Listener callbacks are recorded in events and request result codes in codes. Each test starts
 * from attach, which opens live_b as host_b and then signs in as an empty user, so the local
 * inviter's id is the empty string. detach closes that room again. Request results arrive
 * synchronously, which lets request hand back the battle id at once.
 */
package app.live.callbacks

import android.app.Application
import android.os.Looper
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.BattleConfig
import io.trtc.tuikit.atomicxcore.api.BattleInfo
import io.trtc.tuikit.atomicxcore.api.BattleListener
import io.trtc.tuikit.atomicxcore.api.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.time.Duration

/** BattleStoreImpl over the engine stand-in's battle manager, which calls the attached observer back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BattleStoreImplTest {
    private val store = BattleStoreImpl("live_a")
    /**
     * Listener output in call order; tests compare the whole list, so an extra or missing callback
     * fails them.
     */
    private val events = mutableListOf<String>()
    private val listener = object : BattleListener() {
        override fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
            events += "started ${battleInfo.battleId} ${invitees.map { it.userId }}"
        }

        override fun onBattleRequestCancelled(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
            events += "cancelled $battleId ${invitee.userId}"
        }

        override fun onBattleRequestTimeout(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
            events += "timeout $battleId ${invitee.userId}"
        }
    }
    /**
     * Result map of the last successful request, user id to code; a failed request leaves it as it
     * was.
     */
    private var codes: Map<String, Int>? = null

    /**
     * Returns the new battle id, or the empty string when the request fails, because id is set
     * only inside onSuccess. This works only because the callback runs before requestBattle
     * returns. Every call uses the same config, and a timeout of 0 is the default.
     */
    private fun request(userIds: List<String>, timeout: Int = 0): String {
        var id = ""
        store.requestBattle(BattleConfig(30, true, "pk"), userIds, timeout, object : BattleRequestCallback {
            override fun onSuccess(battleId: String, resultMap: Map<String, Int>) {
                id = battleId
                codes = resultMap
            }

            override fun onError(code: Int, desc: String) {
                events += "request failed $code"
            }
        })
        return id
    }

    /**
     * Order matters: host_b must be signed in while createRoom runs so that live_b is host_b's,
     * and the sign-in is then cleared so everything below acts as an empty user.
     */
    @Before
    fun attach() {
        // host_b owns an open room (an invitee must); no one is signed in here
        TUIRoomEngine.setSelfInfo(TUIRoomDefine.LoginUserInfo().apply { userId = "host_b" }, null)
        TUIRoomEngine.sharedInstance().createRoom(TUIRoomDefine.RoomInfo().apply { roomId = "live_b" }, ActionCallbackAdapter(null))
        TUIRoomEngine.setSelfInfo(TUIRoomDefine.LoginUserInfo(), null)
        store.addBattleListener(listener)
        // Without attachObserver the engine's battle events never reach the listeners, as the last
        // test shows.
        store.attachObserver("live_a")
    }

    @After
    fun detach() {
        // Closes live_b so that each test's attach opens it afresh.
        store.detachObserver("live_a")
        TUIRoomEngine.sharedInstance().destroyRoom(null)
    }

    @Test
    fun acceptedRequestStartsTheBattleForTheListeners() {
        val done = Recorder()
        // Code 0 marks an invitee who was invited.
        val id = request(listOf("host_b"))
        assertEquals(mapOf("host_b" to 0), codes)
        store.acceptBattle(id, done)
        // Accepting raises onBattleStarted, with only the invitee in the invitee list.
        assertEquals(listOf("started $id [host_b]"), events)
        val info = store.battleState.currentBattleInfo.value
        // endTime is startTime plus the config's first value: with 30 here, a start of 1000 gives
        // 1030.
        assertEquals(listOf(id, BattleConfig(30, true, "pk"), info.startTime + 30), listOf(info.battleId, info.config, info.endTime))
        // The inviter comes first, with the empty id of the cleared sign-in, then the invitee.
        assertEquals(listOf("", "host_b"), store.battleState.battleUsers.value.map { it.userId })
        // A second request while the battle runs still succeeds as a call, but host_b's code
        // becomes 2.
        request(listOf("host_b"))
        assertEquals(mapOf("host_b" to 2), codes) // already in a battle
        store.exitBattle(id, done)
        // acceptBattle and exitBattle each reported success once.
        assertEquals(listOf("ok", "ok"), done.calls)
    }

    @Test
    fun cancelledAndUnansweredRequestsReachTheListeners() {
        val cancelled = request(listOf("host_b"))
        // Cancelling raises onBattleRequestCancelled for the named invitee; a null handler is
        // accepted.
        store.cancelBattleRequest(cancelled, listOf("host_b"), null)
        // host_c has no open room, so it gets code 1, and only host_b waits on the timeout of 10.
        val unanswered = request(listOf("host_b", "host_c"), timeout = 10)
        assertEquals(mapOf("host_b" to 0, "host_c" to 1), codes) // host_c has no open room: not invited
        // The timeout runs on the main looper; advancing its clock by 10 seconds is enough to fire
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Only host_b times out, and the earlier cancelled request raises no timeout event.
        assertEquals(listOf("cancelled $cancelled host_b", "timeout $unanswered host_b"), events)
    }

    @Test
    fun failuresCarryTheEngineErrorCode() {
        val done = Recorder()
        // An empty invitee list fails with -1001 through onError, and request then returns the
        // empty string.
        request(emptyList())
        val rejected = request(listOf("host_b"))
        // Rejecting reports success and raises no listener event.
        store.rejectBattle(rejected, done)
        // A rejected request can no longer be accepted; the failure text names the battle id.
        store.acceptBattle(rejected, done)
        // Exiting an unknown battle fails with the same code.
        store.exitBattle("battle_none", done)
        assertEquals(listOf("request failed -1001"), events)
        assertEquals(listOf("ok", "-1001 no request waits for battle $rejected", "-1001 no battle battle_none"), done.calls)
    }

    @Test
    fun detachPrunesCollectedListenersAndStopsTheEvents() {
        (store.listeners.list[0] as WeakReference<*>).clear()
        // Detaching drops cleared references from the list.
        store.detachObserver("live_a")
        assertTrue(store.listeners.list.isEmpty())
        store.addBattleListener(listener)
        val id = request(listOf("host_b"))
        // Once the observer is detached, accepting still works but nothing reaches the re-added
        // listener; a null handler is accepted.
        store.acceptBattle(id, null)
        assertTrue(events.isEmpty())
        store.exitBattle(id, null)
        // Removing the listener empties the list again; the @After detach then runs on a store
        // that is already detached.
        store.removeBattleListener(listener)
        assertTrue(store.listeners.list.isEmpty())
    }
}
