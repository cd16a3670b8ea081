package com.talvatec.live.fragment.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatec.live.R
import com.talvatec.live.activity.home.AppointmentActivity
import com.talvatec.live.activity.home.JDWebviewActivity
import com.talvatec.live.activity.home.MainActivity
import com.talvatec.live.activity.home.NewsActivity
import com.talvatec.live.activity.home.NewsDetailActivity
import com.talvatec.live.activity.home.ScanQRActivity
import com.talvatec.live.activity.home.SearchActivity
import com.talvatec.live.activity.mine.FeedbackActivity
import com.talvatec.live.activity.video.VideoActivity
import com.talvatec.live.activity.video.VideoCategoryActivity
import com.talvatec.live.adapter.LiveBookingAdapter
import com.talvatec.live.adapter.NewVideoAdapter
import com.talvatec.live.adapter.NewsAdapter
import com.talvatec.live.base.BaseFragment
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.FragmentHomeBinding
import com.talvatec.live.model.LiveAppointmentItem
import com.talvatec.live.model.LiveRoom
import com.talvatec.live.model.LiveRoomItem
import com.talvatec.live.model.NewsItem
import com.talvatec.live.model.StringStringKeyValuePair
import com.talvatec.live.model.TodayVideo
import com.talvatec.live.model.UserInfo
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.talvatec.live.utils.AppointmentManager
import com.talvatec.live.utils.H5PageNavigator
import com.talvatec.live.utils.LocationUtils
import com.talvatec.live.utils.VideoCategoryManager
import com.talvatec.live.widget.DraggableFloatingButton
import com.talvatec.live.widget.FloatingFeedbackButton
import com.talvatec.live.widgets.CustomTextView
import com.talvatec.live.wxapi.WXPayEntryActivity
import com.tencentcloud.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.tencentcloud.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.tencentcloud.tencentcloudcustomer.TencentAiDeskCustomer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * Null until initLiveBookingList first runs. loadLives returns early while it is null, and
     * refreshHomeListsIfReady uses a null value to build the live block late, once the config
     * stops hiding live content.
     */
    var bookingAdapter : LiveBookingAdapter?=null
    private var appointmentManager: AppointmentManager? = null
    // 视图引用

    private var videoView: RecyclerView? = null
    /**
     * Both list views are taken from the binding in initViewData. initVideoList and initNewsList
     * return without creating adapters if these are still null.
     */
    private var newsView: RecyclerView? = null

    private var llHotSearchContainer: LinearLayout? = null
    /**
     * Its refresh gesture starts reloadAllData. stopRefreshAnimation clears the spinner when a
     * batch completes, or after a list response that arrives outside a batch.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    // 骨架屏
    private var shimmer: View? = null

    // 骨架屏相关
    private var isLoadingData = false

    // 数据适配器
    private var videoAdapter: NewVideoAdapter? = null
    /**
     * Created once by initVideoList and initNewsList. loadTodayVideos and loadNews do nothing
     * while the matching adapter is null, and refreshHomeListsIfReady waits until both exist.
     */
    private var newsAdapter: NewsAdapter? = null

    /**
     * Lazy, so requireContext runs only on first use. Every access must therefore happen while the
     * fragment is attached, including inside the broadcast receiver and the network callbacks.
     */
    private val cache by lazy {
        AppCacheManager.getInstance(requireContext())
    }

    // 管理器
    private var videoCategoryManager: VideoCategoryManager? = null

    // 数据计数器
    private var pendingDataLoadCount = 0
    /**
     * Bearer token copied from the cache in initData, refreshData, reloadAllData and
     * loadTodayVideos. loadHots, loadNews and loadLives send whatever value was copied last, while
     * receiveRedPacket and handleScanResult read the token from the cache directly.
     */
    private var token:String=""
    private var btnSearch: ImageView? = null
    private var etSearch: EditText? = null
    /**
     * Set after the first onResume in which the fragment is added, whether or not the dialog
     * actually appeared, so the version check runs once per fragment instance.
     */
    private var upgradeDialogShownOnce = false
    private var tvCheckinText: TextView? = null
    private var ivCheckinIcon: ImageView? = null
    /**
     * Guards registerReceiver in initData and unregisterReceiver in onDestroy, so each runs at
     * most once per registration.
     */
    private var wechatReceiverRegistered: Boolean = false
    /**
     * Listens for the transfer-done broadcast and settles the candidate video stored by
     * receiveRedPacket. errCode defaults to -999 when the extra is absent, and mock defaults to
     * false.
     */
    private val wechatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val code = intent?.getIntExtra("errCode", -999) ?: -999
            val mock = intent?.getBooleanExtra("mock", false) ?: false
            val candidate = cache.getPendingCandidateVideoId()
            // Only errCode 0, mock false and a non-empty candidate count as a claim. For example,
            // errCode 0 with candidate "v1" marks v1 claimed and adds it to the pending-claim set,
            // while errCode -2 only clears the candidate.
            if (code == 0 && !mock && candidate.isNotEmpty()) {
                markVideoClaimed(candidate)
                cache.addPendingClaimVideo(candidate)
            }
            // Cleared on every broadcast, successful or not, so a later broadcast cannot confirm a
            // stale candidate.
            cache.setPendingCandidateVideoId("")
            // 再向后端刷新一次，稳妥覆盖
            Handler(Looper.getMainLooper()).postDelayed({
                // The list is fetched again 300 ms later. If the server still reports the video as
                // claimable, loadTodayVideos keeps showing it as claimed because its id sits in
                // the pending-claim set.
                loadTodayVideos()
            }, 300)
        }
    }

    private var networkManager: NetworkManager? = null
    /**
     * Set on the first call to maybeInitUserRegion, before any of its checks. Later calls in this
     * fragment instance return at once, even if the first call stopped early.
     */
    private var hasCheckedRegionOnce: Boolean = false

    /**
     * 0f means no location yet. maybeInitUserRegion and onScanClicked treat coordinates as present
     * only when both values are non-zero. resolveRegionFromLocation fills them, and
     * handleScanResult sends them with the binding request.
     */
    private var lon:Float=0f
    private var lat:Float=0f
    // 定位成功后待执行的操作
    private var pendingActionAfterLocation: Runnable? = null
    /**
     * Registered in a field initializer, so the launcher exists before the fragment is started, as
     * registerForActivityResult requires. Either coarse or fine permission is enough to go on and
     * resolve the location.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val coarse = result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        val fine = result[Manifest.permission.ACCESS_FINE_LOCATION] == true
        if (coarse || fine) {
            // 授权成功，解析地址
            resolveRegionFromLocation()
        } else {
            // 拒绝：清除待执行操作
            pendingActionAfterLocation = null
            // 如果是“不再询问”，引导到系统设置
            val neverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            // This check runs after a request was made. If both rationale checks return false, the
            // system will no longer show the permission prompt, so only the settings page can
            // grant it.
            if (neverAskAgain) {
                showLocationSettingsDialog()
            } else {
                // 仅从弹窗拒绝时，给个轻提示
                Toast.makeText(requireContext(), getString(R.string.region_permission_denied_toast), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_home

    /**
     * Runs before initView. It sets up the transfer receiver, the token and the managers that
     * later handlers read.
     */
    override fun initData() {
        // 注册微信支付完成广播
        try {
            // Registration happens only when a context is present and the flag is false. Any
            // exception leaves the flag false, so onDestroy will not try to unregister.
            if (!wechatReceiverRegistered && context != null) {
                val ctx = requireContext()
                val filter = IntentFilter(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE)
                // From API 33 a receiver registered at runtime needs an export flag.
                // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ctx.registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    ctx.registerReceiver(wechatReceiver, filter)
                }
                wechatReceiverRegistered = true
            }
        } catch (_: Exception) {}
        // 初始化Token
        token = cache.getToken()

        // 初始化管理器
        videoCategoryManager = VideoCategoryManager(requireContext())
        appointmentManager = AppointmentManager.getInstance(requireContext())

        Log.e(TAG,"APPUtils: appid--${APPUtils.APPLICATIONID}"
        +" header--${APPUtils.HEADER}"
        +" 微信--${APPUtils.WECHAT_APP_ID}"
        +" 极光--${APPUtils.JPUSH_APPKEY}")
    }

    // 通用：为视图添加点击微缩动画
    private fun addClickAnimation(view: View) {
        // Shrinks the view to 95% over 100 ms, then restores it over another 100 ms via
        // withEndAction. The effect is cosmetic and does not delay the click action that follows
        // the call.
        view.animate()
            .scaleX(0.95f)
            .scaleY(0.95f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
                    .start()
            }
            .start()
    }

    /**
     * Order matters. Click listeners and config-driven tiles are set first, initViewData then
     * builds the lists and schedules loading, and the region check runs last, only when the config
     * sets needLocation.
     */
    override fun initView() {
        // 设置资讯更多按钮点击事件
        userInfo = cache.getUser()
        binding!!.llNewsMore.setOnClickListener {
            val intent = Intent(requireContext(), NewsActivity::class.java)
            startActivity(intent)
        }

        binding!!.headerTop.ivPhone.setOnClickListener{
            // This binding gate is shared with search, the mall tile, the dial tile and check-in.
            // When the config requires binding and the user's shopID is still 0, an info toast
            // replaces the action.
            if (cache.getApiConfig().mustBinded==true&&cache.getUser().shopID==0) {
                ToastUtil.info(requireContext(),getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }

            // The customer-service kit is configured on every tap, then signed in with the user's
            // id, sign, nickname and avatar. A failed sign-in is only logged, so the user sees no
            // message.
            val kit = TencentAiDeskCustomer.getInstance()
            kit.setTheme(TencentAiDeskCustomerThemeConfig.finance)
            kit.setShowEndHumanService(true)
            kit.setShowLeaveQueue(true)
            kit.setShowNickName(true)
            kit.setShowServiceRating(true)
            kit.setShowHumanService(true)
            // Integer.parseInt throws NumberFormatException if livekit_app_id is not numeric. The
            // chat page opens only once the sign-in succeeds.
            kit.initWithProfile(requireContext(),Integer.parseInt(getString(R.string.livekit_app_id)), cache.getUser().id.toString(), cache.getUser().userSign,cache.getUser().nickname,cache.getUser().avatar,object : AIDeskCallback() {
                override fun onSuccess() {
                    startActivity(kit.getCustomerServiceChatIntent(requireContext()))
                }

                override fun onError(code: Int, desc: String?) {
                    Log.d("TencentAiDeskCustomer", "$code: $desc")
                }
            })

        }

        // 设置积分商城按钮点击事件
        applyPointsMallVisibilityFromConfig()

        // 设置医院按钮
        applyAppointmentVisibilityFromConfig()
        binding!!.llCustomerService.setOnClickListener { v ->
            addClickAnimation(v)
            if (cache.getApiConfig().mustBinded==true&&cache.getUser().shopID==0) {
                ToastUtil.info(requireContext(),getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }

            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
            // Hyphens are stripped first, so "123-456" becomes tel:123456.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = "tel:"
                .plus(cache.getUser().instructorMobile.replace("-", "")).toUri()
            startActivity(intent)
        }

        // 设置意见反馈（悬浮，拖动 + 点击跳转）
        try {
            // A missing view leaves floatBtn null and skips the listener. Any exception while
            // wiring it is swallowed, so the rest of initView still runs.
            val floatBtn: FloatingFeedbackButton? = requireView().findViewById<DraggableFloatingButton>(R.id.fab_feedback)
            floatBtn?.setOnFloatingButtonClickListener(object : FloatingFeedbackButton.OnFloatingButtonClickListener {
                override fun onButtonClick() {
                    startActivity(Intent(requireContext(), FeedbackActivity::class.java))
                }
            })
        } catch (_: Exception) { }

        // 初始化签到区域
        initCheckinViews()

        // 设置搜索按钮点击事件
        btnSearch = binding!!.headerTop.btnSearch
        etSearch = binding!!.headerTop.etSearch
        btnSearch?.setOnClickListener {
            performSearch()
        }

        // 设置搜索输入框回车键事件
        etSearch?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }


        // 扫码按钮
        binding!!.headerTop.btnSccn.setOnClickListener{
            onScanClicked()
        }

        // 显示骨架屏加载状态
        showSkeleton(true)

        // 初始化视图数据
        initViewData()

        // 首次打开页面时，检查地区信息
        if (cache.getApiConfig().needLocation){
            // Only the first call per instance does anything; maybeInitUserRegion applies the
            // privacy, coordinate and prompted checks.
            maybeInitUserRegion()
        }
    }

    /**
     * The receiver was registered on the context, so it is removed here while the fragment is
     * still attached. Failures are ignored, and the flag is reset either way.
     */
    override fun onDestroy() {
        if (wechatReceiverRegistered) {
            try { requireContext().unregisterReceiver(wechatReceiver) } catch (_: Exception) {}
            wechatReceiverRegistered = false
        }
        super.onDestroy()
    }

    companion object {
        const val TAG = "HomeFragment"
        // 扫码请求码
        private const val REQUEST_SCAN = 200
    }
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val wv = binding!!.homeWebview

            // 基本设置
            val ws: WebSettings = wv.settings
            ws.javaScriptEnabled = true

            // 适配页面与缩放
            ws.useWideViewPort = true
            ws.loadWithOverviewMode = true
            ws.setSupportZoom(true)
            ws.builtInZoomControls = true
            ws.displayZoomControls = false

        wv.webViewClient = HomeWebViewClient()
        wv.loadUrl(cache.getApiConfig().homeUrl)
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment and starts activities
     * through the WebView's own context.
     */
    private class HomeWebViewClient : WebViewClient() {
        // 注入 JS
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // After every page load, the script gives window.opener a stub xxOa_postMessage. It
            // also forwards each message event's data to a page-level onPostMessage function,
            // which the script calls but does not define.
            val js =
                """
                    window.opener = {xxOa_postMessage: function(){}}

                    window.addEventListener("message",function(event){
                      onPostMessage(event.data)

                    })
                """.trimIndent()
            view.evaluateJavascript(js, null)
        }

        //处理JS无法处理的url  tel:,mailto:,sms:等
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // Any scheme other than http or https, such as tel: or mailto:, goes to the system as
            // ACTION_VIEW, and returning true stops the WebView from loading it. http and https
            // return false and load in place.
            val canOpen = request.url.scheme != "http" && request.url.scheme != "https"//js没处理的协议

            if (canOpen) {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))//打开自己可以处理的浏览器view ，或者三方浏览器
                return true
            }

            return false
        }
    }

    /**
     * The upgrade check runs once per instance. refreshData runs on every resume, including the
     * first, which comes after initView has already scheduled a load.
     */
    override fun onResume() {
        super.onResume()
        Log.d("onResume","onResume")

        // 弹出版本升级弹窗（进入时一次）
        if (!this.upgradeDialogShownOnce && isAdded) {
            showUpgradeDialog()
            this.upgradeDialogShownOnce = true
        }

        // 在界面恢复时刷新数据
        refreshData()
    }

    /**
     * 刷新数据 - 在页面恢复时调用
     */
    fun refreshData() {
        // Re-reads the token and user, then starts cache.fetchJDUrl and cache.fetchUser without
        // waiting for them. It refreshes the home UI from the current cached config and again when
        // fetchApiConfig reports back, so one resume can run reloadAllData twice.
        if (!isAdded) return

        // 重新获取Token
        token = cache.getToken()
        userInfo = cache.getUser()

        cache.fetchJDUrl(null)
        cache.fetchUser(1)

        // 尽快刷新UI，避免长时间显示旧数据
        refreshHomeUiIfViewReady()
        applyPointsMallVisibilityFromConfig()
        // The callback ignores its argument; the second refresh reads the config from the cache
        // again. The isAdded check drops results that arrive after the fragment is detached.
        cache.fetchApiConfig("") { config ->
            if (!isAdded) return@fetchApiConfig
            refreshHomeUiIfViewReady()
        }

    }

    /**
     * 根据 API 配置中的 hide_mall 显示或隐藏积分商城入口。
     */
    private fun applyPointsMallVisibilityFromConfig() {
        // hideMall is compared with true, so a null value shows the tile. The click listener is
        // set again on each call, replacing the previous one, and it applies the binding gate.
        val b = binding ?: return
        val hideMall = cache.getApiConfig().hideMall == true
        if (hideMall) {
            b.llPointsMall.visibility = View.GONE
        } else {
            b.llPointsMall.visibility = View.VISIBLE
            b.llPointsMall.setOnClickListener { v ->
                addClickAnimation(v)
                if (cache.getApiConfig().mustBinded==true&&cache.getUser().shopID==0) {
                    ToastUtil.info(requireContext(),getString(R.string.not_binding_market_info))
                    return@setOnClickListener
                }
                val intent = Intent(requireContext(), JDWebviewActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Medical appointment entry: show unless the API config says hide.
     */
    private fun applyAppointmentVisibilityFromConfig() {
        val b = binding ?: return
        // Same pattern as the mall tile but without the binding gate: when shown, the tile opens
        // AppointmentActivity.
        if (cache.getApiConfig().hideMedical) {
            b.llAppointment.visibility = View.GONE
        } else {
            b.llAppointment.visibility = View.VISIBLE
            b.llAppointment.setOnClickListener { v ->
                addClickAnimation(v)
                val intent = Intent(requireContext(), AppointmentActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun refreshHomeUiIfViewReady() {
        // Returns while the view is destroyed and binding is null, so late callbacks change
        // nothing. Otherwise it applies tile visibility and the live block, then reloads the
        // lists.
        if (binding == null) return
        applyAppointmentVisibilityFromConfig()
        applyLiveBookingVisibility()
        refreshHomeListsIfReady()
    }

    /**
     * 是否隐藏直播相关内容；读取配置失败时视为不隐藏。
     */
    private fun isLiveHidden(): Boolean {
        // Any exception while reading the config counts as not hidden, so the live block shows and
        // its request is counted in the batch.
        return try {
            cache.getApiConfig().hideLive
        } catch (_: Exception) {
            false
        }
    }

    private fun applyLiveBookingVisibility() {
        val b = binding ?: return
        // llLiveBooking is nullable in the binding, so a layout without it skips the block. When
        // live content is shown, initLiveBookingList either builds the list once or reattaches and
        // reloads it.
        val r = b.llLiveBooking ?: return
        val liveHidden = isLiveHidden()
        if (liveHidden) {
            r.visibility = View.GONE
        } else {
            r.visibility = View.VISIBLE
            initLiveBookingList()
        }
    }

    /**
     * 统一处理版本比较逻辑
     */
    private fun compareVersions(version1: String?, version2: String?): Int {
        // 如果两个版本都为null，认为相等
        if (version1 == null && version2 == null) {
            return 0
        }
        // 如果version1为null，version2不为null，version2更大
        if (version1 == null) {
            return -1
        }
        // 如果version2为null，version1不为null，version1更大
        if (version2 == null) {
            return 1
        }
        
        // Compares dot-separated parts as numbers, treating missing parts as 0. For "1.10.0" vs
        // "1.9" the parts are [1,10,0] vs [1,9,0]; at index 1, 10 > 9 gives 1. "2.0" vs "2.0.0"
        // gives 0. The result is always -1, 0 or 1, and a null on only one side counts as smaller.
        val v1Parts = version1.split(".")
        val v2Parts = version2.split(".")
        val maxLength = maxOf(v1Parts.size, v2Parts.size)
        
        for (i in 0 until maxLength) {
            val v1Part = if (i < v1Parts.size) parsePart(v1Parts[i]) else 0
            val v2Part = if (i < v2Parts.size) parsePart(v2Parts[i]) else 0
            
            if (v1Part != v2Part) {
                return if (v1Part > v2Part) 1 else -1
            }
        }
        return 0
    }

    /**
     * Keeps only the leading digits of a part: "3beta" gives 3, while "rc1" and "" give 0. A digit
     * run too long for Int makes toInt throw, and the catch turns that into 0.
     */
    private fun parsePart(part: String): Int {
        return try {
            val sb = StringBuilder()
            for (ch in part) {
                if (ch.isDigit()) sb.append(ch) else break
            }
            if (sb.isEmpty()) 0 else sb.toString().toInt()
        } catch (_: Exception) { 0 }
    }

    /**
     * Shows the update dialog only when the remote lastVersion is greater than the installed
     * versionName. For example, remote "1.2.1" vs local "1.2.0" shows it. An equal or older remote
     * version, such as "1.2" vs "1.2.0", or an empty lastVersion, shows nothing.
     */
    private fun showUpgradeDialog() {
        // 安全检查：确保Fragment仍然添加到Activity
        if (context == null) return
        
        // 检查 lastVersion 是否为空
        try {
            val config = cache.getApiConfig()
            if (config.lastVersion.isNullOrEmpty()) {
                // 如果 lastVersion 为空，不显示弹出框
                return
            }
            // 比较 lastVersion 与 versionName
            val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val currentVersionName = packageInfo.versionName ?: ""
            val lastVersion = config.lastVersion ?: ""
            Log.e("HomeFragment", "远程版本:"+config.lastVersion+"  本地版本:"+currentVersionName)
            // 使用统一的版本比较方法
            if (compareVersions(lastVersion, currentVersionName) <= 0) {
                // lastVersion 小于或等于 versionName，不弹出窗口
                return
            }
        } catch (_: Exception) {
            // 读取配置或版本信息失败时仍显示弹窗
        }

        // 使用安全的Context创建Dialog
        val dialog = Dialog(requireContext())
        // Back presses and outside taps do not close the dialog. Only the reject button dismisses
        // it, and the update button leaves it open after launching a store. With forceUpdate the
        // reject button is hidden, so the dialog offers no way to close itself.
        dialog.setContentView(R.layout.dialog_upgrade)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is 90% of the screen, so a 1080 px wide display gives 972 px; height wraps the
            // content.
            val desiredWidth = (resources.displayMetrics.widthPixels * 0.9f).toInt()
            setLayout(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // bind content (version, desc)
        val tvVersion = dialog.findViewById<TextView>(R.id.tv_version)!!
        // These !! calls throw if dialog_upgrade lacks the ids. They sit outside any try, so the
        // exception reaches the caller.
        val tvDesc = dialog.findViewById<TextView>(R.id.tv_desc)!!
        val btnReject = dialog.findViewById<View>(R.id.btn_reject)!!
        try {
            val config = cache.getApiConfig()
            // The version label falls back to the installed versionName when lastVersion is empty.
            val v = config.lastVersion.let {
                if (it.isNullOrEmpty()) {
                    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: ""
                } else {
                    it
                }
            }
            tvVersion.text = "版本号:" + v
            tvDesc.text =config.updatePrompt
                if (config.forceUpdate){
                    btnReject.visibility=View.GONE
                }else{
                    btnReject.visibility=View.VISIBLE
                }
        } catch (_: Exception) {}

        btnReject.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_update)!!.setOnClickListener {
            openAnyMarketOrFallback()
        }

        // Showing a dialog for a finishing activity can throw BadTokenException, so the dialog is
        // skipped in that case.
        if (!requireActivity().isFinishing) dialog.show()
    }

    /**
     * Candidates run in order: built-in stores matched to the device maker first, then a fixed
     * third-party list that ends with the generic store package. The first target that launches
     * stops the loop. If none launches, or anything throws, a toast says no store was found.
     */
    private fun openAnyMarketOrFallback() {
        try {
            val ctx = requireContext()
            val pm = ctx.packageManager
            val pkg = ctx.packageName
            // Lowercased so the substring checks below match maker names regardless of case.
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            val preferred = mutableListOf<MarketTarget>()
            preferred += getBuiltInMarketsForDevice(pkg, manufacturer)
            preferred += getThirdPartyMarkets(pkg)
            for (target in preferred) {
                if (launchMarketTarget(pm, target)) {
                    return
                }
            }
            ToastUtil.info(ctx, "未检测到应用商店")
        } catch (e: Exception) {
            ToastUtil.info(requireContext(), "未检测到应用商店")
        }
    }

    // Build priority lists for built-in and third-party markets
    private fun getBuiltInMarketsForDevice(pkg: String, manufacturer: String): List<MarketTarget> {
        val marketUri = "market://details?id=$pkg"
        return when {
            manufacturer.contains("huawei") -> listOf(
                MarketTarget("com.huawei.appmarket", listOf("appmarket://details?id=$pkg", marketUri))
            )
            manufacturer.contains("honor") -> listOf(
                MarketTarget("com.hihonor.appmarket", listOf("appmarket://details?id=$pkg", marketUri)),
                MarketTarget("com.huawei.appmarket", listOf("appmarket://details?id=$pkg", marketUri))
            )
            manufacturer.contains("xiaomi") || manufacturer.contains("redmi") -> listOf(
                MarketTarget("com.xiaomi.market", listOf("mimarket://details?id=$pkg", marketUri))
            )
            manufacturer.contains("oppo") || manufacturer.contains("oneplus") || manufacturer.contains("realme") -> listOf(
                MarketTarget("com.heytap.market", listOf("oppomarket://details?packagename=$pkg", marketUri)),
                MarketTarget("com.oppo.market", listOf("oppomarket://details?packagename=$pkg", marketUri))
            )
            manufacturer.contains("vivo") -> listOf(
                MarketTarget("com.bbk.appstore", listOf("vivomarket://details?id=$pkg", marketUri))
            )
            manufacturer.contains("meizu") -> listOf(
                MarketTarget("com.meizu.mstore", listOf(marketUri))
            )
            manufacturer.contains("samsung") -> listOf(
                MarketTarget("com.sec.android.app.samsungapps", listOf("samsungapps://ProductDetail/$pkg", marketUri))
            )
            else -> emptyList()
        }
    }

    private fun getThirdPartyMarkets(pkg: String): List<MarketTarget> {
        val marketUri = "market://details?id=$pkg"
        return listOf(
            MarketTarget("com.tencent.android.qqdownloader", listOf("tmast://appdetails?packagename=$pkg", marketUri)),
            MarketTarget("com.qihoo.appstore", listOf(marketUri)),
            MarketTarget("com.baidu.appsearch", listOf(marketUri)),
            MarketTarget("com.android.vending", listOf(marketUri))
        )
    }

    /**
     * True when getPackageInfo finds the package. From Android 11, package-visibility rules also
     * decide whether other apps' packages can be seen. API 33 uses the PackageInfoFlags overload;
     * older levels use the deprecated int form.
     */
    private fun isMarketPackageInstalled(pm: PackageManager, pkg: String): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(pkg, 0)
            }
            true
        } catch (_: PackageManager.NameNotFoundException) { false }
    }

    // 排除浏览器类应用，避免商店链接被浏览器打开
    private fun isBrowserLikePackage(pkg: String): Boolean {
        // A plain substring test on the package name: any package containing "browser" or "chrome"
        // returns true.
        val lower = pkg.lowercase(Locale.getDefault())
        return lower.contains("browser") || lower.contains("chrome")
    }

    /**
     * Skips targets that are not installed, then tries each URI with the intent pinned to the
     * store package. A URI counts only if resolveActivity returns a non-browser activity in that
     * same package. A failing URI moves on to the next one, and true is returned on the first
     * successful start.
     */
    private fun launchMarketTarget(pm: PackageManager, target: MarketTarget): Boolean {
        val pkgName = target.pkg
        if (!isMarketPackageInstalled(pm, pkgName)) return false
        for (u in target.uris) {
            try {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(u)).apply {
                    setPackage(pkgName)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val activity = i.resolveActivity(pm)
                if (activity != null && activity.packageName == pkgName) {
                    val pkg = activity.packageName
                    if (!isBrowserLikePackage(pkg)) {
                        startActivity(i)
                        return true
                    }
                }
            } catch (_: Exception) {}
        }
        return false
    }

    /**
     * 初始化视图数据
     */
    private fun initViewData() {
        // 获取视图引用
        llHotSearchContainer = binding!!.llHotSearchContainer
        // Takes view references from the binding, including the shimmer container that
        // startSkeleton and stopSkeleton act on, and then builds each list. Each init call already
        // starts one load, which shows cached data.
        videoView = binding!!.rvVideos
        newsView = binding!!.rvNews
        swipeRefreshLayout = binding!!.swipeRefresh
        
        // 获取骨架屏容器（现在在headerBottom中）
        shimmer = binding!!.headerBottom.shimmerContainer

        // 设置下拉刷新监听器
        swipeRefreshLayout?.setOnRefreshListener {
            reloadAllData()
        }

        // 初始化各个数据加载
        initHotSearchViews()
        initVideoList()
        initNewsList()

        applyLiveBookingVisibility()

        // 延迟加载数据，确保骨架屏显示足够时间
        Handler(Looper.getMainLooper()).postDelayed({
            // Drops the whole batch if the fragment was detached during the 300 ms delay.
            if (!isAdded) return@postDelayed

            isLoadingData = true
            // One count for each counted request: hots, videos and news, plus lives unless hidden.
            // That gives 4 by default and 3 with live hidden. updateCheckinStatus is synchronous
            // and not counted.
            pendingDataLoadCount = if (isLiveHidden()) 3 else 4 // hide_live时不加载直播数据

            loadHots()
            loadTodayVideos()
            loadNews()
            if (!isLiveHidden()) loadLives()
            updateCheckinStatus()
        }, 300)
    }

    /**
     * Shared by pull-to-refresh, refreshHomeListsIfReady and a successful scan binding. The token
     * is re-read first so every request in the batch uses it, and the counter is reset, replacing
     * any count left from an earlier batch. With live shown, four callbacks take the counter from
     * 4 to 0, and the last one calls stopLoadingState.
     */
    private fun reloadAllData() {
        // 重新加载全部数据
        token = cache.getToken()
        isLoadingData = true
        pendingDataLoadCount = if (isLiveHidden()) 3 else 4 // hide_live时不加载直播数据
        loadHots()
        loadTodayVideos()
        loadNews()
        if (!isLiveHidden()) loadLives()
        updateCheckinStatus()
    }


    private fun refreshHomeListsIfReady() {
        // Waits until both the video and news adapters exist, which initViewData sets up during
        // initView. If live content is now shown but its adapter was never built, the live block
        // is built first; then all lists reload and the transfer flag is checked.
        if (videoAdapter == null || newsAdapter == null) return
        if (!isLiveHidden() && bookingAdapter == null) {
            applyLiveBookingVisibility()
        }
        reloadAllData()
        refreshVideosAfterWechatTransfer()
    }

    /**
     * 微信转账完成后，立即刷新今日推荐
     */
    private fun refreshVideosAfterWechatTransfer() {
        try {
            // Reads the wechat_transfer_done string flag. When it is non-empty, the flag is reset
            // to an empty string before the reload, so the same flag does not trigger twice.
            // Errors while reading the cache are ignored.
            val done: String? = cache.get("wechat_transfer_done", AppCacheManager.CacheType.STRING, String::class.java)
            if (done?.isNotEmpty() == true) {
                // 清除标记，避免重复
                cache.save("wechat_transfer_done", "", AppCacheManager.CacheType.STRING)
                loadTodayVideos()
            }
        } catch (_: Exception) {}
    }
    
    /**
     * 控制骨架屏显示/隐藏
     */
    private fun showSkeleton(show: Boolean) {
        if (show) {
            startSkeleton()
        } else {
            stopSkeleton()
        }
    }

    /**
     * 停止加载状态
     */
    private fun stopLoadingState() {
        // Resets both the counter and the flag. Callbacks that still arrive from the same batch
        // then take the non-counting branch, where the news, video and live loaders only stop the
        // spinner.
        isLoadingData = false
        pendingDataLoadCount = 0
        stopSkeleton()
        stopRefreshAnimation()
    }

    /**
     * 停止下拉刷新动画
     */
    private fun stopRefreshAnimation() {
        // Acts only while a refresh is showing, so calling it outside a pull-to-refresh does
        // nothing.
        if (swipeRefreshLayout?.isRefreshing == true) {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    /**
     * 启动骨架屏
     */
    private fun startSkeleton() {
        // 开始显示Shimmer效果
        shimmer?.let { shimmerContainer ->
            shimmerContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 停止骨架屏
     */
    private fun stopSkeleton() {
        // 停止显示Shimmer效果
        shimmer?.let { shimmerContainer ->
            Log.d(TAG, "Stopping skeleton, setting visibility to GONE")
            shimmerContainer.visibility = View.GONE
        } ?: run {
            Log.w(TAG, "Shimmer view is null, cannot stop skeleton")
        }
    }

    /**
     * 初始化热搜视图
     */
    private fun initHotSearchViews() {
        llHotSearchContainer = binding!!.llHotSearchContainer
        
        // 获取视频类型数据并动态生成按钮
        loadHots()
    }

    /**
     * 加载热门搜索数据
     */
    private fun loadHots(){
        // 先展示本地缓存中的热搜，避免空白
        createHotSearchButtons(cache.getHots())

        // 从接口获取热搜并刷新UI与缓存
        ApiClient.getApiService().getPrimaryTypes("Bearer $token").enqueue(object : Callback<List<StringStringKeyValuePair>> {
            override fun onResponse(call: Call<List<StringStringKeyValuePair>>, response: Response<List<StringStringKeyValuePair>>) {
                // Only the first three types are kept, so five returned types give three tags. The
                // trimmed list is what gets cached, so cached tags also number at most three. A
                // non-successful response or a failure leaves the tags shown from the cache before
                // the call.
                if (response.isSuccessful && response.body() != null) {
                    val responseBody =response.body()!!
                    val data=if (responseBody.size>3) responseBody.toMutableList().subList(0,3) else responseBody.toMutableList()
                    createHotSearchButtons(data)
                    cache.setHots(data)
                }
                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    // Each request in a batch decrements the counter exactly once, on success or
                    // failure. The request that brings the counter to 0 or below ends the loading
                    // state.
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        stopLoadingState()
                    }
                }
            }

            override fun onFailure(call: Call<List<StringStringKeyValuePair>>, t: Throwable) {
                Log.d("API:getPrimaryTypes","数据加载错误：" + t.message)
                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        stopLoadingState()
                    }
                }
            }
        })
    }
    /**
     * 初始化视频列表
     */
    private fun initVideoList() {
        // Returns when initViewData has not set videoView, leaving videoAdapter null.
        if (videoView == null) return
        
        // 创建适配器
        videoAdapter = NewVideoAdapter(object : NewVideoAdapter.OnItemClickListener{
            // Passes the id, both video URLs and the title as extras keyed videoID, video_url,
            // video_url2 and title.
            override fun onItemClick(item: TodayVideo) {
                val intent = Intent(requireContext(), VideoActivity::class.java)
              intent.putExtra("videoID", item.id)
                intent.putExtra("video_url", item.videoUrl)
                intent.putExtra("video_url2", item.videoUrl2)
                intent.putExtra("title", item.title)
                startActivity(intent)
            }

            // A row's reissue action starts the reward claim for that video.
            override fun onReissueClick(item: TodayVideo) {
                receiveRedPacket(item)
            }
        })
        
        videoView?.layoutManager = LinearLayoutManager(requireContext())
        videoView?.adapter = videoAdapter
        
        // 加载今日视频
        loadTodayVideos()
    }

    /**
     * 领取红包
     */
    private fun receiveRedPacket(item: TodayVideo) {
        // Asks the server to release the reward for this video; an absent id is sent as an empty
        // string. On code 0 the payload is re-serialized with Gson and parsed as a JSONObject, so
        // its fields can be read under either key spelling and sent to WeChat as a
        // merchant-transfer business view. Non-zero codes toast the server message; HTTP errors
        // toast the error body or a default text.
        ApiClient.getApiService().receiveRed("Bearer ${cache.getToken()}",item.id?:"").enqueue(object : Callback<apiJModel>{
            override fun onResponse(
                call: Call<apiJModel?>,
                response: Response<apiJModel?>
            ) {
                if(response.isSuccessful&&response.body()!=null){
                    val data=response.body()!!
                    if(data.code==0){
                        try {
                            val gson = Gson()
                            val jsonMap = gson.toJson(data.data)
                            val jsonObject = JSONObject(jsonMap)
                            // 准备发起微信商家转账收款
                            val api = WXAPIFactory.createWXAPI(requireContext(), APPUtils.WECHAT_APP_ID, true)
                            // Compares the installed WeChat client's supported API level with the
                            // SDK constant for open business views. An older client gets only an
                            // upgrade toast.
                            val supports = api.wxAppSupportAPI >= com.tencent.mm.opensdk.constants.Build.OPEN_BUSINESS_VIEW_SDK_INT
                            if (supports) {
                                val req = WXOpenBusinessView.Req().apply {
                                    businessType = "requestMerchantTransfer"
                                    // Each value falls back to a second key spelling and then to
                                    // "", and is URL-encoded. {"mchID":"12"} yields mchId=12,
                                    // while a payload with neither key yields mchId= with an empty
                                    // value.
                                    val extras = "mchId=${android.net.Uri.encode(jsonObject.optString("mchId",jsonObject.optString("mchID")))}" +
                                        "&appId=${android.net.Uri.encode(jsonObject.optString("appid",jsonObject.optString("appID")))}" +
                                        "&package=${android.net.Uri.encode(jsonObject.optString("package"))}"
                                    query = extras
                                }
                                // Only when the request is handed to WeChat is a candidate stored
                                // below; wechatReceiver confirms or discards that candidate when
                                // the transfer-done broadcast arrives.
                                if (api.sendReq(req)) {

                                    // 记录候选 videoId，供回跳后确认
                                    var vid = jsonObject.optString("videoId","")
                                    if (vid.isEmpty()) vid = item.id ?: ""
                                    cache.setPendingCandidateVideoId(vid)

                                    // The watch report is sent only when the payload itself has a
                                    // videoId, and its result is ignored.
                                    val videoId = jsonObject.optString("videoId","")
                                    val recordId = jsonObject.optString("watchRecordId",jsonObject.optString("watchRecordID"))
                                    if (videoId.isNotEmpty()) {
                                        ApiClient.getApiService().watchVideo("Bearer ${cache.getToken()}",videoId,recordId)
                                            .enqueue(object : Callback<apiJModel> {
                                                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {}

                                                override fun onFailure(call: Call<apiJModel>, t: Throwable) {}
                                            })
                                    }
                                } else {
                                    ToastUtil.info(requireContext(),"领取有误，请重试")
                                }
                            } else {
                                ToastUtil.info(requireContext(),"请升级微信")
                            }
                        } catch (_: Exception) {
                            ToastUtil.info(requireContext(),"订单有误")
                        }
                        // Runs after any code-0 response, whether or not the transfer request was
                        // sent, so the row reflects the server's new status.
                        loadTodayVideos()
                    }else{
                        ToastUtil.info(requireContext(),data.message)
                    }
                }else{
                    try {
                        // string() reads the error body once; an IOException while reading it
                        // gives the default text.
                        val errorBody = response.errorBody()?.string()
                        ToastUtil.info(requireContext(),if (errorBody != null) errorBody else "补领失败")
                    } catch (_: IOException) {
                        ToastUtil.info(requireContext(),"补领失败")
                    }
                }
            }

            override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                ToastUtil.info(requireContext(),"网络错误，补领失败")
            }

        })
    }

    /**
     * 初始化直播预约列表
     */
    private fun initLiveBookingList() {
        // rvLiveBookingHome is nullable in the binding. When an adapter already exists, the layout
        // manager and adapter are reattached only if missing, as after the view is rebuilt, and
        // data reloads. Otherwise the network manager and the adapter are created once.
        val rvLiveBookingHome = binding!!.rvLiveBookingHome ?: return

        if (bookingAdapter != null) {
            if (rvLiveBookingHome.layoutManager == null) {
                rvLiveBookingHome.layoutManager = LinearLayoutManager(requireContext())
            }
            if (rvLiveBookingHome.adapter == null) {
                rvLiveBookingHome.adapter = bookingAdapter
            }
            loadLives()
            return
        }

        networkManager = NetworkManager.getInstance(requireContext())
        bookingAdapter = LiveBookingAdapter(object : LiveBookingAdapter.OnItemClickListener {
            override fun onItemClick(item: LiveRoomItem) {
                // Tapping the row of an appointed room only shows a toast; otherwise a
                // confirmation dialog opens. The separate appointment button skips the dialog and
                // silently ignores appointed rooms.
                if (item.isAppointed) {
                    Toast.makeText(requireContext(), "您已预约该直播间，无需重复预约", Toast.LENGTH_SHORT).show()
                    return
                }
                showBookingConfirmation(item)
            }

            override fun onAppointmentClick(item: LiveRoomItem) {
                if (item.isAppointed) return
                performLiveAppointment(item, item.roomId)
            }
        })

        rvLiveBookingHome.layoutManager = LinearLayoutManager(requireContext())
        rvLiveBookingHome.adapter = bookingAdapter

        loadLives()
    }

    /**
     * 预约直播并在成功后更新列表中的预约状态
     */
    private fun performLiveAppointment(item: LiveRoomItem, roomId: String) {
        // networkManager is set in initLiveBookingList before the adapter exists, so it is
        // non-null whenever a row can be tapped. Results switch to the UI thread. On success the
        // adapter marks the room appointed; errorCode -1 prefixes the message, and other codes
        // show it as is.
        networkManager!!.appointmentLive(roomId, object : NetworkManager.LiveAppointmentCallback {
            override fun onSuccess() {
                requireActivity().runOnUiThread {
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show()
                    bookingAdapter?.updateAppointmentStatus(roomId, true)
                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                requireActivity().runOnUiThread {
                    if (errorCode == -1) {
                        Toast.makeText(requireContext(), "预约失败: $errorMessage", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * 预约直播，成功后同时通知直播页更新预约状态
     */
    private fun performLiveAppointment(item: LiveAppointmentItem, roomId: String) {
        networkManager!!.appointmentLive(roomId, object : NetworkManager.LiveAppointmentCallback {
            override fun onSuccess() {
                requireActivity().runOnUiThread {
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show()
                    bookingAdapter?.updateAppointmentStatus(roomId, true)
                    updateMainActivityAppointmentStatus(roomId, true)
                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                requireActivity().runOnUiThread {
                    if (errorCode == -1) {
                        Toast.makeText(requireContext(), "预约失败: $errorMessage", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * The scanned text must be JSON with non-zero ShopID, GroupID and PersonID; optInt gives 0 for
     * missing or non-numeric values. {"ShopID":5,"GroupID":2,"PersonID":9} goes on to binding,
     * while plain text throws in the JSONObject constructor and only shows a toast.
     */
    private fun handleScanResult(result: String) {
        var shopId: Int = 0
        var personId: Int = 0
        var groupId: Int = 0

        try {
            val jsonObj = JSONObject(result)
            shopId = jsonObj.optInt("ShopID", 0) // 默认值为0
            groupId = jsonObj.optInt("GroupID", 0)
            personId = jsonObj.optInt("PersonID", 0) // 默认值为0

            if (shopId == 0 || groupId == 0 || personId == 0) {
                ToastUtil.info(requireContext(), "二维码有误，请重试")
                return
            }
        } catch (e: Exception) {
            ToastUtil.info(requireContext(), "二维码有误，请重试: " + e.message)
            return
        }
        // Binds the user with the scanned ids and the current lon and lat, which stay 0f when no
        // location has been read.
        ApiClient.getApiService().bindingUser("bearer "+cache.getToken(),shopId,personId,groupId,this.lon,this.lat
        ).enqueue(object : Callback<apiJModel>{
            override fun onResponse(
                call: Call<apiJModel?>, response: Response<apiJModel?>,
            ) {
                // 解析响应
                if(response.isSuccessful && response.body() != null) {
                    Log.d("bindingUser",response.body().toString())
                    val res=response.body()!!
                    if(res.code==0){
                        ToastUtil.warning(requireContext(),"绑定成功，正在刷新，请稍等...")
                        // On code 0 the response message is stored as the new token. reloadAllData
                        // then reads the token from the cache, so the reload uses it.
                        cache.setToken(res.message)
                        cache.fetchUser(1)
                        reloadAllData()
                    }else{
                        // 显示错误信息
                        ToastUtil.info(requireContext(),"绑定失败: "+res.message)
                    }
                }else{
                    ToastUtil.info(requireContext(),"绑定失败，请重试...")
                }
            }

            override fun onFailure(
                call: Call<apiJModel?>,
                t: Throwable
            ) {
                ToastUtil.info(requireContext(),"绑定失败，请重试..."+t.message)
            }

        })
    }

    /**
     * 初始化资讯列表
     */
    private fun initNewsList() {
        // Tapping a news row passes the id, title, picture and a subtitle joined as source · time.
        // Source "Daily" with time "10:00" gives "Daily · 10:00".
        if (newsView == null) return
        
        // 创建适配器
        newsAdapter = NewsAdapter { item ->
            val intent = Intent(requireContext(), NewsDetailActivity::class.java)

            intent.putExtra("id",item.id)
            intent.putExtra("title", item.title)
            intent.putExtra("sub", item.source + " · " + item.time)
            intent.putExtra("image", item.picture)
            startActivity(intent)
        }
        
        newsView?.layoutManager = LinearLayoutManager(requireContext())
        newsView?.adapter = newsAdapter
        
        // 加载资讯数据
        loadNews()
    }

    /**
     * 加载直播预约列表
     */
    private fun loadLives() {
        // Needs the booking adapter, so it does nothing until live content has been shown once.
        // Rooms cached under home_lives are JSON and are parsed with a TypeToken, because a
        // generic list's element type is erased at runtime. The network list is mapped to
        // LiveRoomItem, shown, and written back as JSON.
        if (bookingAdapter == null) return
        val cachedRooms= cache.get("home_lives", AppCacheManager.CacheType.STRING,String::class.java)
        val gson = Gson()
        if (!cachedRooms.isNullOrEmpty()) {
            val type = object : TypeToken<List<LiveRoomItem>>() {}.type
            val listRooms = gson.fromJson<List<LiveRoomItem>>(cachedRooms, type)
            bookingAdapter!!.submitList(listRooms)
            Log.d("loadLiveAppointments 1:", System.currentTimeMillis().toString())
        }
        ApiClient.getApiService().getAppointments("Bearer "+token).enqueue(object : Callback<List<LiveRoom>> {
            override fun onResponse(
                call: Call<List<LiveRoom>?>,
                response: Response<List<LiveRoom>?>
            ) {
                if (response.isSuccessful && response.body() != null) {

                    val list= response.body()!!.map { LiveRoomItem(it) }
                    bookingAdapter!!.submitList(list)

                    cache.save("home_lives", gson.toJson(list), AppCacheManager.CacheType.STRING)
                    Log.d("loadTodayVideos 2:", System.currentTimeMillis().toString())
                }
                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        stopLoadingState()
                    }
                } else {
                    // 没有骨架屏时直接停止刷新动画
                    stopRefreshAnimation()
                }
            }

            override fun onFailure(
                call: Call<List<LiveRoom>?>,
                t: Throwable
            ) {
                Log.d("API:getAppointments","数据加载错误：" + t.message)
                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        stopLoadingState()
                    }
                } else {
                    // 没有骨架屏时直接停止刷新动画
                    stopRefreshAnimation()
                }
            }

        })
    }

    /**
     * 加载资讯数据
     */
    private fun loadNews() {
        // Both the cached list and the server list are shown trimmed to three items, so ten
        // articles show three. The full server list is cached, and trimming happens each time the
        // list is displayed.
        if (newsAdapter == null) return

        val cl=cache.getNews()
        newsAdapter!!.submitList(if (cl.size>3) cl.subList(0,3) else cl)

        ApiClient.getApiService().getNews("Bearer "+token, null).enqueue(object : Callback<List<NewsItem>> {
            override fun onResponse(call: Call<List<NewsItem>>, response: Response<List<NewsItem>>) {
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    newsAdapter!!.submitList(if (data.size>3) data.subList(0,3) else data)
                    cache.setNews(data)
                }

                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                            stopLoadingState()
                    }
                } else {
                    // 没有骨架屏时直接停止刷新动画
                    stopRefreshAnimation()
                }
            }

            override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        stopLoadingState()
                    }
                } else {
                    stopRefreshAnimation()
                }
                Log.d("API:getNews","数据加载错误：" + t.message)
            }
        })
    }

    /**
     * 加载今日视频
     */
    private fun loadTodayVideos() {
        // Re-reads the token because this method is also called from the receiver and the claim
        // flow, outside any batch. Cached videos are shown first; the server list is then
        // corrected against the pending-claim set before it is shown and cached.
        if (videoAdapter == null) return
        token = cache.getToken()
        cache.getTodayVideos()?.let { videoAdapter!!.submitList(it) }

        // 调用API获取今日视频数据
        ApiClient.getApiService().getTodayVideos("Bearer "+token).enqueue(object : Callback<List<TodayVideo>> {
            override fun onResponse(call: Call<List<TodayVideo>> , response: Response<List<TodayVideo>>) {
                if (response.isSuccessful && response.body() != null) {
                    val data =response.body()!!.toMutableList()
                    // 本地校正：基于“待校验领取集合”的权威性处理
                    try {
                        val pending = cache.getPendingClaimVideos()
                        if (!pending.isNullOrEmpty()) {
                            // 收集可从待校验集合移除的ID
                            val confirmedByServer = mutableSetOf<String>()

                            data.forEach { vid ->
                                val vidId = vid.id
                                // For a pending id, status code 2 from the server is overridden to
                                // 1 with the claimed text, and the id stays pending; any other
                                // code confirms the claim, and the id is removed after the loop.
                                // With pending {a}, a server code of 2 for a shows a as claimed
                                // and keeps it; a later response with 1 removes a. Pending ids
                                // absent from the response stay pending.
                                if (pending.contains(vidId)) {
                                    if (vid.statusCode == 2) {
                                        // 仍然标记为可领取 -> 本地纠正为已领取，但暂不移除待校验集合
                                        vid.statusCode = 1
                                        vid.status = "已领取"
                                    } else {
                                        // 服务器已显示领取，从本地可以清理待校验
                                        vidId?.let { confirmedByServer.add(it) }
                                    }
                                }
                            }
                            // 逐个回写清理
                            confirmedByServer.forEach { id -> cache.removePendingClaimVideo(id) }
                        }
                    } catch (_: Exception) {}
                    // The corrected list is cached, so the copy shown first on the next load
                    // already carries the local override.
                    videoAdapter!!.submitList(data)
                    cache.setTodayVideos(data)
                }
                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                            stopLoadingState()
                    }
                } else {
                    // 没有骨架屏时直接停止刷新动画
                    stopRefreshAnimation()
                }
            }

            override fun onFailure(call: Call<List<TodayVideo>>, t: Throwable) {
                Log.d("API:getTodayVideos","数据加载错误：" + t.message)

                // 只有在有骨架屏期间才计数
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        stopLoadingState()
                    }
                } else {
                    // 没有骨架屏时直接停止刷新动画
                    stopRefreshAnimation()
                }
            }
        })
    }

    /**
     * 执行搜索操作
     */
    private fun performSearch() {
        // Applies the binding gate, then requires the trimmed text to be non-empty; the keyword
        // goes to SearchActivity as search_keyword.
        if (cache.getApiConfig().mustBinded==true&&cache.getUser().shopID==0) {
            ToastUtil.info(requireContext(),getString(R.string.not_binding_market_info))
            return
        }

        val keyword = binding!!.headerTop.etSearch.text.toString().trim()

        if (keyword.isEmpty()) {
            Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            return
        }

        // 启动搜索页面并传递关键词
        val intent = Intent(requireContext(), SearchActivity::class.java).apply {
            putExtra("search_keyword", keyword)
        }
        startActivity(intent)
    }

    /**
     * 创建热搜按钮
     */
    private fun createHotSearchButtons(dataItems: List<StringStringKeyValuePair>) {
        // Returns when the fragment has no view, since responses can arrive after it is destroyed.
        // The container is rebuilt from scratch: n tags get n-1 fixed-width spacers between them,
        // so three tags give five children.
        if (view == null) return

        val llHotSearchContainer = binding!!.llHotSearchContainer
        llHotSearchContainer.removeAllViews()

        for (i in dataItems.indices) {
            val dataItem = dataItems[i]
            val textView = CustomTextView(requireContext()).apply {
                text = dataItem.value
                textSize = 12f
                setTextColor(ContextCompat.getColor(requireContext(), R.color.hot_search_tag_text))
                setBackgroundResource(R.drawable.hot_search_tag_background)
                
                // 设置固定高度
                val buttonHeight = resources.getDimensionPixelSize(R.dimen.hot_search_button_height)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    buttonHeight
                )
                // minHeight and maxHeight equal the layout height, so the tag text cannot change
                // the tag's height.
                minHeight = buttonHeight
                maxHeight = buttonHeight
                
                setPadding(
                    resources.getDimensionPixelSize(R.dimen.hot_search_button_padding_horizontal),
                    0,
                    resources.getDimensionPixelSize(R.dimen.hot_search_button_padding_horizontal),
                    0
                )
                gravity = Gravity.CENTER

                setOnClickListener {
                    handleHotSearchClick(dataItem)
                }
            }

            llHotSearchContainer.addView(textView)

            // 添加间距
            if (i < dataItems.size - 1) {
                val spaceView = View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.hot_search_button_spacing),
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }
                llHotSearchContainer.addView(spaceView)
            }
        }


    }

    /**
     * 处理热搜按钮点击事件
     */
    private fun handleHotSearchClick(dataItem: StringStringKeyValuePair) {
        // The type's key and display name go to VideoCategoryActivity as type_key and type_name.
        val intent = Intent(requireContext(), VideoCategoryActivity::class.java).apply {
            putExtra("type_key", dataItem.key)
            putExtra("type_name", dataItem.value)
        }
        startActivity(intent)
    }

    private var userInfo:UserInfo?=null

    /**
     * Handles the result of ScanQRActivity, which was started with REQUEST_SCAN. Only RESULT_OK
     * with a non-null scan_result extra reaches handleScanResult.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            val scanResult = data.getStringExtra("scan_result")
            if (scanResult != null) {
                handleScanResult(scanResult)
            }
        }
    }

    /**
     * Either approximate or precise permission counts, matching the check in the launcher
     * callback.
     */
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for both permissions at once; granting only approximate location still passes the
     * launcher's check.
     */
    private fun showLocationPermissionExplainDialog() {
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.region_permission_title))
            .setMessage(getString(R.string.region_permission_message))
            .setPositiveButton(getString(R.string.region_permission_positive)) { _, _ ->
                locationPermissionLauncher.launch(arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
            }
            .setNegativeButton(getString(R.string.region_permission_negative)) { _, _ ->
                // 拒绝时仅关闭弹窗
            }
            .show()
    }

    /**
     * Opens this app's details page in system settings through a package: URI, where the user can
     * grant the permission by hand.
     */
    private fun showLocationSettingsDialog() {
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.region_permission_title))
            .setMessage(getString(R.string.region_permission_settings_message))
            .setPositiveButton(getString(R.string.region_permission_goto_settings)) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", requireContext().packageName, null)
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.region_permission_negative)) { _, _ -> }
            .show()
    }

    /**
     * Shown when neither the network provider nor the GPS provider is enabled; the positive button
     * opens the system location settings.
     */
    private fun showLocationServiceOffDialog() {
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.region_location_service_off_title))
            .setMessage(getString(R.string.region_location_service_off_message))
            .setPositiveButton(getString(R.string.region_location_service_off_positive)) { _, _ ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(getString(R.string.region_location_service_off_negative)) { _, _ -> }
            .show()
    }

    /**
     * Checks run in order and stop at the first that fails: once per instance, privacy consent
     * above 0 (null counts as 0), no coordinates yet, and the cached prompted flag. The flag is
     * saved before asking, so the prompt is offered at most once while that cached value lasts. No
     * pending action is set here, so a reading only fills lon and lat, and errors stay silent.
     */
    private fun maybeInitUserRegion() {
        if (hasCheckedRegionOnce) return
        hasCheckedRegionOnce = true
        // 1) 第一优先级：隐私同意
        if ((cache.getPrivacy() ?: 0) <= 0) {
            ToastUtil.warning(requireContext(), "用户未同意隐私政策，不能绑定市场")
            return
        }

        // 2) 已有经纬度时不再提示
        if (this.lon != 0f && this.lat != 0f) return

        // 3) 定位提示只弹一次
        if (cache.isRegionLocationPrompted()) return
        cache.setRegionLocationPrompted(true)
        if (hasLocationPermission()) {
            resolveRegionFromLocation()
        } else {
            showLocationPermissionExplainDialog()
        }
    }

    /**
     * Requires privacy consent first. With coordinates present, or when the config does not need
     * location, a non-cancellable camera notice leads to ScanQRActivity. Otherwise scanning is
     * queued as the pending action and starts only after a location reading succeeds.
     */
    private fun onScanClicked() {
        // 1. 检查隐私同意
        if ((cache.getPrivacy() ?: 0) <= 0) {
            ToastUtil.warning(requireContext(), "请先阅读并同意隐私政策后再使用扫码功能")
            return
        }

        // 2. 检查是否已选择地址地区（带经纬度）
        val hasRegionCoord = this.lon != 0f && this.lat != 0f
        if (hasRegionCoord || !cache.getApiConfig().needLocation) {
            AlertDialog.Builder(requireContext())
                .setTitle("需要摄像头权限")
                .setMessage("为了完成扫码绑定，我们需要获取摄像头权限，仅在扫码时使用，保护你的隐私安全。")
                .setPositiveButton("同意") { _, _ ->
                    startScanActivity()
                }
                .setNegativeButton("拒绝") { _, _ ->
                    ToastUtil.warning(requireContext(), "您拒绝了权限，无法使用扫码功能")
                }
                .setCancelable(false)
                .show()
        } else if (cache.getApiConfig().needLocation){
            // 3. 尝试基于地址地区获取经纬度并更新
            pendingActionAfterLocation = Runnable { startScanActivity() }
            if (hasLocationPermission()) {
                resolveRegionFromLocation()
            } else {
                // 首次或未授予：直接展示说明弹窗
                showLocationPermissionExplainDialog()
            }
        }
    }

    private fun runPendingActionIfAny() {
        // Copied to a local, run, then cleared, so each queued action runs at most once.
        val action = pendingActionAfterLocation
        action?.run()
        pendingActionAfterLocation = null
    }

    /**
     * Location services count as on when either the network or the GPS provider is enabled; an
     * exception counts as off. When they are off, a dialog opens but the pending action is kept,
     * so a later successful reading still runs it.
     */
    private fun resolveRegionFromLocation() {
        if (!isAdded) return
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val serviceOn = try {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (_: Exception) { false }
        if (!serviceOn) {
            showLocationServiceOffDialog()
            return
        }

        // 使用 LocationUtils 获取当前位置（带回调）
        LocationUtils.getCurrentLocation(requireContext(), object : LocationUtils.LocationCallback {
            override fun onLocationSuccess(longitude: Double, latitude: Double) {
                try {
                    // Coordinates are stored as Float, which holds about seven significant digits,
                    // so 116.397128 becomes about 116.39713. The pending action runs right after.
                    lon = longitude.toFloat()
                    lat = latitude.toFloat()
                    runPendingActionIfAny()
                } catch (e: Exception) {
                    Log.d(TAG, "reverseGeocode failed: ${e.message}")
                }
            }

            override fun onLocationError(message: String?) {
                Log.d(TAG, "getCurrentLocation failed: $message")
                // 仅在有待执行操作时提示失败，避免打扰显示场景
                if (pendingActionAfterLocation != null) {
                    Toast.makeText(requireContext(), "未能获取定位信息，暂时无法使用该功能", Toast.LENGTH_SHORT).show()
                    pendingActionAfterLocation = null
                }
            }
        })
    }

    private fun startScanActivity() {
        val intent = Intent(activity, ScanQRActivity::class.java)
        // The result comes back in onActivityResult under REQUEST_SCAN.
        startActivityForResult(intent, REQUEST_SCAN)
    }


    /**
     * Marks the matching cached video as claimed, saves the list and shows it. A missing cache or
     * no row with that id changes nothing, and errors are ignored.
     */
    private fun markVideoClaimed(videoId: String) {
        try {
            val list = cache.getTodayVideos()?.toMutableList() ?: return
            val video = list.firstOrNull { v -> v.id != null && v.id == videoId } ?: return
            video.statusCode = 1
            video.status = "已领取"
            cache.setTodayVideos(list)
            videoAdapter?.submitList(list)
        } catch (_: Exception) {}
    }

    /**
     * 根据最后签到日期更新签到状态显示
     */
    private fun updateCheckinStatus() {
        // Compares the cached last check-in date with today's date formatted as yyyy-MM-dd in the
        // device time zone. Equal strings mean the user checked in today; any other value,
        // including empty, shows the plain label.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = fmt.format(Date())
        val last = cache.getLastCheckinDate()
        if (last == today) {
            tvCheckinText?.text = "已签到"
            ivCheckinIcon?.setImageResource(R.drawable.ic_checkin_calendar_red_border)
        } else {
            tvCheckinText?.text = "签到"
            ivCheckinIcon?.setImageResource(R.drawable.ic_checkin_calendar_red_border)
        }
    }

    /**
     * Keeps the label and icon for updateCheckinStatus. A tap applies the binding gate and then
     * opens the check-in page through H5PageNavigator.
     */
    private fun initCheckinViews() {
        val container = binding!!.llCheckin
        ivCheckinIcon=binding!!.ivCheckinIcon
        tvCheckinText=binding!!.tvCheckinText
        container.setOnClickListener{v ->
            addClickAnimation(v)
            if (cache.getApiConfig().mustBinded==true&&cache.getUser().shopID==0) {
                ToastUtil.info(requireContext(),getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            H5PageNavigator.INSTANCE.openCheckIn(requireContext())
        }

        updateCheckinStatus()
    }

    /**
     * Shows the room title and start time. Confirming calls the LiveRoomItem overload of
     * performLiveAppointment; cancelling just closes the dialog.
     */
    private fun showBookingConfirmation(item: LiveRoomItem) {
        val roomId = item.roomId
        AlertDialog.Builder(requireContext())
            .setTitle("预约确认")
            .setMessage("是否要预约直播：${item.roomTitle}？\n开播时间：${item.startTime}")
            .setPositiveButton("确认预约") { _, _ -> performLiveAppointment(item, roomId) }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 通知宿主 MainActivity 同步直播间的预约状态
     */
    private fun updateMainActivityAppointmentStatus(roomId: String, isAppointed: Boolean) {
        (requireActivity() as? MainActivity)?.updateLiveRoomAppointmentStatus(roomId, isAppointed)
    }

    /**
     * A store package together with the URIs that launchMarketTarget tries for it, in order.
     */
    data class MarketTarget(val pkg: String, val uris: List<String>)
}
