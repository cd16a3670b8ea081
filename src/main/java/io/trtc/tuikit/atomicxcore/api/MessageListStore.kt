/*
 * Declares message-list data: why a list changed, and plain message and conversation records with
 * empty defaults.
 */
package io.trtc.tuikit.atomicxcore.api

/**
 * The fetch-more callback sets this before its handler runs.
 */
enum class MessageListChangeReason { FETCH_MORE_MESSAGES }

/** One chat message; localPath is where its attachment was downloaded. */
data class MessageInfo(val msgID: String = "", val localPath: String? = null)

/** One conversation of the conversation list. */
data class ConversationInfo(val conversationID: String = "", val isPinned: Boolean = false, val orderKey: Long = 0)
