/*
 * Describes seats as plain mutable data classes and publishes them as one list in a StateFlow; a
 * new store starts with no seats. SeatInfo ties a seat index to its user and to the canvas region
 * that user's video fills. Seat lookups by user id walk this list.
 */
package io.trtc.tuikit.atomicxcore.api

import kotlinx.coroutines.flow.MutableStateFlow

enum class Role { OWNER, ADMIN, GENERAL_USER }

/** The user on a seat, with their devices. */
data class SeatUserInfo(
    var userId: String = "",
    var userName: String = "",
    var avatarUrl: String = "",
    var role: Role = Role.GENERAL_USER,
    var liveId: String = "",
    var microphoneStatus: DeviceStatus = DeviceStatus.OFF,
    var allowOpenMicrophone: Boolean = false,
    var cameraStatus: DeviceStatus = DeviceStatus.OFF,
    var allowOpenCamera: Boolean = false,
)

/** Where a seat's video is drawn on the canvas. */
data class RegionInfo(var x: Int = 0, var y: Int = 0, var w: Int = 0, var h: Int = 0, var zorder: Int = 0)

/**
 * Defaults give an unlocked seat 0 with an empty user and a zero region; equality compares all
 * four parts, while lookups hand back the stored instance itself.
 */
data class SeatInfo(
    var index: Int = 0,
    var isLocked: Boolean = false,
    var userInfo: SeatUserInfo = SeatUserInfo(),
    var region: RegionInfo = RegionInfo(),
)

class LiveSeatState(val seatList: MutableStateFlow<List<SeatInfo>>)

/** The seats of a live. */
open class LiveSeatStore {
    val liveSeatState = LiveSeatState(MutableStateFlow(emptyList()))
}
