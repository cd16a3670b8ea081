/*
 * Hosts the audience side of one live room: it reads a room id and a screen mode from the
 * launching intent, makes sure a TUILogin session exists, then sets an AudienceContainerView as
 * the content view and lays an inflated button overlay over it. Once the view is built it wires
 * the overlay buttons to dialogs, starts a once-per-second watch-time display, registers IM
 * message, group and SDK listeners, and a LiveTaskListener whose countdown callbacks drive an
 * on-screen timer. The room id doubles as the IM group id. A split layout, applied when the screen
 * extra is 1, shrinks the video and shows tabs whose comments list mirrors the barrage store
 * through a LiveData observer. Calls to finish() first show the time spent in the room and only
 * close the activity when that dialog is answered or cancelled; onDestroy stops the timers and
 * unregisters the listeners.
 */
package com.talvatec.live.activity.live

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatec.live.R
import com.talvatec.live.Living.AppointmentDialog
import com.talvatec.live.Living.ComplaintDialog
import com.talvatec.live.Living.CustomerServiceChatDialog
import com.talvatec.live.Living.IMStatusDialog
import com.talvatec.live.Living.LiveTaskListener
import com.talvatec.live.Living.QuestionnaireDetailDialog
import com.talvatec.live.Living.QuestionnaireListDialog
import com.talvatec.live.Living.QuestionnairePromptDialog
import com.talvatec.live.Living.RedPacketDialog
import com.talvatec.live.Living.RedPacketListDialog
import com.talvatec.live.Living.ShareBottomDialog
import com.talvatec.live.Living.StarEffectView
import com.talvatec.live.Living.TaskRewardDialog
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.model.AppResponse
import com.talvatec.live.model.Task
import com.talvatec.live.model.UserInfo
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.utils.CheckInDialog
import com.talvatec.live.utils.UserSigManager
import com.talvatec.live.widget.ToastUtil
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUILogin
import com.tencentcloud.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.tencentcloud.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.tencentcloud.tencentcloudcustomer.TencentAiDeskCustomer
import com.trtc.uikit.livekit.R as LiveKitR
import com.trtc.uikit.livekit.component.barrage.BarrageStreamView
import com.trtc.uikit.livekit.component.barrage.store.BarrageStore
import com.trtc.uikit.livekit.component.barrage.store.model.Barrage
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageItemDefaultAdapter
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageMsgListAdapter
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerView
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerViewDefine
import com.trtc.uikit.livekit.livestream.impl.VideoLiveKitImpl

import java.util.ArrayList
import java.util.Locale
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

class AudienceActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; every later member that reads settings, the user id or the
     * user profile depends on that assignment having run.
     */
    internal lateinit var cache: AppCacheManager
    /**
     * Room id from the launching intent. It is also the IM group id for listeners and custom
     * messages, and several dialogs parse it with toInt(), which throws on a non-numeric id.
     * onCreate stops before building any view if it is null or empty.
     */
    internal var roomId: String? = null
    /**
     * Cached user id as text, or empty when the cache has none; an empty value stops onCreate.
     */
    private var userId = ""
    private var audienceContainerView: AudienceContainerView? = null
    /**
     * Kept so onDestroy can remove exactly the listener instance that initializeAudienceView
     * registered.
     */
    private var listener: AudienceContainerViewDefine.AudienceContainerViewListener? = null
    private var clickCount = 0
    /**
     * Public and created in initLiveTaskListener, so it stays null until the audience view has
     * been built.
     */
    var mLiveTaskListener: LiveTaskListener? = null
    /**
     * Last tab chosen in switchTab (0 interaction, 1 leaderboard, 2 introduction); the split
     * layout reopens this tab each time it is entered.
     */
    private var mCurrentTabIndex = 0
    /**
     * Backing list for the comments adapter; the barrage observer replaces its whole contents on
     * each update rather than appending.
     */
    private var mInteractionCommentsList: ArrayList<Barrage>? = null
    private var mInteractionCommentsAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Created once and registered with observeForever, so it receives updates whatever the
     * activity's lifecycle state.
     */
    private var mInteractionCommentsObserver: Observer<List<Barrage>>? = null
    /**
     * Check-in state that callers outside this class set; showCheckInDialog only opens while this
     * is true and no dialog is already up, and endCheckInActivity resets it together with the id
     * and minutes.
     */
    var hasActiveCheckInFromServer = false
    var currentCheckInId = 0
    var currentCheckInMinutes = 0
    /**
     * Raised when the check-in dialog is shown and cleared by its dismiss listener, so repeated
     * taps cannot stack dialogs.
     */
    var isCheckInDialogShowing = false
    /**
     * Assigned in initOverlayControls; showCheckInDialog does nothing while it is still null.
     */
    var btnCheckIn: ImageView? = null
    /**
     * Rebuilt every time the check-in dialog opens.
     */
    var mCheckInDialog: CheckInDialog?=null
    /**
     * Toggled by switchLandscapeMode; true means the video is shrunk and the tab area is shown.
     */
    private var mIsLandscapeMode = false

    /**
     * Tasks last handed to updateTaskListData; cleared and refilled on each call.
     */
    private val mTaskList: MutableList<Task> = ArrayList()

    /**
     * The single active task countdown. startCountdown cancels any previous one before replacing
     * it, and onCountdownTick only writes the time while this is non-null.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Public entry point for task data; a null list clears the stored tasks.
     */
    fun updateTaskListData(list: List<Task>?) {
        updateTaskList(list)
    }

    private fun updateTaskList(list: List<Task>?) {
        mTaskList.clear()
        if (list != null) {
            mTaskList.addAll(list)
        }
        checkAndStartTaskCountdown()
    }

    private fun checkAndStartTaskCountdown() {
        if (mLiveTaskListener == null || mTaskList.isEmpty()) {
            return
        }
    }

    /**
     * The inflated overlay of buttons; hidden while in picture-in-picture and shown again
     * afterwards.
     */
    private var overlayView: View? = null
    /**
     * Set to the android.R.id.content frame when the overlay is added.
     */
    private var rootContentContainer: FrameLayout? = null
    private var mBtnLaunchCheckIn: TextView? = null
    private var btnFloating: Button? = null
    private var btnCustomGift: Button? = null
    private var mAppointmentDialog: AppointmentDialog? = null
    private var mTvLiveDuration: TextView? = null
    /**
     * Main-looper handler, so the watch-time runnable can write to the TextView directly.
     */
    private val mLiveTimerHandler = Handler(Looper.getMainLooper())
    private var mLiveTimerRunnable: Runnable? = null
    /**
     * Wall-clock time when the watch timer started; zero means it never started, and the duration
     * dialog then shows 00:00:00.
     */
    private var mLiveEnterTimestampMs: Long = 0
    /**
     * Becomes true the first time the duration dialog is built; from then on finish() goes
     * straight to the platform implementation.
     */
    private var mHasShownDurationDialog = false
    
    private var mIsFinishingByDialog = false


    /**
     * The first call only shows the duration dialog and returns, so the activity stays open until
     * that dialog closes it. Live-ended and kicked-offline events both end the room through this
     * method and therefore pass through the dialog once.
     */
    override fun finish() {
        if (!mHasShownDurationDialog) {
            showWatchDurationAndFinish()
            return
        }
        super.finish()
    }

    private var mCustomerServiceChatDialog: CustomerServiceChatDialog? = null
    private var mComplaintDialog: ComplaintDialog? = null
    private var mTaskRewardDialog: TaskRewardDialog? = null
    private var mRedPacketListDialog: RedPacketListDialog? = null
    private var mQuestionnaireListDialog: QuestionnaireListDialog? = null
    private var mQuestionnairePromptDialog: QuestionnairePromptDialog? = null
    private var mQuestionnaireDetailDialog: QuestionnaireDetailDialog? = null
    private var mRedPacketDialog: RedPacketDialog? = null

    /**
     * Builds a fresh CheckInDialog on every open, anchored to the check-in button. It only works
     * after initOverlayControls has found btnCheckIn; with no button nothing happens and the
     * showing flag stays false.
     */
    private fun showCheckInDialog() {
        if (!hasActiveCheckInFromServer || isCheckInDialogShowing) return
        btnCheckIn?.let { btn ->
            mCheckInDialog = CheckInDialog(this,  currentCheckInId, currentCheckInMinutes,btn)
                .apply {
                    setOnDismissListener { showCheckInDialogDismissed() }
                }
            mCheckInDialog?.show()
            // Raised only after show(), so a missing button leaves the flag clear.
            isCheckInDialogShowing = true
        }
    }

    /**
     * Public so the dialog side can call it too. The visibility change is posted to the UI thread,
     * and the button comes back only while the server still reports an active check-in.
     */
    fun showCheckInDialogDismissed() {
        isCheckInDialogShowing = false
        runOnUiThread {
            if (hasActiveCheckInFromServer) {
                btnCheckIn?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Clears the check-in state and hides the button. The lookup uses findViewById on the UI
     * thread, so it works even if btnCheckIn was never assigned.
     */
    fun endCheckInActivity() {
        hasActiveCheckInFromServer = false
        currentCheckInId = 0
        currentCheckInMinutes = 0
        runOnUiThread { findViewById<ImageView>(R.id.btn_check_in)?.visibility = View.GONE }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any other member touches cache.
        cache = AppCacheManager.getInstance(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // 根据后台配置控制系统级录屏拦截
        val config = cache.getApiConfig()
        val allowRecording = config.getAllowScreenRecording()
        if (!allowRecording) {
            // 禁止录屏时，才设置FLAG_SECURE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        // 允许录屏时，不设置FLAG_SECURE，系统不会拦截录屏
        
        roomId = intent.getStringExtra("roomId")
        // Writes the companion-level screen value, which every instance shares;
        // initializeAudienceView reads it later to decide on the split layout. A missing extra
        // gives 0.
        screen = intent.getIntExtra("screen", 0)
        val cachedUserId = cache.getUserID()
        // A user id absent from the cache becomes an empty string.
        userId = if (cachedUserId == null) {
            ""
        } else {
            cachedUserId.toString()
        }
        // Without a room or user it returns before any content view, listener or timer is set up,
        // so onDestroy has nothing to remove.
        if (roomId.isNullOrEmpty() || userId.isEmpty()) {
            ToastUtil.shortToast(this, "请先登录APP，或退出后重新登录APP")
            return
        }
        // Either builds the view at once or starts an asynchronous login.
        ensureTUILogin()
    }

    /**
     * Builds the audience view right away and returns true when TUILogin already reports a
     * logged-in user. Otherwise it asks UserSigManager for a signature, calls TUILogin.login with
     * it and returns false immediately. The view is not built here on that path, and an empty
     * signature ends the attempt without any message.
     */
    private fun ensureTUILogin(): Boolean {
        if (TUILogin.isUserLogined()) {
            initializeAudienceView()
            return true
        }
        UserSigManager.getInstance(this).getUserSig(0, object : UserSigManager.UserSigCallback {
            override fun onSuccess(userSig: String?) {
                if (userSig.isNullOrEmpty()) return
                // The id is read from the cache again inside the callback, so the login uses
                // whatever is cached when the signature arrives.
                val userId = cache.getUserID() ?: run {
                    runOnUiThread { Toast.makeText(this@AudienceActivity, "用户未登录", Toast.LENGTH_LONG).show() }
                    return
                }
                // The app id comes from a string resource and must be a decimal number, because
                // toInt() throws otherwise.
                TUILogin.login(
                    this@AudienceActivity,
                    getString(R.string.livekit_app_id).toInt(),
                    userId.toString(),
                    userSig,
                    AudienceActivityLoginCallback(this@AudienceActivity, userId)
                )
            }

            override fun onError(error: String) {
                Log.e(TAG, "获取UserSig失败: $error")
                runOnUiThread { Toast.makeText(this@AudienceActivity, error, Toast.LENGTH_LONG).show() }
            }
        })
        return false
    }

    /**
     * Requires roomId to be non-null, which onCreate checked. Order matters here: setContentView
     * must come before addOverlayFromLayout so the overlay lands on top of the container. The
     * overlay must exist before initOverlayControls and startLiveWatchTimer look up its views.
     */
    internal fun initializeAudienceView() {
        audienceContainerView = AudienceContainerView(this)
        audienceContainerView?.init(this, roomId!!)
        
        listener = object : AudienceContainerViewDefine.AudienceContainerViewListener {
            // Goes through the overridden finish(), so the duration dialog appears before the room
            // closes.
            override fun onLiveEnded(roomId: String, ownerName: String, ownerAvatarUrl: String) {
                finish()
            }
            
            override fun onPictureInPictureClick() {
                Log.d(TAG, "onPictureInPictureClick: called")
                
                // Refuses to enter picture-in-picture once the activity is finishing or destroyed.
                if (isFinishing || isDestroyed) {
                    Log.w(TAG, "onPictureInPictureClick: Activity is finishing or destroyed")
                    Toast.makeText(this@AudienceActivity, "Activity状态不正确，无法进入画中画", Toast.LENGTH_SHORT).show()
                    return
                }
                
                Log.d(TAG, "onPictureInPictureClick: Activity state=${lifecycle.currentState}")
                
                // The container is switched into picture-in-picture before the system request and
                // rolled back if enterPictureInPictureMode reports false, so it does not keep that
                // layout after a failed attempt.
                audienceContainerView?.enablePictureInPictureMode(true)
                
                val manager = VideoLiveKitImpl.createInstance(applicationContext)
                val result = manager.enterPictureInPictureMode(this@AudienceActivity)
                
                Log.d(TAG, "onPictureInPictureClick: enterPictureInPictureMode result=$result")
                
                if (result) {
                    Toast.makeText(this@AudienceActivity, "已进入画中画模式", Toast.LENGTH_SHORT).show()
                } else {
                    audienceContainerView?.enablePictureInPictureMode(false)
                    Log.w(TAG, "onPictureInPictureClick: enterPictureInPictureMode failed")
                    Toast.makeText(this@AudienceActivity, "画中画模式进入失败，请检查权限设置", Toast.LENGTH_LONG).show()
                }
            }
        }
        
        // The listener is also kept in a field so onDestroy can remove it.
        audienceContainerView!!.addListener(listener!!)
        audienceContainerView!!.disableSliding(true)
        audienceContainerView!!.disableFooterCoGuest(true)
        
        setContentView(audienceContainerView)
        val root = findViewById<FrameLayout>(android.R.id.content)!!
        // Posting defers the split layout until after the first layout pass, when the container's
        // child views are attached and have layout params; a screen value of 1 is the only one
        // that triggers it.
        root.post {
            if (screen == 1) {
                switchLandscapeMode()
            }
        }

        addOverlayFromLayout()
        initOverlayControls()
        startLiveWatchTimer()
        initIMListeners()
        initLiveTaskListener()
    }

    private var isOverlayVisible = true

    /**
     * Inflating with the root as parent but attachToRoot false gives the overlay FrameLayout
     * params from the XML. It is then added over the full content area and brought to the front,
     * so it draws above the container view added by setContentView.
     */
    private fun addOverlayFromLayout() {
        val root = findViewById<FrameLayout>(android.R.id.content)!!
        rootContentContainer = root
        overlayView = LayoutInflater.from(this).inflate(R.layout.activity_audience, root, false)
        root.addView(overlayView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        overlayView!!.bringToFront()
    }

    /**
     * Click handlers are wired only for views that exist, because every lookup tolerates null. The
     * check-in button starts hidden, and within this class only showCheckInDialogDismissed makes
     * it visible again.
     */
    private fun initOverlayControls() {
        findViewById<View?>(R.id.btn_customer_service)?.setOnClickListener { showCustomerServiceDialog() }
        findViewById<View?>(R.id.btn_complaint)?.setOnClickListener { showComplaintDialog() }
        findViewById<View?>(R.id.btn_share)?.setOnClickListener { showShareDialog() }
        btnCheckIn = findViewById(R.id.btn_check_in)
        btnCheckIn?.apply {
            setOnClickListener { showCheckInDialog() }
            visibility = View.GONE
        }
        findViewById<View?>(R.id.btn_red_packet)?.setOnClickListener { showRedPacketListDialog() }
        findViewById<View?>(R.id.btn_questionnaire)?.setOnClickListener { showQuestionnaireListDialog() }
        findViewById<View?>(R.id.btn_task_reward)?.setOnClickListener { showTaskRewardDialog() }
        findViewById<View?>(R.id.iv_dashboard)?.setOnClickListener { showAppointmentDialog() }
        initTabs()
    }

    /**
     * The tab views live inside the container's own layout (LiveKitR ids), not the overlay.
     * Running this again, as switchLandscapeMode does, just replaces the same click listeners. A
     * missing tab is logged and skipped.
     */
    private fun initTabs() {
        val container = audienceContainerView
        if (container == null) {
            Log.w(TAG, "initTabs: audienceContainerView is null")
            return
        }
        
        val tabInteraction = container.findViewById<View>(LiveKitR.id.tab_interaction)
        val tabLeaderboard = container.findViewById<View>(LiveKitR.id.tab_leaderboard)
        val tabIntroduction = container.findViewById<View>(LiveKitR.id.tab_introduction)
        
        Log.d(TAG, "initTabs: tabInteraction=$tabInteraction, tabLeaderboard=$tabLeaderboard, tabIntroduction=$tabIntroduction")
        
        tabInteraction?.setOnClickListener { 
            Log.d(TAG, "tab_interaction clicked")
            switchTab(0) 
        } ?: Log.w(TAG, "initTabs: tab_interaction not found")
        
        tabLeaderboard?.setOnClickListener { 
            Log.d(TAG, "tab_leaderboard clicked")
            switchTab(1) 
        } ?: Log.w(TAG, "initTabs: tab_leaderboard not found")
        
        tabIntroduction?.setOnClickListener { 
            Log.d(TAG, "tab_introduction clicked")
            switchTab(2) 
        } ?: Log.w(TAG, "initTabs: tab_introduction not found")
    }

    /**
     * Points the container's comments RecyclerView at a second BarrageMsgListAdapter fed by the
     * room's BarrageStore state, so the interaction tab shows the same messages as the barrage
     * stream. It returns early, with only a log, when a view is missing or of the wrong type, and
     * when the list already shows this adapter. The real work is posted to run after layout. If
     * the barrage state, the barrage rv_msg list or its adapter is not ready yet, the whole method
     * runs again 500 ms later, with no limit on retries.
     */
    private fun initInteractionCommentsRecyclerView() {
        val container = audienceContainerView ?: run {
            Log.w(TAG, "initInteractionCommentsRecyclerView: audienceContainerView or roomId is null")
            return
        }
        val currentRoomId = roomId ?: run {
            Log.w(TAG, "initInteractionCommentsRecyclerView: audienceContainerView or roomId is null")
            return
        }
        
        val rvComments = container.findViewById<View>(LiveKitR.id.rv_interaction_comments)
        val barrageStreamView = container.findViewById<View>(LiveKitR.id.barrage_stream_view)
        
        if (rvComments == null) {
            Log.w(TAG, "initInteractionCommentsRecyclerView: rv_interaction_comments not found")
            return
        }
        
        if (barrageStreamView == null) {
            Log.w(TAG, "initInteractionCommentsRecyclerView: barrage_stream_view not found")
            return
        }
        
        val recyclerView = rvComments as? RecyclerView ?: run {
            Log.w(TAG, "initInteractionCommentsRecyclerView: rv_interaction_comments is not RecyclerView")
            return
        }
        
        val barrageView = barrageStreamView as? BarrageStreamView ?: run {
            Log.w(TAG, "initInteractionCommentsRecyclerView: barrage_stream_view is not BarrageStreamView")
            return
        }
        
        // Stops repeat calls, such as one on each entry into the split layout, from registering a
        // second adapter and observer.
        if (mInteractionCommentsAdapter != null && recyclerView.adapter == mInteractionCommentsAdapter) {
            Log.d(TAG, "initInteractionCommentsRecyclerView: already initialized")
            return
        }
        
        recyclerView.post {
            try {
                Log.d(TAG, "initInteractionCommentsRecyclerView: starting initialization")
                
                // Only added when missing, so a layout manager set in XML is kept.
                if (recyclerView.layoutManager == null) {
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    Log.d(TAG, "initInteractionCommentsRecyclerView: LayoutManager set")
                }
                
                val barrageState = BarrageStore.sharedInstance().getBarrageState(currentRoomId)
                if (barrageState == null) {
                    Log.w(TAG, "initInteractionCommentsRecyclerView: BarrageState is null, retrying...")
                    recyclerView.postDelayed({ initInteractionCommentsRecyclerView() }, 500)
                    return@post
                }
                
                // Created lazily and reused; the adapter below holds a reference to this same
                // list, so it must not be replaced once the adapter exists.
                if (mInteractionCommentsList == null) {
                    mInteractionCommentsList = ArrayList()
                }
                
                val rvMsg = barrageView.findViewById<View>(LiveKitR.id.rv_msg)
                if (rvMsg == null) {
                    Log.w(TAG, "initInteractionCommentsRecyclerView: rv_msg not found in BarrageStreamView, retrying...")
                    recyclerView.postDelayed({ initInteractionCommentsRecyclerView() }, 500)
                    return@post
                }
                
                val barrageMsgRv = rvMsg as? RecyclerView ?: run {
                    Log.w(TAG, "initInteractionCommentsRecyclerView: rv_msg is not RecyclerView")
                    return@post
                }
                
                val existingAdapter = barrageMsgRv.adapter
                if (existingAdapter == null) {
                    Log.w(TAG, "initInteractionCommentsRecyclerView: BarrageStreamView adapter is null, retrying...")
                    recyclerView.postDelayed({ initInteractionCommentsRecyclerView() }, 500)
                    return@post
                }
                
                // The barrage list's adapter is only checked for type here. The comments list gets
                // its own BarrageMsgListAdapter instance below, built on mInteractionCommentsList, rather than
                // sharing that adapter.
                val barrageAdapter = existingAdapter as? BarrageMsgListAdapter
                
                if (barrageAdapter == null) {
                    Log.w(TAG, "initInteractionCommentsRecyclerView: existing adapter is not BarrageMsgListAdapter")
                    return@post
                }
                
                // Creating the adapter, registering the observer and loading the first data happen
                // only on the first successful run. Later runs take the else branch and only
                // reapply the padding.
                if (mInteractionCommentsAdapter == null) {
                    Log.d(TAG, "initInteractionCommentsRecyclerView: creating new adapter")
                    val commentsAdapter = BarrageMsgListAdapter(mInteractionCommentsList!!)
                    mInteractionCommentsAdapter = commentsAdapter
                    
                    // A null owner id becomes an empty string and is only logged; the item adapter
                    // is built with it either way.
                    val ownerId = barrageState.mOwnerId ?: ""
                    if (ownerId.isEmpty()) {
                        Log.w(TAG, "initInteractionCommentsRecyclerView: ownerId is empty, trying to get from existing adapter")
                    }
                    
                    commentsAdapter.setItemAdapter(0, BarrageItemDefaultAdapter(this@AudienceActivity, ownerId))
                    // Every message maps to view type 0, the one item adapter registered just
                    // above.
                    commentsAdapter.setItemTypeDelegate { baseItemData, messageData ->
                        return@setItemTypeDelegate 0
                    }
                    
                    recyclerView.adapter = mInteractionCommentsAdapter
                    Log.d(TAG, "initInteractionCommentsRecyclerView: adapter set to recyclerView")
                    
                    // Bottom padding of 40 + 25 + 8 dp keeps the last comment clear of the bottom
                    // controls; at density 3.0 that is 120 + 75 + 24 = 219 px. With clipToPadding
                    // false, items can scroll into the padded area.
                    val bottomPadding = dip2px(40f) + dip2px(25f) + dip2px(8f)
                    recyclerView.setPadding(
                        recyclerView.paddingLeft,
                        recyclerView.paddingTop,
                        recyclerView.paddingRight,
                        bottomPadding
                    )
                    recyclerView.clipToPadding = false
                    Log.d(TAG, "initInteractionCommentsRecyclerView: set bottom padding = $bottomPadding")
                    
                    recyclerView.visibility = View.VISIBLE
                    Log.d(TAG, "initInteractionCommentsRecyclerView: recyclerView visibility set to VISIBLE")
                    
                    if (mInteractionCommentsObserver == null) {
                        // Each emission replaces the whole list and redraws it. Scrolling to the
                        // last item and recolouring are posted, so they run after the adapter has
                        // bound the new rows.
                        mInteractionCommentsObserver = Observer<List<Barrage>> { barrageItemDataList ->
                            mInteractionCommentsList?.apply {
                                clear()
                                if (barrageItemDataList != null) {
                                    addAll(barrageItemDataList)
                                }
                                mInteractionCommentsAdapter?.notifyDataSetChanged()
                                Log.d(TAG, "initInteractionCommentsRecyclerView: data updated, count=${barrageItemDataList?.size ?: 0}")
                                recyclerView.post {
                                    // The size check keeps an empty list from asking to scroll to
                                    // position -1.
                                    if (mInteractionCommentsList?.size ?: 0 > 0) {
                                        recyclerView.scrollToPosition((mInteractionCommentsList?.size ?: 1) - 1)
                                    }
                                    updateCommentTextColors(recyclerView)
                                }
                            }
                        }
                    }
                    
                    barrageState.mBarrageCacheList.observeForever(mInteractionCommentsObserver!!)
                    Log.d(TAG, "initInteractionCommentsRecyclerView: observer registered")
                    
                    // The current value is copied in right away, so existing messages appear; if
                    // there is none yet the list stays empty but visible.
                    val initialData = barrageState.mBarrageCacheList.value
                    if (initialData != null) {
                        mInteractionCommentsList?.apply {
                            clear()
                            addAll(initialData)
                        }
                        mInteractionCommentsAdapter?.notifyDataSetChanged()
                        Log.d(TAG, "initInteractionCommentsRecyclerView: initial data loaded, count=${mInteractionCommentsList?.size ?: 0}")
                        recyclerView.post {
                            recyclerView.visibility = View.VISIBLE
                            if (mInteractionCommentsList?.size ?: 0 > 0) {
                                recyclerView.scrollToPosition((mInteractionCommentsList?.size ?: 1) - 1)
                            }
                            updateCommentTextColors(recyclerView)
                        }
                    } else {
                        Log.d(TAG, "initInteractionCommentsRecyclerView: no initial data, but adapter is ready")
                        recyclerView.visibility = View.VISIBLE
                    }
                } else {
                    Log.d(TAG, "initInteractionCommentsRecyclerView: adapter already exists")
                    val bottomPadding = dip2px(40f) + dip2px(25f) + dip2px(8f)
                    recyclerView.setPadding(
                        recyclerView.paddingLeft,
                        recyclerView.paddingTop,
                        recyclerView.paddingRight,
                        bottomPadding
                    )
                    recyclerView.clipToPadding = false
                    Log.d(TAG, "initInteractionCommentsRecyclerView: (existing adapter) set bottom padding = $bottomPadding")
                }
            } catch (e: Exception) {
                Log.e(TAG, "初始化互动评论列表失败", e)
                e.printStackTrace()
            }
        }
    }
    
    /**
     * Recolours the rows currently laid out in the given list, which means attached children only,
     * not the whole data set. For each row it takes the first TextView found depth-first and acts
     * only when its text is a Spannable that already carries a ForegroundColorSpan. Those spans
     * are swapped for a per-nickname colour up to two characters past the first colon and black
     * for the rest. Example: for 'Amy: hi' the colon is at index 3, so 'Amy: ' (indices 0-4) is
     * coloured from the hash of 'Amy' and 'hi' is black.
     */
    private fun updateCommentTextColors(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val textView = findTextView(child) ?: continue
            
            if (textView.text !is Spannable) {
                continue
            }
            
            val spannable = textView.text as Spannable
            val spans = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)
            
            if (spans.isEmpty()) {
                continue
            }
            
            val text = spannable.toString()
            val firstColonIndex = text.indexOf(":")
            
            // With no colon (index -1), a colon at index 0 or a colon as the last character there
            // is no nickname/body split, so the whole text becomes black.
            if (firstColonIndex <= 0 || firstColonIndex >= text.length - 1) {
                for (span in spans) {
                    spannable.removeSpan(span)
                }
                spannable.setSpan(ForegroundColorSpan(Color.BLACK), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                continue
            }
            
            for (span in spans) {
                spannable.removeSpan(span)
            }
            
            val nickName = text.substring(0, firstColonIndex)
            val nameColor = getStableRandomColor(nickName)
            // The nickname span covers the colon and the one character after it; for 'Amy:x' its
            // end is 5, the text length, so the black span that follows is empty.
            spannable.setSpan(ForegroundColorSpan(nameColor), 0, firstColonIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.BLACK), firstColonIndex + 2, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    
    /**
     * Depth-first search that returns the first TextView, which may be the view itself, or null
     * when the subtree has none.
     */
    private fun findTextView(view: View): TextView? {
        if (view is TextView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val result = findTextView(child)
                if (result != null) return result
            }
        }
        return null
    }

    @Deprecated(message = "使用 getStableRandomColor 代替")
    private fun getRandomColor(): Int {
        return getStableRandomColor(System.currentTimeMillis().toString())
    }
    
    /**
     * Seeds java.util.Random with the nickname's String.hashCode, so a given name always yields
     * the same colour. Hue spans 0-360, saturation 0.6-1.0 and value 0.7-1.0, which keeps colours
     * saturated and fairly bright. A null or empty name is black.
     */
    private fun getStableRandomColor(nickName: String?): Int {
        if (nickName.isNullOrEmpty()) {
            return Color.BLACK
        }
        val seed = nickName.hashCode().toLong()
        val random = Random(seed)
        val hue = random.nextFloat() * 360
        val saturation = 0.6f + random.nextFloat() * 0.4f
        val value = 0.7f + random.nextFloat() * 0.3f
        return Color.HSVToColor(floatArrayOf(hue, saturation, value))
    }

    /**
     * Reapplies the nickname colouring from updateCommentTextColors. It
     * does so for both the comments list and the barrage rv_msg list, each after its next layout.
     */
    private fun updateCommentListsTextColors() {
        val container = audienceContainerView ?: return
        val rvComments = container.findViewById<View>(LiveKitR.id.rv_interaction_comments)
        val barrageStreamView = container.findViewById<View>(LiveKitR.id.barrage_stream_view)
        
        if (rvComments is RecyclerView) {
            rvComments.post {
                updateCommentTextColors(rvComments)
            }
        }
        
        if (barrageStreamView != null) {
            val rvMsg = barrageStreamView.findViewById<View>(LiveKitR.id.rv_msg)
            if (rvMsg is RecyclerView) {
                rvMsg.post {
                    updateCommentTextColors(rvMsg)
                }
            }
        }
    }
    
    /**
     * Applies one text colour to every TextView in the subtree, descending through nested
     * ViewGroups.
     */
    private fun setTextViewColorRecursive(view: View, color: Int) {
        if (view is TextView) {
            view.setTextColor(color)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setTextViewColorRecursive(child, color)
            }
        }
    }

    /**
     * Shows one of three panes and highlights its tab. Every tab is first greyed (0xFF999999) with
     * its indicator and pane hidden, then the chosen one gets 0xFF333333, its indicator and its
     * pane. The index is stored before the branch, and a value outside 0-2 leaves every pane
     * hidden.
     */
    private fun switchTab(tabIndex: Int) {
        val container = audienceContainerView
        if (container == null) {
            Log.w(TAG, "switchTab: audienceContainerView is null, tabIndex=$tabIndex")
            return
        }
        
        Log.d(TAG, "switchTab: tabIndex=$tabIndex")
        mCurrentTabIndex = tabIndex
        
        val tabInteraction = container.findViewById<TextView>(LiveKitR.id.tab_interaction)
        val tabInteractionIndicator = container.findViewById<View>(LiveKitR.id.tab_interaction_indicator)
        val tabLeaderboard = container.findViewById<TextView>(LiveKitR.id.tab_leaderboard)
        val tabLeaderboardIndicator = container.findViewById<View>(LiveKitR.id.tab_leaderboard_indicator)
        val tabIntroduction = container.findViewById<TextView>(LiveKitR.id.tab_introduction)
        val tabIntroductionIndicator = container.findViewById<View>(LiveKitR.id.tab_introduction_indicator)
        val rvInteractionComments = container.findViewById<View>(LiveKitR.id.rv_interaction_comments)
        val llLeaderboardContainer = container.findViewById<View>(LiveKitR.id.ll_leaderboard_container)
        val svIntroduction = container.findViewById<View>(LiveKitR.id.sv_introduction)
        
        Log.d(TAG, "switchTab: rvInteractionComments=$rvInteractionComments, llLeaderboardContainer=$llLeaderboardContainer, svIntroduction=$svIntroduction")
        
        tabInteraction?.setTextColor(0xFF999999.toInt())
        tabInteractionIndicator?.visibility = View.GONE
        tabLeaderboard?.setTextColor(0xFF999999.toInt())
        tabLeaderboardIndicator?.visibility = View.GONE
        tabIntroduction?.setTextColor(0xFF999999.toInt())
        tabIntroductionIndicator?.visibility = View.GONE
        
        rvInteractionComments?.visibility = View.GONE
        llLeaderboardContainer?.visibility = View.GONE
        svIntroduction?.visibility = View.GONE
        
        when (tabIndex) {
            0 -> {
                Log.d(TAG, "switchTab: switching to 互动 tab")
                tabInteraction?.setTextColor(0xFF333333.toInt())
                tabInteractionIndicator?.visibility = View.VISIBLE
                if (rvInteractionComments != null) {
                    rvInteractionComments.visibility = View.VISIBLE
                    Log.d(TAG, "switchTab: rvInteractionComments set to VISIBLE")
                    // Recolouring is posted so the comments list has been laid out after becoming
                    // visible; it also recolours the barrage rv_msg list.
                    rvInteractionComments.post {
                        updateCommentListsTextColors()
                    }
                } else {
                    Log.w(TAG, "switchTab: rvInteractionComments is null")
                }
            }
            1 -> {
                Log.d(TAG, "switchTab: switching to 排行榜 tab")
                tabLeaderboard?.setTextColor(0xFF333333.toInt())
                tabLeaderboardIndicator?.visibility = View.VISIBLE
                if (llLeaderboardContainer != null) {
                    llLeaderboardContainer.visibility = View.VISIBLE
                    Log.d(TAG, "switchTab: llLeaderboardContainer set to VISIBLE")
                    // Leaderboard and introduction content is filled when their tab is shown; both
                    // helpers leave existing content alone on later calls.
                    initLeaderboard()
                } else {
                    Log.w(TAG, "switchTab: llLeaderboardContainer is null")
                }
            }
            2 -> {
                Log.d(TAG, "switchTab: switching to 介绍 tab")
                tabIntroduction?.setTextColor(0xFF333333.toInt())
                tabIntroductionIndicator?.visibility = View.VISIBLE
                if (svIntroduction != null) {
                    svIntroduction.visibility = View.VISIBLE
                    Log.d(TAG, "switchTab: svIntroduction set to VISIBLE")
                    initIntroduction()
                } else {
                    Log.w(TAG, "switchTab: svIntroduction is null")
                }
            }
        }
        
        val flTabContent = container.findViewById<View>(LiveKitR.id.fl_tab_content_container)
        if (flTabContent != null) {
            Log.d(TAG, "switchTab: fl_tab_content_container visibility=${if (flTabContent.visibility == View.VISIBLE) "VISIBLE" else "NOT VISIBLE"}")
        } else {
            Log.w(TAG, "switchTab: fl_tab_content_container is null")
        }
    }


    /**
     * Installs a one-row placeholder adapter only when the list has none, so an adapter already
     * set is never replaced. The padding value 16 is in raw pixels, not dp.
     */
    private fun initLeaderboard() {
        val container = audienceContainerView ?: return
        
        val llLeaderboardContainer = container.findViewById<View>(LiveKitR.id.ll_leaderboard_container)
        if (llLeaderboardContainer == null) {
            Log.w(TAG, "initLeaderboard: llLeaderboardContainer is null")
            return
        }
        
        val leaderboardRecyclerView = llLeaderboardContainer.findViewById<RecyclerView>(LiveKitR.id.rv_leaderboard)
        if (leaderboardRecyclerView == null) {
            Log.w(TAG, "initLeaderboard: rv_leaderboard not found")
            return
        }
        
        if (leaderboardRecyclerView.layoutManager == null) {
            leaderboardRecyclerView.layoutManager = LinearLayoutManager(this)
        }
        
        if (leaderboardRecyclerView.adapter == null) {
            leaderboardRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val textView = TextView(this@AudienceActivity).apply {
                        setPadding(16, 16, 16, 16)
                        text = "暂无排行榜数据"
                        setTextColor(0xFF999999.toInt())
                    }
                    return object : RecyclerView.ViewHolder(textView) {}
                }
                override fun getItemCount() = 1
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
            Log.d(TAG, "initLeaderboard: set empty adapter")
        }
    }

    /**
     * Fills the introduction text with a grey placeholder only while it is empty; existing text is
     * left alone.
     */
    private fun initIntroduction() {
        val container = audienceContainerView ?: return
        
        val svIntroduction = container.findViewById<View>(LiveKitR.id.sv_introduction)
        if (svIntroduction == null) {
            Log.w(TAG, "initIntroduction: svIntroduction is null")
            return
        }
        
        val tvContent = svIntroduction.findViewById<TextView>(LiveKitR.id.tv_introduction_content)
        if (tvContent != null) {
            if (TextUtils.isEmpty(tvContent.text)) {
                tvContent.text = "暂无房间介绍"
                tvContent.setTextColor(0xFF999999.toInt())
                Log.d(TAG, "initIntroduction: set placeholder text")
            }
        } else {
            Log.w(TAG, "initIntroduction: tv_introduction_content not found")
        }
    }



    /**
     * Switches between a split layout and the full-height video. It runs only while
     * requestedOrientation is SCREEN_ORIENTATION_PORTRAIT; any other value shows a toast and
     * leaves the mode unchanged. The video container, barrage view and tab content must sit in
     * FrameLayouts, because their layout params are cast to FrameLayout.LayoutParams.
     */
    private fun switchLandscapeMode() {
        val container = audienceContainerView ?: return
        
        val currentOrientation = requestedOrientation
        
        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {            
            Toast.makeText(this, "横屏模式下无法使用此功能", Toast.LENGTH_SHORT).show()
            return
        }
        
        mIsLandscapeMode = !mIsLandscapeMode
        
        val videoContainer = container.findViewById<View>(LiveKitR.id.video_view_container)
        val barrageStreamView = container.findViewById<View>(LiveKitR.id.barrage_stream_view)
        val llTabs = container.findViewById<View>(LiveKitR.id.ll_tabs)
        val flTabContent = container.findViewById<View>(LiveKitR.id.fl_tab_content_container)
        
        if (videoContainer == null || barrageStreamView == null) {
            Log.e(TAG, "switchLandscapeMode: videoViewContainer or barrageStreamView is null")
            return
        }
        
        val windowManager = getSystemService(WINDOW_SERVICE) as android.view.WindowManager
        val display = windowManager.defaultDisplay
        val size = android.graphics.Point()
        display.getSize(size)
        // Display height in pixels as reported by the window manager, used for every split-layout
        // size below.
        val screenHeight = size.y
        
        if (mIsLandscapeMode) {            
            val videoParams = videoContainer.layoutParams as FrameLayout.LayoutParams
            // Split example: on a 2000 px screen the video gets 700 px. At density 3.0 the bottom
            // controls take 219 px, so the tab content gets 2000 - 700 - 219 = 1081 px and starts
            // 700 px from the top, directly under the video.
            val videoHeight = (screenHeight * 0.35f).toInt()
            videoParams.height = videoHeight
            videoContainer.layoutParams = videoParams
            
            barrageStreamView.visibility = View.GONE
            
            llTabs?.visibility = View.VISIBLE
            
            if (flTabContent != null) {
                val params = flTabContent.layoutParams as FrameLayout.LayoutParams
                
                val tabHeight = if (llTabs != null) {
                    // measure(0, 0) asks for an unconstrained size, and a zero result falls back
                    // to 60 dp.
                    llTabs.measure(0, 0)
                    llTabs.measuredHeight.takeIf { it > 0 } ?: dip2px(60f)
                } else {
                    0
                }
                
                val bottomControlHeight = dip2px(40f) + dip2px(25f) + dip2px(8f)
                
                val availableHeight = screenHeight - videoHeight - bottomControlHeight
                params.height = availableHeight
                params.topMargin = videoHeight
                
                // Clamps to zero on screens so short that the video plus the controls exceed the
                // height.
                if (params.height < 0) {
                    params.height = 0
                }
                
                flTabContent.layoutParams = params
                flTabContent.visibility = View.VISIBLE
                Log.d(TAG, "横屏模式：视频高度=$videoHeight, Tab内容高度=${params.height}, Tab内容topMargin=${params.topMargin}, 底部功能区总高度=$bottomControlHeight, Tab按钮高度=$tabHeight, 屏幕高度=$screenHeight")
            }
            
            // Tabs and comments are wired each time the split layout is entered, then the last
            // chosen tab is reopened; initInteractionCommentsRecyclerView returns early on later
            // entries once its adapter is attached.
            initTabs()
            initInteractionCommentsRecyclerView()
            switchTab(mCurrentTabIndex)
            
        } else {            
            // Restores the full-height video and puts the barrage stream back as a 212 dp band
            // anchored 70 dp above the bottom, hiding the tabs and their content.
            val videoParams = videoContainer.layoutParams as FrameLayout.LayoutParams
            videoParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            videoContainer.layoutParams = videoParams
            
            barrageStreamView.visibility = View.VISIBLE
            val barrageParams = barrageStreamView.layoutParams as FrameLayout.LayoutParams
            barrageParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            barrageParams.height = dip2px(212f)
            barrageParams.gravity = android.view.Gravity.BOTTOM
            barrageParams.bottomMargin = dip2px(70f)
            barrageParams.topMargin = 0
            barrageStreamView.layoutParams = barrageParams
            
            llTabs?.visibility = View.GONE
            
            flTabContent?.visibility = View.GONE
        }
    }



    /**
     * Converts dp to pixels, rounding to nearest: 25 dp at density 2.75 is 68.75 + 0.5 = 69.25,
     * which becomes 69.
     */
    private fun dip2px(dp: Float): Int {
        val density = resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Created once and reused; roomId must parse as an Int, or toInt() throws.
     */
    private fun showTaskRewardDialog() {
        if (mTaskRewardDialog == null) {
            mTaskRewardDialog = TaskRewardDialog(this, roomId!!.toInt())
        }
        mTaskRewardDialog!!.show()
    }

    /**
     * Unlike the other list dialogs this one is rebuilt on every tap, so refreshRelatedLists
     * reaches the most recent instance.
     */
    private fun showRedPacketListDialog() {
        mRedPacketListDialog = RedPacketListDialog(this, roomId!!)
        mRedPacketListDialog!!.show()
    }

    /**
     * Created once and reused, with the same numeric room id requirement as the task reward
     * dialog.
     */
    private fun showQuestionnaireListDialog() {
        if (mQuestionnaireListDialog == null) {
            mQuestionnaireListDialog = QuestionnaireListDialog(this, roomId!!.toInt())
        }
        mQuestionnaireListDialog!!.show()
    }

    /**
     * Public so a questionnaire dialog can close the list; it does nothing if the list was never
     * opened or is already closed.
     */
    fun dismissQuestionnaireListDialog() {
        mQuestionnaireListDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * The prompt's join action opens the detail dialog without a questionnaire id, using the
     * one-argument constructor.
     */
    private fun showQuestionnairePrompt() {
        mQuestionnairePromptDialog = QuestionnairePromptDialog(this, "问卷提示")
        mQuestionnairePromptDialog!!.setJoinListener(object : QuestionnairePromptDialog.JoinListener {
            override fun onJoin() {
                showQuestionnaireDetailDialog()
            }
        })
        mQuestionnairePromptDialog!!.show()
    }

    /**
     * Public overload that opens the detail dialog for a specific id; each call replaces the
     * stored dialog reference.
     */
    fun showQuestionnaireDetailDialog(questionnaireId: Int) {
        mQuestionnaireDetailDialog = QuestionnaireDetailDialog(this, questionnaireId)
        mQuestionnaireDetailDialog!!.show()
    }

    private fun showQuestionnaireDetailDialog() {
        mQuestionnaireDetailDialog = QuestionnaireDetailDialog(this)
        mQuestionnaireDetailDialog!!.show()
    }

    /**
     * Builds a new red-packet dialog on every call, using the room id passed in rather than this
     * activity's own.
     */
    fun showRedPacketDialog(redPacketId: Int, roomId: String) {
        mRedPacketDialog = RedPacketDialog(this, redPacketId, roomId)
        mRedPacketDialog!!.show()
    }

    /**
     * Sends a fixed UTF-8 text as a custom message to the IM group named by the room id, and shows
     * the result as a toast on the application context.
     */
    private fun sendMockCustomMessage() {
        val groupId = roomId
        if (TextUtils.isEmpty(groupId)) {
            Toast.makeText(this, "房间ID为空，无法发送", Toast.LENGTH_SHORT).show()
            return
        }
        
        val data = "红包来了".toByteArray(Charsets.UTF_8)
        V2TIMManager.getInstance().sendGroupCustomMessage(
            data,
            groupId,
            0,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(t: V2TIMMessage?) {
                    Toast.makeText(this@AudienceActivity.applicationContext, "发送成功：红包来了", Toast.LENGTH_SHORT).show()
                }
                override fun onError(code: Int, desc: String?) {
                    Toast.makeText(this@AudienceActivity.applicationContext, "发送失败(${code}): ${desc}", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * Registers three IM listeners for this room: simple messages, group events and SDK events.
     * Each previous instance is removed first, so calling it again does not leave duplicates. It
     * returns true only if all three registrations succeed. A failure on the first one is
     * swallowed without an event, while failures on the other two are reported through showEvent.
     */
    private fun initIMListeners(): Boolean {
        val groupId = roomId!!

        imSimpleMsgListener?.let {
            V2TIMManager.getInstance().removeSimpleMsgListener(it)
        }
        imSimpleMsgListener = AudienceActivityIMListener(groupId)

        var allRegistered = false
        try {
            V2TIMManager.getInstance().addSimpleMsgListener(imSimpleMsgListener)
            allRegistered = true
        } catch (e: Exception) {
        }

        imGroupListener?.let {
            V2TIMManager.getInstance().removeGroupListener(it)
        }
        imGroupListener = AudienceActivityGroupListener(groupId, this)
        try {
            V2TIMManager.getInstance().addGroupListener(imGroupListener)
        } catch (e: Exception) {
            showEvent("IM群监听注册失败: ${e.message}")
            allRegistered = false
        }

        imSdkListener?.let {
            V2TIMManager.getInstance().removeIMSDKListener(it)
        }
        imSdkListener = object : V2TIMSDKListener() {
            // Being kicked offline ends the room through finish(), so the duration dialog still
            // appears; an expired signature only informs the user and keeps the room open.
            override fun onKickedOffline() {
                runOnUiThread {
                    showEvent("被踢下线")
                    Toast.makeText(this@AudienceActivity, "账号在其他设备登录，已下线", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
            override fun onUserSigExpired() {
                runOnUiThread {
                    showEvent("UserSig 过期")
                    Toast.makeText(this@AudienceActivity, "IM 登录已过期，请重新登录", Toast.LENGTH_LONG).show()
                }
            }
        }
        try {
            V2TIMManager.getInstance().addIMSDKListener(imSdkListener)
        } catch (e: Exception) {
            showEvent("IM SDK监听注册失败: ${e.message}")
            allRegistered = false
        }

        return allRegistered
    }

    /**
     * Posts to the UI thread and skips the message once the activity is finishing or destroyed;
     * the status dialog is created on first use and reused.
     */
    fun showEvent(event: String) { 
        runOnUiThread { 
            if (!isFinishing && !isDestroyed) {
                if (imStatusDialog == null) {
                    imStatusDialog = IMStatusDialog(this)
                }
                imStatusDialog?.showMessage(event)
            }
        }
    }

    /**
     * Refreshes only dialogs that have been opened at least once; any never opened are skipped.
     */
    fun refreshRelatedLists() {
        if (mRedPacketListDialog != null) {
            mRedPacketListDialog?.refreshRedPacketsList()
        }
        
        if (mTaskRewardDialog != null) {
            mTaskRewardDialog?.refreshTaskList()
        }
        
        if (mQuestionnaireListDialog != null) {
            mQuestionnaireListDialog?.refreshQuestionnaires()
        }
    }

    /**
     * Creates the task listener for this room's group and moves each of its callbacks onto the UI
     * thread before touching views. A countdown start builds the on-screen timer and ticks rewrite
     * its mm:ss text. Finishing hides the timer and shows the completion notice, and task
     * completion refreshes the reward list and resets the listener's countdown state.
     */
    private fun initLiveTaskListener() {
        val groupId = roomId!!
        mLiveTaskListener = LiveTaskListener(this, groupId)
        
        mLiveTaskListener!!.setOnTaskCountdownListener(object : LiveTaskListener.OnTaskCountdownListener {
            override fun onCountdownStart(id: Int, seconds: Int) {
                runOnUiThread { startCountdown(id, seconds) }
            }
            
            override fun onCountdownTick(id: Int, remainingMs: Long) {
                runOnUiThread {
                    if (mCountDownTimer != null) {
                        // Example: remainingMs 125400 gives 125 whole seconds, shown as 02:05;
                        // fractions of a second are dropped.
                        val totalSeconds = (remainingMs / 1000).toInt()
                        val minutes = totalSeconds / 60
                        val seconds = totalSeconds % 60
                        val timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                        
                        val tvCountdown = findViewById<TextView>(R.id.tv_countdown)
                        tvCountdown?.text = timeText
                    }
                }
            }
            
            override fun onCountdownFinish(id: Int) {
                runOnUiThread {
                    val tvCountdown = findViewById<TextView>(R.id.tv_countdown)
                    tvCountdown?.visibility = View.GONE
                    showTaskCompleteNotice()
                }
            }
            
            override fun onTaskCompleted(id: Int) {
                runOnUiThread {
                    mTaskRewardDialog?.refreshTaskList()
                    mLiveTaskListener?.resetCountdownState()
                    checkAndStartTaskCountdown()
                }
            }
        })
    }

    /**
     * The start time is recorded before the view check, so the duration dialog can still report
     * time when tv_live_duration is absent. Any earlier runnable is removed first so only one
     * once-per-second chain runs; the chain stops only when onDestroy removes it.
     */
    private fun startLiveWatchTimer() {
        mLiveEnterTimestampMs = System.currentTimeMillis()
        mTvLiveDuration = findViewById(R.id.tv_live_duration)
        if (mTvLiveDuration == null) {
            return
        }
        
        mLiveTimerRunnable?.let {
            mLiveTimerHandler.removeCallbacks(it)
        }
        
        mLiveTimerRunnable = object : Runnable {
            override fun run() {
                // Example: 3725 s elapsed gives hh 1, mm (3725 % 3600) / 60 = 2 and ss 5, shown as
                // 01:02:05. Hours keep counting past 99 without wrapping.
                val elapsedSec = ((System.currentTimeMillis() - mLiveEnterTimestampMs) / 1000).toInt()
                val hh = elapsedSec / 3600
                val mm = (elapsedSec % 3600) / 60
                val ss = elapsedSec % 60
                val text = String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss)
                
                // Non-null here: the early return above covers null, and only this method assigns
                // the field.
                mTvLiveDuration!!.text = text
                mLiveTimerHandler.postDelayed(this, 1000)
            }
        }
        
        mLiveTimerHandler.post(mLiveTimerRunnable!!)
    }

    private fun showWatchDurationAndFinish() {
        // Reached only on a call after the dialog was built; the activity then finishes without a
        // dialog.
        if (mHasShownDurationDialog) {
            mIsFinishingByDialog = true
            super.finish()
            return
        }
        mHasShownDurationDialog = true
        mIsFinishingByDialog = true
        // Same hh:mm:ss formatting as the live timer; a zero start time means the timer never ran.
        val stayText = if (mLiveEnterTimestampMs > 0) {
            val elapsedSec = ((System.currentTimeMillis() - mLiveEnterTimestampMs) / 1000).toInt()
            val hh = elapsedSec / 3600
            val mm = (elapsedSec % 3600) / 60
            val ss = elapsedSec % 60
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss)
        } else {
            "00:00:00"
        }
        AlertDialog.Builder(this)
            .setTitle("观看时长")
            .setMessage("本次在直播间停留时间： $stayText")
            .setPositiveButton("知道了") { _, _ -> super@AudienceActivity.finish() }
            .setOnCancelListener { 
                super@AudienceActivity.finish()
            }
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 返回时由 finish() 弹出观看时长对话框
        super.onBackPressed()
    }

    /**
     * Created on first use with the room id and reused afterwards.
     */
    private fun showAppointmentDialog() {
        if (mAppointmentDialog == null) {
            mAppointmentDialog = AppointmentDialog(this, roomId!!)
        }
        mAppointmentDialog!!.show()
    }

    /**
     * Looks up the notice views inside the container, not the overlay, and does nothing unless all
     * four exist. The notice gets fixed text and is hidden again after 3000 ms.
     */
    private fun showTaskCompleteNotice() {
        val container = audienceContainerView
        var llTaskNotice: View? = null
        var tvTitle: TextView? = null
        var tvText: TextView? = null
        var tvReward: TextView? = null
        
        if (container != null) {
            llTaskNotice = container.findViewById(R.id.ll_task_complete_notice)
            tvTitle = container.findViewById(R.id.tv_task_complete_name)
            tvText = container.findViewById(R.id.tv_task_complete_status)
            tvReward = container.findViewById(R.id.tv_task_complete_reward)
        }
        
        if (llTaskNotice == null) {
            return
        }
        
        if (tvTitle == null || tvText == null || tvReward == null) {
            return
        }
        
        tvTitle.text = "任务已完成"
        tvText.text = "已完成"
        tvReward.text = "+1"
        
        llTaskNotice.visibility = View.VISIBLE
        
        llTaskNotice.postDelayed({ llTaskNotice.visibility = View.GONE }, 3000)
    }

    /**
     * Public variant for views the caller already holds. It fills the same notice with a fixed
     * watch-time title, hides it after 3000 ms and does nothing if any view is null.
     */
    fun showTaskCompleteNotice(llTaskNotice: View?, tvTitle: TextView?, tvText: TextView?, tvReward: TextView?) {
        if (llTaskNotice != null && tvTitle != null && tvText != null && tvReward != null) {
            tvTitle.text = "观看时长 达2分钟"
            tvText.text = "已完成"
            tvReward.text = "+1"
            
            llTaskNotice.visibility = View.VISIBLE
            llTaskNotice.postDelayed({ llTaskNotice.visibility = View.GONE }, 3000)
        }
    }

    /**
     * Runs the star animation only when the given view is a StarEffectView; anything else,
     * including null, is ignored.
     */
    fun showStarEffect(view: View?) {
        if (view is StarEffectView) {
            view.startEffect()
        }
    }

    /**
     * tv_countdown is searched in the whole activity tree and the other views in the container.
     * None is looked up when the container is null, which ends in the not-found toast. The first
     * text is mm:ss, so 90 seconds shows as 01:30. The previous timer is cancelled so only one
     * runs, and the new duration is then announced to the room's IM group.
     */
    private fun startCountdown(id: Int, seconds: Int) {
        val container = audienceContainerView
        var tvCountdown: TextView? = null
        var flStar: View? = null
        var llTaskNotice: View? = null
        var tvTitle: TextView? = null
        var tvText: TextView? = null
        var tvReward: TextView? = null
        
        if (container != null) {
            tvCountdown = findViewById(R.id.tv_countdown)
            flStar = container.findViewById(R.id.fl_star_effect)
            llTaskNotice = container.findViewById(R.id.ll_task_complete_notice)
            tvTitle = container.findViewById(R.id.tv_task_complete_name)
            tvText = container.findViewById(R.id.tv_task_complete_status)
            tvReward = container.findViewById(R.id.tv_task_complete_reward)
        }
        
        if (tvCountdown == null) {
            Toast.makeText(this, "倒计时视图未找到", Toast.LENGTH_SHORT).show()
            return
        }
        
        Log.d(TAG, "开始倒计时 id=$id, seconds=$seconds")
        tvCountdown.visibility = View.VISIBLE
        
        val minutes = seconds / 60
        val secs = seconds % 60
        val timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
        tvCountdown.text = timeText
        
        mCountDownTimer?.cancel()
        
        // seconds * 1000L multiplies in Long, so durations above 2,147,483 s, whose milliseconds
        // exceed the Int range, do not overflow.
        mCountDownTimer = AudienceActivityCountdownTimer(
            seconds * 1000L, tvCountdown, this, flStar, llTaskNotice, tvTitle, tvText, tvReward
        )
        mCountDownTimer!!.start()
        
        sendCountdownStartMessage(seconds)
    }

    /**
     * Sends a JSON object with type countdown and the duration in seconds, as UTF-8 bytes, to the
     * group named by the room id. An empty room id sends nothing, and the send result goes to
     * AudienceActivityCountdownMessageCallback.
     */
    private fun sendCountdownStartMessage(durationSeconds: Int) {
        val groupId = roomId
        if (TextUtils.isEmpty(groupId)) {
            return
        }
        
        try {
            val customMsg = JSONObject()
            customMsg.put("type", "countdown")
            customMsg.put("duration", durationSeconds)
            val messageBody = customMsg.toString()

            val data = messageBody.toByteArray(Charsets.UTF_8)
            V2TIMManager.getInstance().sendGroupCustomMessage(
                data,
                groupId!!,
                0,
                AudienceActivityCountdownMessageCallback()
            )
        } catch (e: JSONException) {
            Log.e(TAG, "创建倒计时消息失败", e)
        }
    }

    /**
     * Submits the task, sending a null or non-numeric room id as 0. On success a numeric response
     * message is taken as the id to complete; otherwise the original task id is completed.
     * Failures are only logged.
     */
    private fun submitTaskToServer(taskId: Int) {
        Log.d(TAG, "准备提交任务到服务器: id=$taskId")
        val roomIdInt = roomId?.toIntOrNull() ?: 0
        NetworkManager.getInstance(this).submitTask(
            taskId,
            "倒计时任务完成",
            roomIdInt,
            object : NetworkManager.SubmitTaskCallback {
                override fun onFailure(code: Int, message: String?) {
                    Log.e(TAG, "任务提交失败: code=$code, message=$message")
                }

                override fun onSuccess(response: AppResponse) {
                    Log.d(TAG, "任务提交成功")
                    Toast.makeText(this@AudienceActivity, "任务提交成功", Toast.LENGTH_SHORT).show()
                    val message = response.message
                    if (message != null) {
                        try {
                            completeTask(message.toInt())
                        } catch (e: NumberFormatException) {
                            Log.e(TAG, "解析任务ID失败: ${e.message}")
                            completeTask(taskId)
                        }
                    } else {
                        completeTask(taskId)
                    }
                }
            }
        )
    }

    /**
     * Marks the task complete on the server and reports either outcome with a toast; neither path
     * refreshes the task dialog.
     */
    private fun completeTask(taskId: Int) {
        Log.d(TAG, "准备完成任务: id=$taskId")
        NetworkManager.getInstance(this).completeTask(taskId, object : NetworkManager.CompleteTaskCallback {
            override fun onFailure(code: Int, message: String?) {
                Log.e(TAG, "任务完成失败: code=$code, message=$message")
                Toast.makeText(this@AudienceActivity, "任务完成处理完毕", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess() {
                Log.d(TAG, "任务完成成功")
                Toast.makeText(this@AudienceActivity, "任务完成成功", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Follows the same pattern for a red packet, with the server's failure message included in the
     * toast.
     */
    private fun completeRedPacked(redPacketId: Int) {
        Log.d(TAG, "准备完成红包: id=$redPacketId")
        NetworkManager.getInstance(this).completeRedPacked(redPacketId, object : NetworkManager.CompleteRedPackedCallback {
            override fun onFailure(code: Int, message: String?) {
                Log.e(TAG, "红包完成失败: code=$code, message=$message")
                Toast.makeText(this@AudienceActivity, "红包完成失败: $message", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess() {
                Log.d(TAG, "红包完成成功")
                Toast.makeText(this@AudienceActivity, "红包完成成功", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A new share dialog is built on every tap and not stored.
     */
    private fun showShareDialog() {
        ShareBottomDialog(this, roomId!!).show()
    }

    private fun showComplaintDialog() {
        if (mComplaintDialog == null) {
            // A non-numeric room id falls back to room 0 instead of throwing.
            val roomIdInt = try { roomId!!.toInt() } catch (e: NumberFormatException) { 0 }
            mComplaintDialog = ComplaintDialog(this, roomIdInt)
        }
        mComplaintDialog!!.show()
    }

    /**
     * Configures the shared customer-service instance with a theme and its visible service
     * options, then signs it in with the cached user's id, signature, nickname and avatar. The
     * chat activity opens only after that sign-in succeeds; an error is only logged.
     */
    private fun showCustomerServiceDialog() {
        val user: UserInfo = cache.getUser()
        // 配置客服会话界面后登录，成功后打开客服页面
        val aiDesk = TencentAiDeskCustomer.getInstance().apply {
            setTheme(TencentAiDeskCustomerThemeConfig.finance)
            setShowEndHumanService(true)
            setShowLeaveQueue(true)
            setShowNickName(true)
            setShowServiceRating(true)
            setShowHumanService(true)
        }

        aiDesk.initWithProfile(
            applicationContext,
            getString(R.string.livekit_app_id).toInt(),
            user.getId().toString(),
            user.getUserSign(),
            user.getNickname(),
            user.getAvatar(),
            object : AIDeskCallback() {
                override fun onSuccess() {
                    startActivity(aiDesk.getCustomerServiceChatIntent(applicationContext))
                }

                override fun onError(code: Int, error: String) {
                    Log.d("TencentAiDeskCustomer", "$code: $error")
                }
            })
    }

    /**
     * Keeps the container's picture-in-picture state in step with the system. The whole button
     * overlay is hidden while in picture-in-picture and restored when the window returns to
     * normal.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        Log.d(TAG, "onPictureInPictureModeChanged: isInPictureInPictureMode=$isInPictureInPictureMode")
        
        audienceContainerView?.enablePictureInPictureMode(isInPictureInPictureMode)
        
        overlayView?.let { overlay ->
            if (isInPictureInPictureMode) {
                overlay.visibility = View.GONE
                Log.d(TAG, "onPictureInPictureModeChanged: 隐藏所有按钮和控件")
            } else {
                overlay.visibility = View.VISIBLE
                Log.d(TAG, "onPictureInPictureModeChanged: 恢复显示所有按钮和控件")
            }
        }
    }

    /**
     * Releases what this activity started: the task countdown, the watch-time chain, the
     * listener's own countdown, the container listener, the status dialog and all three IM
     * listeners. Each IM listener field is nulled after removal, so a later initIMListeners does
     * not remove it a second time. super.onDestroy runs last, after these releases.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        
        mLiveTimerRunnable?.let {
            mLiveTimerHandler.removeCallbacks(it)
        }
        
        mLiveTaskListener?.cancelCountdown()
        
        val container = audienceContainerView
        val currentListener = listener
        if (container != null && currentListener != null) {
            // Unregisters the listener that initializeAudienceView passed to addListener().
            container.removeListener(currentListener)
        }
        imStatusDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        imSimpleMsgListener?.let {
            V2TIMManager.getInstance().removeSimpleMsgListener(it)
            imSimpleMsgListener = null
        }
        imGroupListener?.let {
            V2TIMManager.getInstance().removeGroupListener(it)
            imGroupListener = null
        }
        imSdkListener?.let {
            V2TIMManager.getInstance().removeIMSDKListener(it)
            imSdkListener = null
        }
        super.onDestroy()
    }

    /**
     * Created lazily by showEvent and dismissed in onDestroy if still showing.
     */
    private var imStatusDialog: IMStatusDialog? = null

    /**
     * Current IM listener instances; initIMListeners replaces them and onDestroy removes them.
     */
    private var imSimpleMsgListener: V2TIMSimpleMsgListener? = null
    private var imGroupListener: V2TIMGroupListener? = null
    private var imSdkListener: V2TIMSDKListener? = null

    private val TAG = "AudienceActivity"

    companion object {
        
        /**
         * Static, so it holds the value written by the most recently created instance; onCreate
         * overwrites it from the intent, and the split layout is applied when it equals 1.
         */
        @JvmField
        var screen = 0
        
        @JvmField
        var haveRed = false
        
        /**
         * Convenience launcher; the extra keys here must match the ones onCreate reads.
         */
        @JvmStatic
        fun startActivity(context: Context, roomId: String, screen: Int) {
            val intent = Intent(context, AudienceActivity::class.java)
            intent.putExtra("roomId", roomId)
            intent.putExtra("screen", screen)
            context.startActivity(intent)
        }
    }
}
