/*
 * Publishes the current live through a StateFlow so collectors see each change. A new store starts
 * with an empty LiveInfo, which by the LiveInfo rule means the user is in no live.
 */
package io.trtc.tuikit.atomicxcore.api

import kotlinx.coroutines.flow.MutableStateFlow

/** A user of a live room. */
data class LiveUserInfo(
    var userId: String = "",
    var userName: String = "",
    var avatarURL: String = "",
)

/** One live; an empty liveId means no live. */
data class LiveInfo(var liveId: String = "")

/**
 * currentLive is mutable so its holder can write it directly, and every write reaches its
 * collectors; the camera collector shows no preview once a live is set here.
 */
class LiveListState(val currentLive: MutableStateFlow<LiveInfo>)

/** The lives this user knows of; currentLive is the one the user is in. */
open class LiveListStore {
    val liveState = LiveListState(MutableStateFlow(LiveInfo()))
}

/** A gift sent in a live. */
class Gift

/** The statistics of one live (the tree has no store that fills it, see LiveSummaryStore). */
class LiveSummaryState
