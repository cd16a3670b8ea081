package io.trtc.tuikit.atomicxcore.api

/** A core view either pushes the local stream or plays a remote one. */
enum class CoreViewType { PUSH_VIEW, PLAY_VIEW }

/** The size of the video canvas that seat regions are laid out on. */
data class LiveCanvas(var width: Int = 0, var height: Int = 0, var backgroundColor: Int = 0)
