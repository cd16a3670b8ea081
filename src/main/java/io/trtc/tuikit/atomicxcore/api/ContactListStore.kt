package io.trtc.tuikit.atomicxcore.api

/** A friend application waiting for an answer. */
data class FriendApplicationInfo(val applicationID: String = "")
