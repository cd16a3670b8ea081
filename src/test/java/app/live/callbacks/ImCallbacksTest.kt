/*
 * Calls the IM-side callback adapters directly, the way the IM SDK would, and checks what lands in
 * a store's flow, in a coroutine or in a CompletionHandler. Coroutine adapters resume a suspended
 * call with a value or an ImException. Store adapters update a flow first and then tell the
 * handler. Weak listener wrappers forward events until their target is gone and then unregister
 * themselves. Recorder, declared here, is also used by the other callback tests in this package.
 */
package app.live.callbacks

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.AllowType
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ConversationInfo
import io.trtc.tuikit.atomicxcore.api.FriendApplicationInfo
import io.trtc.tuikit.atomicxcore.api.Gender
import io.trtc.tuikit.atomicxcore.api.GroupApplicationHandledResult
import io.trtc.tuikit.atomicxcore.api.GroupApplicationHandledStatus
import io.trtc.tuikit.atomicxcore.api.GroupApplicationType
import io.trtc.tuikit.atomicxcore.api.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.GroupType
import io.trtc.tuikit.atomicxcore.api.MessageInfo
import io.trtc.tuikit.atomicxcore.api.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.UserProfile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.suspendCoroutine

/** Records what a CompletionHandler hears: "ok", or "code desc". */
class Recorder : CompletionHandler {
    /**
     * Every call appends one entry, so the list shows both order and count; successes and failures
     * share it.
     */
    val calls = mutableListOf<String>()

    override fun onSuccess() {
        calls += "ok"
    }

    /**
     * A failure reads as code, space, description, for example "-1001 no battle battle_none".
     */
    override fun onFailure(code: Int, desc: String) {
        calls += "$code $desc"
    }
}

/** The IM callbacks, called back as the IM SDK calls them. */
class ImCallbacksTest {

    /**
     * Runs the block and returns what it threw as an ImException; the cast fails the test if the
     * block returned normally or threw another type.
     */
    private suspend fun failure(block: suspend () -> Any?) = runCatching { block() }.exceptionOrNull() as ImException

    @Test
    fun imCallsResumeTheCoroutineWithTheValueOrAnImException() = runBlocking {
        // Each success resumes the call at once, so suspendCoroutine returns without waiting; a
        // success with no value yields Unit.
        assertEquals(Unit, suspendCoroutine<Any?> { ImCallbackContinuation(it).onSuccess() })
        // ContinuationValueCallback drops its argument and resumes with Unit.
        assertEquals(Unit, suspendCoroutine<Any?> { ContinuationValueCallback(it).onSuccess("ignored") })
        // ListContinuationCallback passes the list through.
        assertEquals(listOf("a"), suspendCoroutine<Any?> { ListContinuationCallback(it).onSuccess(listOf("a")) })
        val friend = V2TIMFriendInfoResult()
        // FriendInfoCallback resumes with the first result, the very same object, and with null
        // for an empty list.
        assertSame(friend, suspendCancellableCoroutine<Any?> { FriendInfoCallback(it).onSuccess(listOf(friend)) })
        assertNull(suspendCancellableCoroutine<Any?> { FriendInfoCallback(it).onSuccess(emptyList<Any>()) })

        // A failure resumes with an ImException that carries the IM code and message, and the
        // suspended call rethrows it into failure.
        val notLoggedIn = failure { suspendCoroutine<Any?> { ImCallbackContinuation(it).onError(6014, "not logged in") } }
        assertEquals(6014 to "not logged in", notLoggedIn.code to notLoggedIn.message)
        // Each adapter passes its own code through unchanged.
        assertEquals(1, failure { suspendCoroutine<Any?> { ContinuationValueCallback(it).onError(1, "x") } }.code)
        assertEquals(2, failure { suspendCoroutine<Any?> { ListContinuationCallback(it).onError(2, "x") } }.code)
        assertEquals(3, failure { suspendCancellableCoroutine<Any?> { FriendInfoCallback(it).onError(3, "x") } }.code)
    }

    @Test
    fun conversationPageIsSortedPinnedFirstAndKeepsThePagingState() {
        val store = ConversationListStore()
        val done = Recorder()
        fun conversation(id: String, pinned: Boolean, order: Long) =
            V2TIMConversation().apply { conversationID = id; this.pinned = pinned; orderKey = order }
        // Worked order: c is pinned, so it leads although its key is 0; unpinned b (key 5) comes
        // before a (key 1), so higher order keys come first.
        val page = listOf(conversation("a", false, 1), conversation("b", false, 5), conversation("c", true, 0))
        // The result carries the next paging sequence 42 and a finished flag of false.
        ConversationListCallback(store, done).onSuccess(V2TIMConversationResult(page, 42, false))
        assertEquals(listOf("c", "b", "a"), (store.conversationListFlow.value as List<*>).map { (it as ConversationInfo).conversationID })
        // finished=false reads back as hasMore=true, and 42 is kept as nextSeq for the next page
        // request.
        assertEquals(true to 42, store.hasMoreFlow.value to store.nextSeq)
        // A null description reaches the handler as "Unknown error".
        ConversationListCallback(store, done).onError(6017, null)
        assertEquals(listOf("ok", "6017 Unknown error"), done.calls)
    }

