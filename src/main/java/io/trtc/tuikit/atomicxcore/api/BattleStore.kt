/*
 * Declares the battle API between hosts. BattleStore's commands take user id lists and report back
 * through CompletionHandler or BattleRequestCallback. The state is read from BattleState's flows:
 * the current battle, the users in it, and a score per string key. Events arrive through
 * BattleListener subclasses, whose methods are empty by default, so a subclass overrides only what
 * it needs.
 */
package io.trtc.tuikit.atomicxcore.api

import kotlinx.coroutines.flow.StateFlow

/**
 * Defaults: a duration of 0, a response required, and empty extension text.
 */
data class BattleConfig(var duration: Int = 0, var needResponse: Boolean = true, var extensionInfo: String = "")

/** A battle; a null battleId means none. */
data class BattleInfo(
    var battleId: String? = null,
    var config: BattleConfig? = null,
    var startTime: Long = 0,
    var endTime: Long = 0,
)

class BattleState(
    val currentBattleInfo: StateFlow<BattleInfo>,
    val battleUsers: StateFlow<List<SeatUserInfo>>,
    val battleScore: StateFlow<Map<String, Int>>,
)

/** The answer to a battle request: the code per invited user, or an error. */
interface BattleRequestCallback {
    fun onSuccess(battleId: String, resultMap: Map<String, Int>)

    fun onError(code: Int, desc: String)
}

abstract class BattleListener {
    open fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {}

    open fun onBattleRequestCancelled(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}

    open fun onBattleRequestTimeout(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
}

/** Battles (PK) between the hosts of two or more lives. */
abstract class BattleStore {
    abstract val battleState: BattleState

    abstract fun requestBattle(config: BattleConfig, userIdList: List<String>, timeout: Int, callback: BattleRequestCallback?)

    abstract fun cancelBattleRequest(battleId: String, userIdList: List<String>, completion: CompletionHandler?)

    abstract fun acceptBattle(battleId: String, completion: CompletionHandler?)

    abstract fun rejectBattle(battleId: String, completion: CompletionHandler?)

    abstract fun exitBattle(battleId: String, completion: CompletionHandler?)

    abstract fun addBattleListener(listener: BattleListener)

    abstract fun removeBattleListener(listener: BattleListener)
}
