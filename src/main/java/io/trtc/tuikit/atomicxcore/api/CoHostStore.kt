/*
 * Declares the co-host listener, whose request callback does nothing unless overridden, and the
 * no-response reason.
 */
package io.trtc.tuikit.atomicxcore.api

abstract class CoHostListener {
    open fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) {}
}

/** Why an application or invitation got no answer. */
enum class NoResponseReason { TIMEOUT }