    @Test
    fun clearedConversationIsBroadcastBeforeTheHandlerAndPinnedStateMirrored() {
        val seen = mutableListOf<String>()
        // The dispatcher hands each listener an event name and a params map; this one records the
        // conversation id.
        val listener: (String, Map<String, *>) -> Unit = { event, params -> seen += "$event ${params["conversationID"]}" }
        val done = object : CompletionHandler {
            override fun onSuccess() { seen += "ok" }
            override fun onFailure(code: Int, desc: String) { seen += "$code" }
        }
        EventDispatcher.addListener(listener)
        // Both clear callbacks broadcast onConversationHistoryMessageCleared with the conversation
        // id before calling the handler, as the order in seen shows.
        ConversationClearCallback("c2c_a", done).onSuccess()
        ConversationHistoryClearCallback("c2c_b", done).onSuccess()
        // A failed history clear only passes its code on, with no broadcast.
        ConversationHistoryClearCallback("c2c_b", done).onError(10007, "denied")
        // The dispatcher is shared, so the listener is removed to keep it from hearing other
        // tests' events.
        EventDispatcher.removeListener(listener)
        assertEquals(listOf("onConversationHistoryMessageCleared c2c_a", "ok", "onConversationHistoryMessageCleared c2c_b", "ok", "10007"), seen)

        val conversation = ConversationStore()
        // The pinned flow mirrors the returned conversation, and a null result counts as not
        // pinned.
        PinnedStateCallback(conversation).onSuccess(V2TIMConversation().apply { pinned = true })
        assertEquals(true, conversation.pinnedStateFlow.value)
        PinnedStateCallback(conversation).onSuccess(null)
        assertEquals(false, conversation.pinnedStateFlow.value)
    }

    @Test
    fun answeredFriendApplicationLeavesTheList() {
        val store = FriendApplicationStoreImpl()
        val done = Recorder()
        val a = FriendApplicationInfo("a")
        val b = FriendApplicationInfo("b")
        // The list holds a twice on purpose: accepting a removes both copies, not just the first.
        store.applicationsFlow.value = listOf(a, b, a)
        FriendApplicationAcceptCallback(store, done, a).onSuccess(V2TIMFriendOperationResult())
        assertEquals(listOf(b), store.applicationsFlow.value)
        FriendApplicationRefuseCallback(store, done, b).onSuccess(V2TIMFriendOperationResult())
        assertEquals(emptyList<Any>(), store.applicationsFlow.value)
        // Failures with a null description report a fixed message for each action, still with the
        // code.
        FriendApplicationAcceptCallback(store, done, a).onError(30001, null)
        FriendApplicationRefuseCallback(store, done, a).onError(30001, null)
        assertEquals(listOf("ok", "ok", "30001 Accept friend application failed", "30001 Refuse friend application failed"), done.calls)
    }

    @Test
    fun downloadProgressAndPathReachTheMessage() {
        val manager = MessageManager()
        val done = Recorder()
        val message = MessageInfo("m1")
        manager.messageListFlow.value = listOf(message)
        // Reads the download percentage kept per msgID.
        fun progress() = (manager.downloadProgressFlow.value as Map<*, *>)["m1"]
        // Reads localPath back from the listed message.
        fun path() = ((manager.messageListFlow.value as List<*>)[0] as MessageInfo).localPath

        // The handler, the message and the target path are bound at construction.
        val download = MessageDownloadCallback(manager, message, done, "/files/m1.jpg")
        // Percentage is current times 100 over total: 512 of 2048 gives 25.
        download.onProgress(V2ProgressInfo(512, 2048))
        assertEquals(25, progress())
        // MessageInfo is immutable, so success replaces the listed m1 entry with a copy that
        // carries the path.
        download.onSuccess()
        assertEquals("/files/m1.jpg", path())

        val download2 = MessageFileDownloadCallback(manager, message, done, "/files/m1b.jpg")
        // A total of 0 gives 0 percent instead of a division by zero.
        download2.onProgress(V2ProgressInfo(10, 0))
        assertEquals(0, progress())
        // 1024 of 2048 gives 50.
        download2.onProgress(V2ProgressInfo(1024, 2048))
        assertEquals(50, progress())
        // An error sets the progress back to 0 and forwards the code and text to the handler.
        download2.onError(-1, "net")
        assertEquals(0, progress())
        // Success after an error still writes the new path.
        download2.onSuccess()
        assertEquals("/files/m1b.jpg", path())
        // Progress never reaches the handler: three results, three entries.
        assertEquals(listOf("ok", "-1 net", "ok"), done.calls)
    }

