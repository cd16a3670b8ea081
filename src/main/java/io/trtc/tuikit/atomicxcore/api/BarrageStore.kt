/*
 * Defines the message kind and the Barrage data class; every field has a default, so Barrage() is
 * an empty text message, and the fields are var so a message can be filled in step by step.
 */
package io.trtc.tuikit.atomicxcore.api

enum class BarrageType { TEXT, CUSTOM }

/** One chat message of a live: text with its extension info, or custom data with its business id. */
data class Barrage(
    var liveId: String = "",
    var sender: LiveUserInfo = LiveUserInfo(),
    var sequence: Long = 0,
    var timestampInSecond: Long = 0,
    var messageType: BarrageType = BarrageType.TEXT,
    var textContent: String? = null,
    var extensionInfo: Map<String, String>? = null,
    var businessId: String? = null,
    var data: String? = null,
)
