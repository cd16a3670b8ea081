/*
 * Plays a web page video in a WebView and builds a quiz from server questions below it. The submit
 * button unlocks only when the page signals that playback has ended. That signal comes through the
 * JS bridge, or through an empty or error alert checked against the video's progress. A successful
 * answer submission starts a WeChat merchant-transfer request and then reports the watch record.
 * When the page asks for fullscreen, the player view moves into fullscreenVideoContainer with
 * overlay controls. Those controls poll the first video element every 500 ms, and
 * exitVideoFullscreen undoes every step. Across all these paths, a non-null customView is the
 * shared marker that fullscreen is active.
 */
package com.talvatec.live.activity.video

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityVideoBinding
import com.talvatec.live.model.VideoQuestion
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.talvatec.live.wxapi.WXPayEntryActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuikit.deskcommon.classicui.widget.message.SelectTextHelper

import java.util.Collections

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * State here is touched from main-thread callbacks, WebView JS callbacks and the JS bridge thread,
 * so every UI change from the bridge or the JS callbacks goes through runOnUiThread.
 */
class VideoActivity : BaseActivity<ActivityVideoBinding>() {
    /**
     * Assigned first in initView, because the screen-recording check right after it reads
     * apiConfig from it.
     */
    private lateinit var cache: AppCacheManager
    /**
     * Read from the "videoID" extra. When it is absent, the question and answer requests send an
     * empty string in its place.
     */
    private var videoId: String? = null
    /**
     * Stays null until the question request parses. Option listeners write each VideoQuestion's
     * answer in place, and the submit click sends this same list as the payload.
     */
    private var questions: List<VideoQuestion>? = null
    /**
     * Created only when at least one question arrives. Until then, enableSubmitButton finds
     * nothing to enable and the unlock signal is lost.
     */
    private var btnSubmit: Button? = null
    /**
     * Captured once in initView before any orientation change. exitVideoFullscreen writes it back
     * after forcing landscape.
     */
    private var originalOrientation: Int = 0
    /**
     * Set by onShowCustomView and toggleFullscreen. It is read by the auto-hide runnable,
     * onBackPressed and onWindowFocusChanged.
     */
    private var isFullscreen = false
    /**
     * Measured after the first layout pass. It stays 0 until then, and toggleFullscreen(false)
     * uses it as the WebView's top margin.
     */
    private var originalToolbarHeight: Int = 0
    /**
     * Non-null only between onShowCustomView and exitVideoFullscreen. Touch dispatch, back, pause
     * and destroy all use it as the test for "player is fullscreen".
     */
    private var customView: View? = null
    /**
     * Must be told once that the view was hidden, so the WebView takes its player back.
     * exitVideoFullscreen calls it and clears it.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    
    // 视频控制条相关
    private var controlsVisible = true
    /**
     * One main-looper handler carries both the auto-hide runnable and the progress runnable. Each
     * is removed by its own reference, so cancelling one leaves the other running.
     */
    private val controlHideHandler = Handler(Looper.getMainLooper())
    /**
     * Null whenever no hide is pending. cancelHideControls relies on that to skip removal.
     */
    private var hideControlsRunnable: Runnable? = null
    /**
     * The progress chain re-posts itself only while this field still holds a runnable. Clearing it
     * is how the chain stops.
     */
    private var updateProgressRunnable: Runnable? = null
    /**
     * Mirrors the last polled paused flag, inverted. It is not changed when the play button is
     * tapped.
     */
    private var isPlaying = true
    /**
     * Written from evaluateJavascript callbacks and read when an alert arrives. Both values are in
     * seconds and clamped to at least 0.
     */
    @Volatile
    private var lastVideoCurrentTimeSec: Double = 0.0
    @Volatile
    private var lastVideoDurationSec: Double = 0.0
    /**
     * Cleared each time a page finishes loading.
     */
    private var hasRetriedMainPage = false
    // 打开的视频页的域名，JS桥只接受该域名页面的消息
    private var pageHost: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_video
    }

    override fun initData() {

    }

    /**
     * Setup order matters: the cache must exist before the secure-window check, and the WebView
     * must be configured before loadUrl. The question request is sent in parallel with the page
     * load.
     */
    override fun initView() {
        cache = AppCacheManager.getInstance(this)
        // Hardware acceleration on the window lets the WebView's video surface render.
        // configureWebView also sets a hardware layer on the view itself.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        val apiConfig = cache.apiConfig
        // When the cached config disallows recording, FLAG_SECURE blocks screenshots and screen
        // capture of this window.
        if (!apiConfig.allowScreenRecording) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // 设置工具栏
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        // The toolbar arrow finishes the activity directly, without the fullscreen and history
        // steps that onBackPressed goes through.
        binding.toolbar.setNavigationOnClickListener { finish() }
        
        // 全屏控制条按钮
        binding.btnExitFullscreen?.setOnClickListener {
            exitVideoFullscreen()
        }
        
        binding.btnPlayPause?.setOnClickListener {
            togglePlayPause()
        }
        
        // Progress runs on a 0–1000 scale that matches the per-mille value the polling script
        // computes.
        binding.videoProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek. The poll sets progress programmatically with
                // fromUser false, so those updates never loop back into a seek.
                if (fromUser) {
                    seekVideo(progress)
                }
            }

            // Polling stops while the thumb is held, so a poll result cannot jump the thumb away
            // from the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                cancelUpdateProgress()
            }

            // Restarting goes through startUpdateProgress, which does nothing if fullscreen ended
            // during the drag.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                startUpdateProgress()
            }
        })
        
        // 控制条点击事件（点击控制条本身不切换显示）
        binding.fullscreenControls.setOnTouchListener { v, event ->
            // 如果点击的是退出全屏按钮，不处理，让按钮自己处理
            val btnExit = binding.btnExitFullscreen
            // The button's bounds are tested inclusively against the touch point. Both outcomes
            // return false, so this listener never consumes a touch.
            if (btnExit != null && btnExit.visibility == View.VISIBLE) {
                val x = event.x
                val y = event.y
                val btnX = btnExit.left
                val btnY = btnExit.top
                val btnWidth = btnExit.width
                val btnHeight = btnExit.height
                if (x >= btnX && x <= btnX + btnWidth && y >= btnY && y <= btnY + btnHeight) {
                    return@setOnTouchListener false // 让按钮自己处理点击
                }
            }
            false // 不消费事件，让事件继续传递，由点击监听器处理
        }

        // 确保fullscreenVideoContainer在最上层
        if (binding.fullscreenVideoContainer.parent is CoordinatorLayout) {
            binding.fullscreenVideoContainer.bringToFront()
        }
        
        // 初始化原始方向
        originalOrientation = requestedOrientation

        // Falls back to a fixed default when the "title" extra is missing.
        val title = intent.getStringExtra("title")
        videoId = intent.getStringExtra("videoID")
        // "video_url2" is used only when "video_url" is null or empty.
        var videoUrl = intent.getStringExtra("video_url")
        if (videoUrl.isNullOrEmpty()){
            videoUrl = intent.getStringExtra("video_url2")
        }

        // Collapses repeated slashes before both the host capture and the load, so pageHost comes
        // from the normalized URL.
        videoUrl = normalizeVideoUrl(videoUrl)

        binding.title.text = title?:"默认标题"
        val webView = binding.webviewVideo
        configureWebView(webView)
        // If no URL was given, nothing loads and pageHost stays null. Every bridge message is then
        // refused by the host check.
        if (!videoUrl.isNullOrEmpty()) {
            Log.d("VideoActivity", "开始加载URL: $videoUrl")
            // Records the host of the first page only. Later navigations keep this value, so the
            // bridge accepts messages only while the WebView shows that host.
            pageHost = Uri.parse(videoUrl).host
            binding.webviewVideo.loadUrl(videoUrl)
        }
        // The token is sent as a Bearer header. The request is made even without a videoId, with
        // an empty string instead.
        ApiClient.getApiService().getVideoQuestions("Bearer " + AppCacheManager.getInstance(
            applicationContext
        ).token, videoId?:"").enqueue(object : Callback<apiJModel> {
            override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                // An HTTP failure, a null body or a non-zero code leaves the question area empty
                // with no message.
                if (response.isSuccessful && response.body() != null) {
                    val code = response.body()!!.code
                    if (code == 0) {
                        val data = response.body()!!.data
                        if (data == null) {
                            return
                        }

                        try {
                            val gson = Gson()
                            // Gson has already deserialized data into a generic structure.
                            // Serializing it back to text and parsing with a TypeToken turns it
                            // into typed VideoQuestion objects.
                            val jsonStr = gson.toJson(data)

                            val listType = object : TypeToken<List<VideoQuestion>>() {}.type
                            // A JSON null parses to null, which is replaced by an empty list so
                            // the emptiness check below handles both cases.
                            questions = gson.fromJson<List<VideoQuestion>>(jsonStr, listType) ?: ArrayList()

                        } catch (e: JsonSyntaxException) {
                            Log.e("VideoActivity", "解析 VideoQuestion 失败", e)
                            questions = ArrayList()
                        } catch (e: ClassCastException) {
                            Log.e("VideoActivity", "数据类型转换失败", e)
                            questions = ArrayList()
                        }

                        // With no questions, the method returns before any view is added, so no
                        // submit button exists for this screen.
                        if (questions == null || questions!!.isEmpty()) { return }
                        // The button is added before the question rows, so it sits at the top of
                        // questionContainer.
                        addSubmitButton()
                        for (q in questions!!) {
                            val questionLayout = LinearLayout(applicationContext)
                            questionLayout.orientation = LinearLayout.VERTICAL
                            questionLayout.setPadding(0, SelectTextHelper.dp2px(10f), 0, SelectTextHelper.dp2px(10f))
                            val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            questionLayout.layoutParams = layoutParams

                            val title = TextView(applicationContext)
                            title.text = q.title
                            title.textSize = 16f  // 16sp
                            title.setPadding(0, 0, 0, SelectTextHelper.dp2px(10f))
                            title.setTextColor(ContextCompat.getColor(this@VideoActivity, R.color.text_primary))
                            questionLayout.addView(title)

                            // Any other type gets only its title row and no option view. Nothing
                            // in the UI can then change that question's answer.
                            when (q.type) {
                                1 -> {  // 单选题 - RadioGroup
                                    addSingleChoiceOptions(questionLayout, q)
                                }
                                2 -> {  // 多选题 - CheckBox
                                    addMultiChoiceOptions(questionLayout, q)
                                }
                            }
                            binding.questionContainer.addView(questionLayout)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                ToastUtil.warning(applicationContext, "网络错误: " + t.message)
            }


        })

        // Height is read in a post so it runs after layout, when the app bar has its measured
        // size.
        binding.appBarLayout.post {
            originalToolbarHeight = binding.appBarLayout.height
        }
    }

    // 调试面板：模拟微信转账回调，管理挂起记录
    private fun showMockTransferDialog(): Boolean {
        // Items 0 and 1 both broadcast success (errCode 0) and differ only in the mock flag. Item
        // 2 broadcasts cancel (errCode -2). Items 3 to 5 act on the cache directly.
        AlertDialog.Builder(this)
            .setTitle("模拟微信回调/挂起管理")
            .setItems(arrayOf("成功(覆盖)", "成功(仅广播)", "取消", "查看挂起", "清空挂起", "清空候选")) { _, which ->
                when (which) {
                    0, 1, 2 -> {
                        // 0、1 为成功，2 为取消
                        val errCode = if (which == 2) -2 else 0
                        // mock is false only for item 0, so only that choice broadcasts a result
                        // that is not flagged as simulated.
                        val mock = which != 0
                        try {
                            // The current videoId is stored as the pending candidate before the
                            // broadcast is sent. Cache exceptions are swallowed so the broadcast
                            // still goes out.
                            AppCacheManager.getInstance(applicationContext).setPendingCandidateVideoId(videoId)
                        } catch (e: Exception) { }
                        val intent = Intent(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE)
                        intent.putExtra("errCode", errCode)
                        // setPackage limits delivery to receivers in this app's own package.
                        intent.setPackage(packageName)
                        intent.putExtra("mock", mock)
                        sendBroadcast(intent)
                    }
                    3 -> {
                        try {
                            // The returned pending list is not shown anywhere; only the getter is
                            // called.
                            AppCacheManager.getInstance(applicationContext).getPendingClaimVideos()
                        } catch (e: Exception) { }
                    }
                    4 -> {
                        try {
                            AppCacheManager.getInstance(applicationContext).clearPendingClaimVideos()
                        } catch (e: Exception) { }
                    }
                    5 -> {
                        try {
                            // Writes an empty id as the candidate.
                            AppCacheManager.getInstance(applicationContext).setPendingCandidateVideoId("")
                        } catch (e: Exception) { }
                    }
                }
            }
            .show()
        return true
    }
    
    // WebView设置及全屏处理
    private fun configureWebView(webView: WebView) {
        // JavaScript and DOM storage are required by the player page and by the injected bridge
        // shim and control scripts below.
        webView.settings.apply {
            // 1. 开启JavaScript支持
            javaScriptEnabled = true
            // 2. 开启DOM存储
            domStorageEnabled = true
            // 3. 内容缩放至屏幕宽度
            loadWithOverviewMode = true
            useWideViewPort = true
            // 6. 支持缩放
            builtInZoomControls = true
            displayZoomControls = false
            // 7. 缩放控制条
            setSupportZoom(true)
            // 8. 设置文本编码
            defaultTextEncodingName = "utf-8"
            // 4. 关键：设置媒体播放行为 - 移除用户手势要求，允许视频自动播放和控制条显示
            setMediaPlaybackRequiresUserGesture(false)  // 移除用户手势要求
            // 5. 打开缓存策略
            cacheMode = WebSettings.LOAD_DEFAULT
            // 6. 开启数据库存储
            databaseEnabled = true
            domStorageEnabled = true
            // 7. 开启地理位置支持
            setGeolocationEnabled(true)
            // 8. 禁止文件访问
            setAllowFileAccess(false)
            setAllowContentAccess(false)
            // Compatibility mode lets an https page load some http resources, such as media,
            // instead of blocking every mixed request.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Appends a fixed marker to the stock user agent, so the page can detect it is running
            // inside this app.
            setUserAgentString(this.userAgentString + " MyApp/1.0")
        }

        // 开硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // The Chrome client owns fullscreen entry and exit, JS dialogs and console logging.
        // Dialogs return true so the WebView does not show its own.
        webView.webChromeClient = object : WebChromeClient() {
            // 打印控制台消息
            override fun onConsoleMessage(consoleMessage: ConsoleMessage):Boolean {
                Log.d("WebViewConsole", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId())
                return super.onConsoleMessage(consoleMessage)
            }
            
            // Routes to exitVideoFullscreen, which returns at once when customView is already
            // null, so a repeated hide request does nothing.
            override fun onHideCustomView() {
                // 退出视频全屏
                exitVideoFullscreen()
            }
            
            // An empty, "ERROR" or "undefined" alert (trimmed, case-insensitive) is read as a
            // possible end-of-playback hint. It is confirmed at once with no dialog shown, and the
            // progress check then decides whether to unlock the button.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult):Boolean {
                // 处理WebView中的alert调用
                Log.w("WebViewConsole", "JS alert: $message url=$url")
                // 检测空消息、alert(ERROR) 或 alert(undefined)，如果视频进度接近结尾则启用按钮
                val msg = message.trim()
                if (msg.isEmpty() || msg.equals("ERROR", ignoreCase = true) || msg.equals("undefined", ignoreCase = true)) {
                    handleErrorAlertWithProgressCheck(view)
                    result.confirm()
                    return true
                }
                
                // Page script stays blocked until the result is resolved. The dialog cannot be
                // cancelled, so OK is the only way out and confirm is always called.
                AlertDialog.Builder(this@VideoActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .show()
                return true
            }
            
            // Also non-cancelable, so exactly one of confirm or cancel reaches the page.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult):Boolean {
                // 处理WebView中的confirm调用
                AlertDialog.Builder(this@VideoActivity)
                    .setTitle("确认")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        result.cancel()
                    }
                    .setCancelable(false)
                    .show()
                return true
            }
            
            // A second show request while one view is already fullscreen only exits. The new view
            // and callback are dropped, so the page must ask again to go fullscreen.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // 进入视频全屏
                if (customView != null) {
                    // 如果已经在全屏状态，先退出
                    onHideCustomView()
                    return
                }
                
                // Both references are stored before any UI change. exitVideoFullscreen needs them
                // to hand the player back to the WebView.
                customView = view
                customViewCallback = callback
                
                // 将视频视图添加到全屏容器中
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                view.layoutParams = layoutParams
                binding.fullscreenVideoContainer.visibility = View.VISIBLE
                binding.fullscreenVideoContainer.bringToFront()
                // The player view fills the container through the MATCH_PARENT params.
                binding.fullscreenVideoContainer.addView(view, layoutParams)
                
                // 触摸视频视图时切换控制栏
                customView?.setOnTouchListener { v, event ->
                    Log.d("VideoActivity", "customView触摸事件: action=${event.action}")
                    if (event.action == MotionEvent.ACTION_UP) {
                        // 切换控制栏显示
                        toggleControlsVisibility()
                    }
                    false // 不消费事件，允许视频正常交互
                }
                
                // 在容器上也监听触摸事件
                binding.fullscreenVideoContainer.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (customView != null && event.action == MotionEvent.ACTION_UP) {
                            val x = event.x
                            val y = event.y
                            val videoLeft = customView!!.left
                            val videoTop = customView!!.top
                            val videoRight = customView!!.right
                            val videoBottom = customView!!.bottom
                            
                            // 如果点击位置在video区域内，不处理
                            val isOnVideo = x >= videoLeft && x <= videoRight && y >= videoTop && y <= videoBottom
                            if (!isOnVideo) {
                                // 点击位置不在视频区域，切换控制栏
                                toggleControlsVisibility()
                                return@setOnTouchListener true
                            }
                        }
                    }
                    false
                }
                
                // Controls start visible, matching controlsVisible = true. The auto-hide timer
                // scheduled below hides them after 3 s.
                binding.fullscreenControls.visibility = View.VISIBLE
                controlsVisible = true
                
                // 确保控制条显示在最上层
                binding.fullscreenControls.elevation = 100f // 设置较高的elevation
                binding.fullscreenControls.bringToFront() // 确保在最上层
                binding.fullscreenVideoContainer.requestLayout() // 重新布局，确保z-order正确

                // 启动更新进度
                startUpdateProgress()
                
                // 延迟一帧后再次确保控制条在最上层
                binding.fullscreenVideoContainer.post {
                    binding.fullscreenControls.bringToFront()
                    binding.fullscreenVideoContainer.invalidate()
                }
                
                // 确保视频的controls属性被设置（针对网页视频）- 分阶段尝试多次
                webView?.postDelayed({
                    (0..1000 step 200).forEach { delay ->
                        webView.postDelayed({
                            webView.evaluateJavascript("""
                                (function() {
                                    try {
                                        var videos = document.getElementsByTagName('video');
                                        for (var i = 0; i < videos.length; i++) {
                                            var video = videos[i];
                                            video.controls = true;
                                            video.setAttribute('controls', 'controls');
                                            // 移除controlsList限制，允许所有控制
                                            video.removeAttribute('controlsList');
                                        }
                                    } catch(e) {
                                        console.log('设置视频控制栏出错: ' + e.message);
                                    }
                                })();
                            """.trimIndent(), null)
                        }, delay.toLong())
                    }
                }, 300)
                
                // 启动自动隐藏控制条定时器
                scheduleHideControls()
                
                // 隐藏系统UI
                hideSystemUI()
                binding.appBarLayout.visibility = View.GONE
                // The inline WebView is hidden while its player view lives in the fullscreen
                // container.
                webView?.visibility = View.GONE
                
                // 切换为横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                isFullscreen = true
                Log.d("VideoActivity", "视频进入全屏模式")
            }
        }

        // 添加JavaScript接口（用于与H5交互）
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun handleJSBridgeMessage(handlerName: String, data: String) {
                Log.d("JSBridge", "接收到JSBridge消息 - 处理器: $handlerName, 数据: $data")
                // 只处理打开的视频页所在域名的消息（页面地址须在主线程读取）
                runOnUiThread {
                    // A message is processed only when a first page host was recorded and the page
                    // currently shown has that same host. Pages reached by later navigation to
                    // another host are refused and only logged.
                    if (pageHost != null && Uri.parse(webView.url ?: "").host == pageHost) {
                        processJSBridgeMessage(handlerName, data)
                    } else {
                        Log.w("JSBridge", "忽略非视频页发来的消息: $handlerName")
                    }
                }
            }
        }, "JSAndroidBridge")

        // Every navigation stays inside this WebView. Page load finishes trigger the bridge shim
        // and control injection, and some requests are answered locally.
        webView.webViewClient = object : WebViewClient() {


            // One second after each page finishes, two scripts are injected. The first defines
            // WebViewJavascriptBridge only when the page lacks one: its callHandler stringifies
            // object data and forwards it to JSAndroidBridge, and its registerHandler only logs,
            // so no native-to-page callbacks exist. The second forces controls on the video
            // elements present at that moment.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d("VideoActivity", "页面加载完成: $url")
                // Cleared on every finished load, including each page reached by navigation.
                hasRetriedMainPage = false

                // 在页面加载完成后注入JavaScript，监听WebViewJavascriptBridge或类似的通信机制
                // 如果页面使用平台特定的JavaScript SDK（如WebViewJavascriptBridge），
                // 可以在这里添加相应的JavaScript代码来调用这些SDK
                view.postDelayed({
                    // 首先尝试注入JavaScript Bridge支持
                    webView.evaluateJavascript("""
                        (function() {
                            try {
                                console.log('开始注入通信支持代码');

                                // 如果页面已有WebViewJavascriptBridge，则直接使用
                                if (typeof WebViewJavascriptBridge === 'undefined') {
                                    // 如果没有，创建一个简单的桥接对象
                                    window.WebViewJavascriptBridge = {
                                        callHandler: function(handlerName, data, responseCallback) {
                                            // 尝试通过Android接口向原生发送数据
                                            if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
                                                var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;
                                                window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
                                            } else {
                                                console.log('JSAndroidBridge not available');
                                            }
                                        },
                                        registerHandler: function(handlerName, callback) {
                                            // 注册处理器，仅记录日志
                                            console.log('Register handler: ' + handlerName);
                                        }
                                    };
                                    console.log('JavaScript Bridge支持已注入');
                                }

                                console.log('JavaScript Bridge和通信支持已注入完成');
                            } catch(e) {
                                console.log('注入通信支持代码时发生错误: ' + e.message);
                            }
                        })();
                    """.trimIndent(), null)

                    // 优化视频播放器控制栏
                    webView.evaluateJavascript("""
                        (function() {
                            try {
                                console.log('开始设置视频控制栏');
                                var videos = document.getElementsByTagName('video');
                                console.log('找到 ' + videos.length + ' 个视频元素');
                                
                                for (var j = 0; j < videos.length; j++) {
                                    var video = videos[j];
                                    
                                    // 1. 确保controls属性存在且为true
                                    video.controls = true;
                                    
                                    // 2. 设置controls属性（确保浏览器识别）
                                    video.setAttribute('controls', 'controls');
                                    
                                    // 3. 移除可能限制播放的属性
                                    video.removeAttribute('controlsList');
                                    
                                    // 4. 确保视频元素样式正确
                                    video.style.width = '100%';
                                    video.style.height = 'auto';
                                    
                                    // 5. 监听视频加载完成事件，确保控制栏显示
                                    video.addEventListener('loadedmetadata', function() {
                                        this.controls = true;
                                        this.setAttribute('controls', 'controls');
                                    });
                                    
                                    // 6. 如果视频已经加载，立即设置
                                    if (video.readyState >= 1) { // HAVE_METADATA
                                        video.controls = true;
                                        video.setAttribute('controls', 'controls');
                                    }
                                }
                                
                                console.log('视频控制栏设置完成');
                            } catch(e) {
                                console.log('设置视频控制栏出错: ' + e.message);
                            }
                        })();
                    """.trimIndent(), null)
                }, 1000)
            }

            // Only logs the error for any resource. The user sees nothing, and no reload is
            // attempted.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                val errorDescription = error.description
                val errorCode = error.errorCode
                Log.e("VideoActivity", "加载网页出错: $errorDescription (错误码: $errorCode)")
                
                // 检查是否是主框架请求
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    request.isForMainFrame
                }
            }
            
            // Fires for subresources as well as the main page. Only 5xx statuses show a toast; 4xx
            // statuses are just logged.
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                val statusCode = errorResponse.statusCode
                val url = request.url
                Log.e("VideoActivity", "HTTP错误: $statusCode URL: $url")
                
                runOnUiThread {
                    if (statusCode >= 500) {
                        Toast.makeText(this@VideoActivity, "服务器错误，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }


            // 拦截所有请求，禁用特定的视频质量上报请求
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                try {
                    val url = request.url.toString()
                    Log.d("VideoActivity", "拦截请求: $url")

                    // 拦截腾讯视频的质量上报请求
                    if (url.contains("rcgi.video.qq.com") || url.contains("web_report")) {
                        Log.d("VideoActivity", "拦截特定请求并返回空响应: $url")
                        // 返回空响应，假装请求成功但不执行任何操作
                        val emptyText = ""
                        val inputStream = emptyText.byteInputStream(Charsets.UTF_8)
                        // The stream is built from an empty string, so the page receives a
                        // zero-length body.
                        return WebResourceResponse("text/plain", "UTF-8", inputStream)
                    }

                    // 允许其他正常请求
                    return super.shouldInterceptRequest(view, request)
                } catch (e: Exception) {
                    Log.e("VideoActivity", "拦截请求时出错: ${e.message}", e)
                    return super.shouldInterceptRequest(view, request)
                }
            }

            // 在当前WebView中加载URL
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.d("VideoActivity", "加载URL: $url")
                view.loadUrl(url)
                return true
            }
            
            // Legacy callback; only logs.
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // 兼容旧版本API
                super.onReceivedError(view, errorCode, description, failingUrl)
                Log.e("VideoActivity", "加载网页出错 (旧API): $description URL: $failingUrl (错误码: $errorCode)")
            }
        }
    }

    /**
     * The callback runs first so the WebView takes its player back. Then the view is detached,
     * controls and both timers stop, and the inline WebView, orientation, system bars and app bar
     * are restored. A call while not fullscreen returns at once.
     */
    private fun exitVideoFullscreen() {
        if (customView == null) {
            return
        }
        
        try {
            // 先调用callback，让WebView知道全屏已退出
            val callback = customViewCallback
            if (callback != null) {
                callback.onCustomViewHidden()
                customViewCallback = null
            }
            
            // 保存引用以便后续清理
            val viewToRemove = customView
            // Cleared before removal, so any touch or timer that runs during cleanup already sees
            // fullscreen as inactive.
            customView = null
            
            // 清理全屏容器中的视图
            viewToRemove?.let { view ->
                try {
                    binding.fullscreenVideoContainer.removeView(view)
                } catch (e: IllegalArgumentException) {
                    // 视图可能已经被移除，忽略错误
                    Log.w("VideoActivity", "视图可能已被移除: ${e.message}")
                }
                binding.fullscreenVideoContainer.visibility = View.GONE
            }
            
            // 隐藏控制条并清理定时器
            binding.fullscreenControls.visibility = View.GONE
            // Both runnables are stopped so no hide or poll runs against the detached view.
            cancelHideControls()
            cancelUpdateProgress()
            
            // 恢复WebView显示
            binding.webviewVideo?.visibility = View.VISIBLE
            
            // 恢复原始方向
            requestedOrientation = originalOrientation
            
            // 恢复系统UI
            showSystemUI()
            binding.appBarLayout.visibility = View.VISIBLE
            
            isFullscreen = false
            Log.d("VideoActivity", "视频退出全屏模式")
        } catch (e: Exception) {
            // If cleanup fails partway, the state fields are still reset. Later calls then treat
            // fullscreen as over, and the bars and toolbar are brought back.
            Log.e("VideoActivity", "退出全屏模式时出错: ${e.message}", e)
            // 确保状态正确，即使出错也要清理
            customView = null
            customViewCallback = null
            isFullscreen = false
            try {
                binding.fullscreenVideoContainer.visibility = View.GONE
            } catch (e2: Exception) {
                Log.e("VideoActivity", "隐藏容器时出错: ${e2.message}")
            }
            
            // 即使出错也要恢复系统UI和工具栏
            showSystemUI()
            binding.appBarLayout.visibility = View.VISIBLE
        }
    }
    
    /**
     * 播放和暂停
     */
    private fun togglePlayPause() {
        // Acts only on the first video element. The play/pause icon is not changed here; it
        // follows the paused flag on the next 500 ms poll.
        binding.webviewVideo?.evaluateJavascript("""
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (videos.length > 0) {
                        var video = videos[0];
                        if (video.paused) {
                            video.play();
                        } else {
                            video.pause();
                        }
                    }
                } catch(e) {
                    console.log('切换播放/暂停失败: ' + e.message);
                }
            })();
        """.trimIndent(), null)
    }
    
    /**
     * 跳转视频
     */
    private fun seekVideo(progress: Int) {
        // Seeks are sent only when the progress bar exists in this layout.
        if (binding.videoProgress == null) return
        
        // progress is per-mille of duration. For example, with a 200 s video, progress 250 gives
        // 200 × 250 / 1000 = 50 s. An unknown (NaN) or zero duration becomes 0, so the seek goes
        // to 0.
        val seekScript = """
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (videos.length > 0) {
                        var video = videos[0];
                        var duration = video.duration || 0;
                        var seekTime = (duration * $progress / 1000);
                        video.currentTime = seekTime;
                    }
                } catch(e) {
                    console.log('跳转失败: ' + e.message);
                }
            })();
        """.trimIndent()
        
        binding.webviewVideo?.evaluateJavascript(seekScript, null)
    }
    
    /**
     * 切换控制条显示/隐藏
     * 注意：这个方法应该只在全屏模式下被调用
     */
    private fun toggleControlsVisibility() {
        // 检查控制栏是否存在且视频处于全屏模式
        if (binding.fullscreenControls == null || customView == null) {
            Log.d("VideoActivity", "toggleControlsVisibility: 条件不满足，返回")
            return
        }
        
        // 检查全屏容器是否可见（即是否在全屏模式）
        if (binding.fullscreenVideoContainer.visibility != View.VISIBLE) {
            Log.d("VideoActivity", "toggleControlsVisibility: 条件不满足，返回")
            return
        }
        
        // Showing the controls restarts the 3 s auto-hide. Hiding them cancels the pending hide,
        // so it cannot fire on already-hidden controls.
        controlsVisible = !controlsVisible
        binding.fullscreenControls.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        Log.d("VideoActivity", "切换控制栏显示: $controlsVisible")
        if (controlsVisible) {
            // 显示时再次确保在最上层
            binding.fullscreenControls.elevation = 100f
            binding.fullscreenControls.bringToFront()
            binding.fullscreenVideoContainer.requestLayout()
            binding.fullscreenVideoContainer.invalidate()
            scheduleHideControls()
        } else {
            // 隐藏时，取消自动隐藏定时器
            cancelHideControls()
        }
    }
    
    /**
     * 安排自动隐藏控制条
     */
    private fun scheduleHideControls() {
        // Cancelling first keeps at most one hide pending. Every call restarts the full 3 s
        // countdown from now.
        cancelHideControls()
        hideControlsRunnable = Runnable {
            // Checked when the runnable fires, because fullscreen may have ended or the user may
            // have hidden the controls during the 3 s wait.
            if (controlsVisible && isFullscreen) {
                binding.fullscreenControls.visibility = View.GONE
                controlsVisible = false
            }
        }
        controlHideHandler.postDelayed(hideControlsRunnable!!, 3000) // 3秒后自动隐藏
    }
    
    /**
     * 取消自动隐藏
     */
    private fun cancelHideControls() {
        hideControlsRunnable?.let {
            controlHideHandler.removeCallbacks(it)
            hideControlsRunnable = null
        }
    }
    
    /**
     * 启动更新进度
     */
    private fun startUpdateProgress() {
        // Cancelling first stops two poll chains from running at once. The chain starts only while
        // the fullscreen player is showing.
        cancelUpdateProgress()
        if (customView == null || binding.fullscreenVideoContainer.visibility != View.VISIBLE) {
            return
        }
        
        updateProgressRunnable = object : Runnable {
            override fun run() {
                updateVideoProgress()
                // The field is re-read on every tick, so cancelUpdateProgress setting it to null
                // ends the chain after the current tick.
                updateProgressRunnable?.let {
                    controlHideHandler.postDelayed(it, 500) // 每500ms更新一次
                }
            }
        }
        // The first tick runs on the next loop pass rather than after 500 ms, so the time shows
        // almost at once.
        controlHideHandler.post(updateProgressRunnable!!)
    }
    
    /**
     * 取消更新进度
     */
    private fun cancelUpdateProgress() {
        updateProgressRunnable?.let {
            controlHideHandler.removeCallbacks(it)
            updateProgressRunnable = null
        }
    }
    
    /**
     * 更新视频进度
     */
    private fun updateVideoProgress() {
        // Each missing control view ends the update silently, since some layouts may not include
        // them.
        val webView = binding.webviewVideo ?: return
        val progressBar = binding.videoProgress ?: return
        val timeText = binding.tvTime ?: return
        
        // The script returns a JSON string. evaluateJavascript hands its result back JSON-encoded,
        // so the callback receives that string wrapped in quotes with its inner quotes escaped.
        webView.evaluateJavascript("""
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (videos.length > 0) {
                        var video = videos[0];
                        var currentTime = video.currentTime || 0;
                        var duration = video.duration || 0;
                        var paused = video.paused;
                        var progress = duration > 0 ? (currentTime / duration * 1000) : 0;
                        return JSON.stringify({
                            currentTime: currentTime,
                            duration: duration,
                            progress: progress,
                            paused: paused
                        });
                    }
                    return null;
                } catch(e) {
                    return null;
                }
            })();
        """.trimIndent()) { result ->
            try {
                // A page with no video returns null, which arrives as the text "null" and is
                // skipped.
                if (result != null && result != "null" && result != "\"null\"") {
                    // Strips the outer quotes and unescapes \" only. For example,
                    // "{\"currentTime\":12.5}" becomes {"currentTime":12.5}. Other escape
                    // sequences are left as they are.
                    val jsonStr = if (result.startsWith("\"") && result.endsWith("\"")) {
                        result.substring(1, result.length - 1).replace("\\\"", "\"")
                    } else {
                        result
                    }
                    val json = JSONObject(jsonStr)
                    val currentTime = json.optDouble("currentTime", 0.0)
                    val duration = json.optDouble("duration", 0.0)
                    // optInt truncates the per-mille double. For example, 12.5 s of a 50 s video
                    // gives 250.
                    val progress = json.optInt("progress", 0)
                    val paused = json.optBoolean("paused", false)

                    // 缓存最近一次播放进度，供其他回调（如 MIUI alert("ERROR")）使用
                    this@VideoActivity.lastVideoCurrentTimeSec = max(0.0, currentTime)
                    this@VideoActivity.lastVideoDurationSec = max(0.0, duration)

                    runOnUiThread {
                        progressBar.progress = progress
                        // Seconds are converted to milliseconds for formatTime. For example, 75.4
                        // s becomes 75400 ms and shows as "01:15".
                        timeText.text = "${formatTime((currentTime * 1000).toLong())} / ${formatTime((duration * 1000).toLong())}"
                        binding.btnPlayPause?.let {
                            isPlaying = !paused
                            it.setImageResource(
                                if (paused) android.R.drawable.ic_media_play 
                                else android.R.drawable.ic_media_pause
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("VideoActivity", "解析视频进度失败: ${e.message}", e)
            }
        }
    }
    
    // 格式化时间
    private fun formatTime(milliseconds: Long): String {
        // Zero or negative input gives "00:00". Hours appear only from one hour up: 3725000 ms is
        // 3725 s, which is 1 h, 2 min, 5 s, shown as "01:02:05".
        if (milliseconds <= 0) return "00:00"
        val totalSeconds = milliseconds / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }
    
    private fun hideSystemUI() {
        // 隐藏状态栏和导航栏
        val decorView = window.decorView
        // The new flags are ORed into the existing ones. IMMERSIVE_STICKY lets a swipe show the
        // bars briefly, and onWindowFocusChanged re-hides them.
        decorView.systemUiVisibility = decorView.systemUiVisibility or (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
        supportActionBar?.hide()
    }
    
    private fun showSystemUI() {
        // 显示状态栏和导航栏
        val decorView = window.decorView
        // Only the three hiding flags are cleared. The LAYOUT_* flags set on entry stay set, so
        // the content keeps its full-window layout.
        decorView.systemUiVisibility = decorView.systemUiVisibility and
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN).inv()
        supportActionBar?.show()
    }

    /**
     * 切换横屏全屏布局
     */
    private fun toggleFullscreen(isFullscreen: Boolean) {
        // Does nothing when the requested state already holds. Entering drops the scrolling
        // behavior and top margin; leaving restores them, using originalToolbarHeight as the
        // margin.
        if (this.isFullscreen == isFullscreen) return
        // The WebView's layout params must be CoordinatorLayout params, or this cast throws.
        val layoutParams = binding.webviewVideo.layoutParams as CoordinatorLayout.LayoutParams
        this.isFullscreen = isFullscreen
        if (isFullscreen) {
            hideSystemUI()
            binding.appBarLayout.visibility = View.GONE
            layoutParams.behavior = null
            layoutParams.topMargin = 0
        } else {
            showSystemUI()
            binding.appBarLayout.visibility = View.VISIBLE
            layoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
            layoutParams.topMargin = originalToolbarHeight
        }
    }


    // 添加提交按钮
    private fun addSubmitButton() {
        // The button starts disabled with a waiting label. Only enableSubmitButton, triggered by
        // an end-of-playback signal, turns it on.
        btnSubmit = Button(this)
        btnSubmit!!.text = "请先完成观看"
        val buttonParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SelectTextHelper.dp2px(44f))
        btnSubmit!!.layoutParams = buttonParams
        btnSubmit!!.setBackgroundResource(R.drawable.video_submit_button_background)
        btnSubmit!!.setTextColor(Color.WHITE)
        btnSubmit!!.isAllCaps = false
        btnSubmit!!.textSize = 16f
        btnSubmit!!.setPadding(SelectTextHelper.dp2px(16f), 0, SelectTextHelper.dp2px(16f), 0)

        // 默认禁用按钮，等待视频播放完成
        btnSubmit!!.isEnabled = false

        btnSubmit!!.setOnClickListener { v: View? ->
            if (questions == null) return@setOnClickListener

            // 检查是否所有问题都已回答
            var allAnswered = true
            for (q in questions!!) {
                // Every question needs a non-empty answer. A single empty one blocks the whole
                // submission with a warning.
                if (q.answer.isEmpty()) {
                    allAnswered = false
                    break
                }
            }

            if (!allAnswered) {
                ToastUtil.warning(applicationContext, "请先回答问题！")
                return@setOnClickListener
            }

            // 提交答案到服务器，答复前不能再次提交
            btnSubmit!!.isEnabled = false
            ApiClient.getApiService().videoAnswer("Bearer " + AppCacheManager.getInstance(applicationContext).token, videoId?:"", questions!!).enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    btnSubmit?.isEnabled = true
                    if (response.isSuccessful && response.body() != null) {
                        val code = response.body()!!.code
                        if (code == 0) {
                            val data = response.body()!!.data
                            if (data == null) {
                                return
                            }
                            try {
                                val gson = Gson()
                                val dataString = gson.toJson(data)
                                // The data is serialized back to text and parsed as a JSONObject.
                                // A non-object value throws JSONException, which is caught and
                                // logged below.
                                handleMerchantTransfer(JSONObject(dataString))
                            } catch (e: JsonSyntaxException) {
                                Log.e("VideoActivity", "解析 VideoQuestion 失败", e)
                                // On these parse failures, questions is replaced with an empty
                                // list.
                                questions = ArrayList()
                            } catch (e: ClassCastException) {
                                Log.e("VideoActivity", "数据类型转换失败", e)
                                questions = ArrayList()
                            }catch (e: JSONException){
                                Log.e("VideoActivity", "数据类型转换失败", e)

                            }
                        } else {
                            // A non-zero code shows the server's message. An HTTP failure or a
                            // null body shows nothing.
                            ToastUtil.warning(applicationContext, response.body()!!.message)
                        }
                    }
                }


                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    btnSubmit?.isEnabled = true
                    ToastUtil.warning(applicationContext, "网络错误: " + t.message)
                }
            })
        }

        binding.questionContainer.addView(btnSubmit)
    }

    // 添加多选题选项处理
    private fun addMultiChoiceOptions(parent: LinearLayout, question: VideoQuestion) {
        val optionsContainer = LinearLayout(this)
        optionsContainer.orientation = LinearLayout.VERTICAL
        
        // With null or empty choices, the question keeps its title but gets no option views.
        val choices = question.choices ?: return
        if (choices.isEmpty()) return

        for (choice in choices) {
            val checkBox = CheckBox(this)
            checkBox.text = choice.value
            checkBox.textSize = 14f  // 14sp
            checkBox.setPadding(0, SelectTextHelper.dp2px(5f), 0, SelectTextHelper.dp2px(5f))
            checkBox.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
            checkBox.tag = choice.value  // 存储选项值
            
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                val value = buttonView.tag as? String ?: return@setOnCheckedChangeListener
                if (value.isEmpty()) return@setOnCheckedChangeListener
                // The first character of the choice text is the answer key. For example, "B. Blue"
                // yields "B". Unchecking removes that key again.
                val key = value.substring(0, 1)
                updateMultiChoiceAnswer(question, key, isChecked)
            }

            optionsContainer.addView(checkBox)
        }

        parent.addView(optionsContainer)
    }
    
    // 添加单选题选项处理（使用 RadioGroup）
    private fun addSingleChoiceOptions(parent: LinearLayout, question: VideoQuestion) {
        // Only one radio button can be checked at a time, so a new pick replaces the stored
        // answer.
        val radioGroup = RadioGroup(this)
        radioGroup.orientation = RadioGroup.VERTICAL
        
        val choices = question.choices ?: return
        if (choices.isEmpty()) return

        for (choice in choices) {
            // 使用RadioButton，RadioGroup会自动确保只有一个被选中
            val radioButton = RadioButton(this)
            radioButton.text = choice.value
            radioButton.textSize = 14f  // 14sp
            radioButton.setPadding(0, SelectTextHelper.dp2px(5f), 0, SelectTextHelper.dp2px(5f))
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
            radioButton.tag = choice.value  // 存储选项值
            
            radioGroup.addView(radioButton)
        }
        
        // 使用RadioGroup的选择监听器，自动处理单选逻辑
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<View>(checkedId) as? RadioButton ?: return@setOnCheckedChangeListener
            val value = checkedRadioButton.tag?.toString() ?: return@setOnCheckedChangeListener
            if (value.isEmpty()) return@setOnCheckedChangeListener
            
            // 取第一个字符作为答案标识
            val answer = value.substring(0, 1)
            question.answer = answer
        }

        parent.addView(radioGroup)
    }
    
    /**
     * 处理 ERROR 对话框：检查视频是否已播放完成，如果已完成则启用提交按钮
     */
    private fun handleErrorAlertWithProgressCheck(webView: WebView) {
        // First tries the progress cached by fullscreen polling. If that does not show the end, it
        // asks the page for the first video's state and judges from the reply.
        if (isLikelyPlaybackFinishedByProgress()) {
            enableSubmitButton("MIUI alert(ERROR)+cachedNearEnd")
            return
        }

        webView.evaluateJavascript(
            """
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (!videos || videos.length === 0) return null;
                    var v = videos[0];
                    var currentTime = v.currentTime || 0;
                    var duration = v.duration || 0;
                    var ended = !!v.ended;
                    return JSON.stringify({currentTime: currentTime, duration: duration, ended: ended});
                } catch(e) {
                    return null;
                }
            })();
            """.trimIndent()
        ) { result ->
            try {
                // No video element, or a script error, arrives as null. The button is then left as
                // it is.
                if (result == null || result == "null" || result == "\"null\"") {
                    Log.w("PlayerDetect", "alert(ERROR) active-check no video state")
                    return@evaluateJavascript
                }

                val jsonStr = if (result.startsWith("\"") && result.endsWith("\"")) {
                    result.substring(1, result.length - 1).replace("\\\"", "\"")
                } else {
                    result
                }
                val json = JSONObject(jsonStr)
                val currentTime = max(0.0, json.optDouble("currentTime", 0.0))
                val duration = max(0.0, json.optDouble("duration", 0.0))
                val endedByApi = json.optBoolean("ended", false)

                this@VideoActivity.lastVideoCurrentTimeSec = currentTime
                this@VideoActivity.lastVideoDurationSec = duration

                val remain = duration - currentTime
                // A positive duration is required, because an unknown duration becomes 0. For
                // example, with duration 300 and current time 299, 1 s remains, which is at most
                // 1.2, so the video counts as ended; at 298, 2 s remain and it does not.
                val nearEnd = duration > 0 && remain <= ERROR_AS_END_REMAINING_THRESHOLD_SEC
                Log.w(
                    "PlayerDetect",
                    "alert(ERROR) active-check progress=${currentTime}/${duration}, ended=${endedByApi}, nearEnd=${nearEnd}"
                )

                // The video's own ended flag counts even when the progress numbers do not put it
                // near the end.
                if (endedByApi || nearEnd) {
                    enableSubmitButton("MIUI alert(ERROR)+activeCheck")
                }
            } catch (e: Exception) {
                Log.e("PlayerDetect", "alert(ERROR) active-check parse failed", e)
            }
        }
    }

    // 添加多选框答案更新方法
    private fun updateMultiChoiceAnswer(question: VideoQuestion, value: String, isChecked: Boolean) {
        // Keys are kept as a comma-joined string in check order. For example, "A,C" plus B gives
        // "A,C,B", and then unchecking A gives "C,B". A duplicate check is ignored.
        val currentAnswer: CharSequence = question.answer
        val answerList = java.util.ArrayList<String>()
        // 解析当前答案
        if (currentAnswer.isNotEmpty()) {
            val splitAns: Array<String> =
                currentAnswer.split(",").toTypedArray()
            Collections.addAll(answerList, *splitAns)
        }

        // 根据选择状态更新答案列表
        if (isChecked) {
            if (!answerList.contains(value)) {
                answerList.add(value)
            }
        } else {
            answerList.remove(value)
        }

        // 重新构建答案字符串
        val resultAnswer = StringBuilder()
        for (i in answerList.indices) {
            resultAnswer.append(answerList[i])
            if (i < answerList.size - 1) {
                resultAnswer.append(",")
            }
        }

        question.answer = resultAnswer.toString()
    }

    // 重载dispatchTouchEvent - 只在全屏模式下处理触摸事件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Children get the touch first. Only touches that no view handled, while the fullscreen
        // player is showing, toggle the controls.
        val handled = super.dispatchTouchEvent(ev)
        // 如果视频在全屏模式下，没有视图接收的触摸显示/隐藏控制栏（视频视图收到的由它的触摸监听切换）
        if (!handled && customView != null && binding.fullscreenVideoContainer.visibility == View.VISIBLE) {
            // Only ACTION_UP toggles, so one tap toggles once.
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    Log.d("VideoActivity", "dispatchTouchEvent: ACTION_UP, 切换控制栏")
                    // 使用post延迟执行，避免阻塞事件分发
                    Handler(Looper.getMainLooper()).postDelayed({
                        toggleControlsVisibility()
                    }, 100)
                }
            }
        }
        return handled
    }

    /**
     * Checks run in order: leave the player fullscreen, then leave the landscape layout and force
     * portrait, then go back in WebView history, and only then close the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 如果视频在全屏模式，先退出全屏
        if (customView != null && binding.fullscreenVideoContainer.visibility == View.VISIBLE) {
            exitVideoFullscreen()
            return
        }
        
        // 如果视频在全屏模式（通过横屏方式），先退出全屏
        if (isFullscreen) {
            toggleFullscreen(false)
            // 切换回竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else if (binding.webviewVideo.canGoBack()) {
            binding.webviewVideo.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Both timers are cancelled before the WebView is torn down, so no queued script call runs
        // against a destroyed view.
        super.onDestroy()
        // 清理定时器
        cancelHideControls()
        cancelUpdateProgress()
        
        // 关闭Activity时，如果视频在全屏模式，先退出全屏
        if (customView != null) {
            try {
                // Gives the player back to the WebView first, so the custom view is detached
                // before destruction.
                exitVideoFullscreen()
            } catch (e: Exception) {
                Log.e("VideoActivity", "onDestroy时退出全屏出错: ${e.message}", e)
            }
        }
        
        // 清理WebView资源
        try {
            // 从父容器中移除WebView
            val parent = binding.webviewVideo.parent
            // The WebView is detached from its parent before destroy, and destroy comes last,
            // because the WebView must not be used after it.
            if (parent is ViewGroup) {
                parent.removeView(binding.webviewVideo)
            }
            
            // 暂停WebView
            binding.webviewVideo.onPause()
            
            // 停止加载并清理
            binding.webviewVideo.loadUrl("about:blank")
            binding.webviewVideo.clearHistory()
            // Passing true also deletes the disk cache files.
            binding.webviewVideo.clearCache(true)
            binding.webviewVideo.clearFormData()
            
            // 销毁WebView
            binding.webviewVideo.destroy()
        } catch (e: Exception) {
            Log.e("VideoActivity", "销毁WebView时出错: ${e.message}", e)
        }
    }

    /**
     * Pauses WebView media and script timers, and leaves fullscreen, so the player is back inline
     * when the activity resumes.
     */
    override fun onPause() {
        super.onPause()
        // 暂停时通知WebView暂停视频播放
        binding.webviewVideo.onPause()
        // 如果视频在全屏模式，退出全屏以清理资源
        if (customView != null) {
            exitVideoFullscreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // 恢复时通知WebView恢复
        binding.webviewVideo.onResume()
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 当窗口重新获得焦点时，如果视频在全屏模式，重新隐藏系统UI
        if (hasFocus && isFullscreen) {
            // Focus can come back after a dialog or the notification shade. The immersive flags
            // are re-applied only while isFullscreen is set.
            hideSystemUI()
        }
    }

    private fun handleClosePage() {
        Log.d("ClosePage", "接收关闭页面指令")
        // The finish is posted to the main thread, so the method can be called from a bridge
        // thread.
        runOnUiThread { finish() }
    }

    /**
     * The data argument is ignored. Only the handler name is logged and shown in a toast.
     */
    private fun handleUnknownJSHandler(handlerName: String, data: JSONObject) {
        Log.w("JSBridge", "收到未知JS处理器: $handlerName")
        showToast("未知JS操作: $handlerName")
    }

    private fun handleShowToast(data: JSONObject) {
        // optString gives an empty string for a missing key, so the empty check covers both an
        // absent and a blank message.
        val message = data.optString("message")
        if (!message.isEmpty()) {
            showToast(message)
        }
    }

    private fun handleUpdateTitle(data: JSONObject) {
        val title = data.optString("title")
        if (!title.isEmpty()) {
            // The title is set on the main thread, because bridge handlers may run off it.
            runOnUiThread(Runnable { binding.title.setText(title) })
        }
    }

    /**
     * Reads "videoId" and "watchRecordId" from the JSON. The request is sent only when videoId is
     * non-empty, and an empty record id is still sent. A toast appears only for HTTP success with
     * code 0.
     */
    private fun handleWatchPoint(data: JSONObject) {
        val videoId = data.optString("videoId", "")
        val watchId = data.optString("watchRecordId", "")
        
        if (videoId.isNotEmpty()){
            ApiClient.getApiService().watchVideo("Bearer " + AppCacheManager.getInstance(applicationContext).token, videoId, watchId).enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    Log.i("watchVideo", response.message())
                    if (response.isSuccessful && response.body()?.code == 0) {
                        ToastUtil.warning(applicationContext, "权益已经发放" )
                    }
                }

                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    ToastUtil.warning(applicationContext, "网络错误: " + t.message)
                }
            })
        }
    }

    /**
     * Posts to the main thread, so it can be called from the JS bridge thread and from network
     * callbacks alike.
     */
    private fun showToast(message: String) {
        runOnUiThread(Runnable {
            Toast.makeText(
                this,
                message,
                Toast.LENGTH_SHORT
            ).show()
        })
    }

    // 处理商家转账
    internal fun handleMerchantTransfer(transferData: JSONObject?) {
        // A null payload is reported with a toast and logged, and nothing is sent.
        if (transferData == null) {
            Log.e("MerchantTransfer", "转账数据为空")
            showToast("转账数据为空")
            return
        }

        // The API is created with signature checking enabled, using the app id from APPUtils.
        val wxApi = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID,true)

        // 检查微信版本支持
        val wxSdkVersion = wxApi.getWXAppSupportAPI()
        // The installed WeChat must report a support level of at least the SDK's
        // open-business-view constant. Otherwise the user is asked to upgrade.
        if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.OPEN_BUSINESS_VIEW_SDK_INT) {
            // 构造微信开放标记 query
            val query = "mchId=" + Uri.encode(transferData.optString("mchId", "")) +
                    "&appId=" + Uri.encode(transferData.optString("appid", "")) +
                    "&package=" + Uri.encode(transferData.optString("package", ""))

            // 调用微信 SDK 业务开放标记
            val req = WXOpenBusinessView.Req()
            req.businessType = "requestMerchantTransfer"
            req.query = query
            // sendReq returning true only means the request reached WeChat, not that the transfer
            // finished.
            val sent = wxApi.sendReq(req)

            Log.i("watchVideo", transferData.toString())
            if (sent){
                // The same server payload is passed on, so its "videoId" and "watchRecordId"
                // fields decide whether the watch report is sent.
                this.handleWatchPoint(transferData)
            }

        } else {
            showToast("请升级微信")
        }
    }

    /**
     * The threshold is shared by the cached-progress check and the live check of the video
     * element.
     */
    private companion object {
        // 剩余时长不超过该秒数时视为已播放完毕
        private const val ERROR_AS_END_REMAINING_THRESHOLD_SEC = 1.2
    }

    private fun isLikelyPlaybackFinishedByProgress(): Boolean {
        // A duration of 0, meaning nothing cached yet or an unknown duration, never counts as
        // finished.
        val duration = lastVideoDurationSec
        if (duration <= 0.0) return false
        // Remaining time is clamped at 0, so a current time past the duration still counts. For
        // example, 120.0 − 119.0 = 1.0 ≤ 1.2 returns true.
        val remaining = max(0.0, duration - lastVideoCurrentTimeSec)
        return remaining <= ERROR_AS_END_REMAINING_THRESHOLD_SEC
    }

    private fun enableSubmitButton(reason: String) {
        // Runs on the main thread because the callers include JS bridge and evaluateJavascript
        // callbacks.
        runOnUiThread {
            btnSubmit?.also { button ->
                if (!button.isEnabled) {
                    button.text = "☝☝☝"
                    button.isEnabled = true
                    // Skips the state-change animation, so the enabled look appears at once.
                    button.jumpDrawablesToCurrentState()
                    button.invalidate()
                    Log.i("PlayerDetect", "button enabled, reason=$reason")
                }
            }
        }
    }

    private fun normalizeVideoUrl(raw: String?): String? {
        // Null, empty or blank input is returned unchanged.
        if (raw.isNullOrBlank()) return raw
        val normalized = Regex("(?<!:)//+").replace(raw, "/")
        if (normalized != raw) {
            Log.w("VideoActivity", "视频URL已规范化: $raw -> $normalized")
        }
        return normalized
    }

    // 处理JSBridge消息
    private fun processJSBridgeMessage(handlerName: String, data: String) {
        // The data must be a JSON object text, since it is parsed before the handler name is
        // checked. So ("videoEnded", "done") throws, shows a toast and does not unlock the button.
        Log.i("JSBridge", "处理JSBridge消息 - 处理器: $handlerName")

        try {
            val json = JSONObject(data)

            // code 为 0 或收到 videoEnded 时启用按钮
            val code = json.optInt("code", -1)
            if (code == 0 || handlerName.equals("videoEnded", ignoreCase = true)) {
                enableSubmitButton("JSBridge:$handlerName")
                Log.i("PlayerDetect", "video complete -> button enabled")
                return
            }

            // playerDetect 仅记录日志
            if (handlerName.equals("playerDetect", ignoreCase = true)) {
                Log.i("PlayerDetect", "detect: $data")
                return
            }

        } catch (e: JSONException) {
            Log.e("JSBridge", "JSBridge数据解析失败: $data", e)
            showToast("JSBridge数据格式错误")
        }
    }

}