    @Test
    fun fetchMoreAnnouncesTheChangeBeforeTheHandler() {
        val store = MessageListStoreImpl()
        val seen = mutableListOf<Any?>()
        val handler = object : CompletionHandler {
            // The handler reads changeReasonFlow while it runs, so it shows whether the reason was
            // set before the call.
            override fun onSuccess() { seen += store.changeReasonFlow.value }
            override fun onFailure(code: Int, desc: String) { seen += code }
        }
        FetchMoreMessagesCallback(store, handler).onSuccess()
        FetchMoreMessagesCallback(store, handler).onFailure(9520, "no network")
        // The reason is already FETCH_MORE_MESSAGES when onSuccess runs; a failure only passes its
        // code on.
        assertEquals(listOf(MessageListChangeReason.FETCH_MORE_MESSAGES, 9520), seen)
    }

    @Test
    fun selfInfoUpdateReplacesTheProfile() {
        val login = LoginManager()
        // gender 2 and allowType 2 turn into FEMALE and DENY_ANY, the same values the parse
        // functions give for 2.
        SelfInfoListener(login).onSelfInfoUpdated(V2TIMUserFullInfo().apply { userID = "u"; nickName = "N"; gender = 2; allowType = 2 })
        val profile = login.selfProfile.value as UserProfile
        assertEquals(listOf("u", "N", Gender.FEMALE, AllowType.DENY_ANY), listOf(profile.userID, profile.nickname, profile.gender, profile.allowType))
        // A null update is ignored and keeps the very same profile object.
        SelfInfoListener(login).onSelfInfoUpdated(null)
        assertSame(profile, login.selfProfile.value)
    }

    @Test
    fun weakImListenersForwardThenUnregisterOnceTheTargetIsGone() {
        val got = mutableListOf<String>()
        val messages = V2TIMManager.getMessageManager()
        // The wrapper holds its target weakly, so it can stay registered without keeping the
        // target alive.
        val message = WeakAdvancedMsgListener(object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(msg: V2TIMMessage?) { got += "message" }
        })
        messages.addAdvancedMsgListener(message)
        message.onRecvNewMessage(V2TIMMessage())
        // Clearing the reference makes the target look collected.
        message.listener.clear()
        // The next event finds no target, records nothing, and removes the wrapper from the
        // message manager.
        message.onRecvNewMessage(V2TIMMessage())
        assertFalse(message in messages.advancedMsgListeners)

        val conversations = V2TIMManager.getConversationManager()
        val conversation = WeakConversationListener(object : V2TIMConversationListener() {
            override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) { got += "unread $totalUnreadCount" }
        })
        conversations.addConversationListener(conversation)
        conversation.onTotalUnreadMessageCountChanged(3)
        // While the target lives, the wrapper stays registered.
        assertTrue(conversation in conversations.conversationListeners)
        conversation.listenerRef.clear()
        conversation.onTotalUnreadMessageCountChanged(4)
        assertFalse(conversation in conversations.conversationListeners)
        // Only the events sent while targets were alive were recorded.
        assertEquals(listOf("message", "unread 3"), got)
    }

    @Test
    fun parseFallsBackForUnknownValues() {
        // Each parse returns a fixed value for these inputs instead of throwing: Gender 9 gives
        // UNKNOWN and join option 9 gives ANY.
        assertEquals(listOf(Gender.FEMALE, Gender.UNKNOWN), listOf(Gender.parse(2), Gender.parse(9)))
        assertEquals(GroupJoinOption.ANY, GroupJoinOption.parse(9))
        assertEquals(listOf(GroupMemberRole.OWNER, GroupMemberRole.MEMBER), listOf(GroupMemberRole.parse(400), GroupMemberRole.parse(1)))
        // GroupType matches the exact string: "AVChatRoom" gives AVCHATROOM, while the upper-case
        // spelling falls back to WORK.
        assertEquals(listOf(GroupType.AVCHATROOM, GroupType.WORK), listOf(GroupType.parse("AVChatRoom"), GroupType.parse("AVCHATROOM")))
        assertEquals(GroupApplicationHandledResult.REFUSED, GroupApplicationHandledResult.parse(5))
        assertEquals(GroupApplicationHandledStatus.UNHANDLED, GroupApplicationHandledStatus.parse(5))
        assertEquals(GroupApplicationType.JOIN_APPROVED_BY_ADMIN, GroupApplicationType.parse(-1))
    }
}
