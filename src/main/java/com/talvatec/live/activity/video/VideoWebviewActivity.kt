/*
 * Plays a web video page in a WebView and takes over the page's own fullscreen request. When the
 * page's player asks for fullscreen, its view moves into a fullscreen container, the system bars
 * and app bar are hidden, the screen is forced to landscape, and an overlay of play/pause, seek
 * bar and time label controls the first video element through injected JavaScript. One main-thread
 * handler runs two repeating tasks: a 3-second auto-hide for the overlay and a 500 ms progress
 * poll. Both stop when fullscreen ends. After each page load a JavaScript shim forwards page calls
 * to a native bridge object, which accepts messages only from the host of the opened URL and
 * dispatches them by handler name. Pausing the activity leaves fullscreen, and destroying it tears
 * down the WebView.
 */
package com.talvatec.live.activity.video

import android.app.AlertDialog
import android.content.pm.ActivityInfo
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
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityVideoWebviewBinding
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every view is reached through binding with a non-null assertion, so each method here assumes the
 * binding exists for the whole life of the activity.
 */
class VideoWebviewActivity : BaseActivity<ActivityVideoWebviewBinding>() {

    /**
     * Carries both the overlay auto-hide task and the progress poll, so both run on the UI thread.
     * Each is removed by reference through the runnable stored in its own field.
     */
    private val mControlHideHandler = Handler(Looper.getMainLooper())
    /**
     * Set to true by onShowCustomView and by toggleFullscreen. While it is true,
     * onWindowFocusChanged keeps re-hiding the system bars and the auto-hide task is allowed to
     * act.
     */
    private var isFullscreen = false
    /**
     * Tracks whether the overlay is shown. toggleControlsVisibility flips it and the auto-hide
     * task sets it to false.
     */
    private var controlsVisible = true
    /**
     * Mirrors the page video's paused flag. Each progress poll refreshes it.
     */
    private var isPlaying = true
    /**
     * Non-null exactly while the page's player view sits in the fullscreen container. It is the
     * main guard for every fullscreen-only action.
     */
    private var customView: View? = null
    /**
     * Handed over by the WebChromeClient on entry. It is invoked once on exit so the page takes
     * its player back inline, then cleared so it is never called twice.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Captured in initView and restored by exitVideoFullscreen, undoing the forced landscape.
     */
    private var originalOrientation: Int = 0
    /**
     * Assigned first thing in initView. Any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cache:AppCacheManager
    // 打开的视频页的域名，JS桥只接受该域名页面的消息
    private var pageHost: String? = null

    // 隐藏系统UI（全屏模式）
    private fun hideSystemUI() {
        // ORs the immersive flags into the current ones, so flags already set stay set. With
        // IMMERSIVE_STICKY, bars swiped in by the user hide again on their own.
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        // 隐藏ActionBar
        supportActionBar?.hide()
    }

    // 显示系统UI（退出全屏）
    private fun showSystemUI() {
        val decorView = window.decorView
        // Clears only the sticky, hide-navigation and fullscreen flags. The LAYOUT_* flags set by
        // hideSystemUI remain on the decor view.
        decorView.systemUiVisibility = (decorView.systemUiVisibility
                and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
                and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                and View.SYSTEM_UI_FLAG_FULLSCREEN.inv())
        // 显示ActionBar
        supportActionBar?.show()
    }

    // 安排控制栏隐藏
    private fun scheduleHideControls() {
        // Cancelling first means at most one hide is ever pending, and each call restarts the
        // 3-second countdown from zero.
        cancelHideControls()
        val runnable = Runnable {
            // Rechecked when the task runs because state can change during the delay, for example
            // after leaving fullscreen or after the user already hid the overlay.
            if (controlsVisible && isFullscreen) {
                binding!!.fullscreenControls.visibility = View.GONE
                controlsVisible = false
            }
        }
        // Stored so cancelHideControls can remove exactly this runnable.
        hideControlsRunnable = runnable
        mControlHideHandler.postDelayed(runnable, 3000) // 3秒后隐藏
    }

    // 取消控制栏隐藏任务
    private fun cancelHideControls() {
        // removeCallbacks needs the same Runnable instance. Clearing the field afterwards makes a
        // second cancel a no-op.
        hideControlsRunnable?.let {
            mControlHideHandler.removeCallbacks(it)
        }
        hideControlsRunnable = null
    }

    // 可延迟隐藏的任务
    private var hideControlsRunnable: Runnable? = null

    // 切换控制栏可见性
    private fun toggleControlsVisibility() {
        // Acts only while a player view is shown in the visible container. Taps routed here from
        // the touch listeners or dispatchTouchEvent are ignored otherwise.
        if (customView == null || binding!!.fullscreenVideoContainer.visibility != View.VISIBLE) {
            Log.d("VideoWebviewActivity", "toggleControlsVisibility: 条件不满足，返回")
            return
        }
        
        controlsVisible = !controlsVisible
        binding!!.fullscreenControls.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        
        Log.d("VideoWebviewActivity", "切换控制栏显示: $controlsVisible")
        
        if (controlsVisible) {
            // 显示控制栏时，确保它在最上层
            binding!!.fullscreenControls.elevation = 100f
            // Moves the overlay to the end of its parent's child order so it draws last. The
            // container is then relaid out and redrawn so the new order shows at once.
            binding!!.fullscreenControls.bringToFront()
            binding!!.fullscreenVideoContainer.requestLayout()
            binding!!.fullscreenVideoContainer.invalidate()
            // Showing the overlay restarts the 3-second auto-hide. Hiding it cancels the pending
            // task so nothing acts on the already-hidden state.
            scheduleHideControls()
        } else {
            cancelHideControls()
        }
    }

    // 更新进度条
    private fun startUpdateProgress() {
        // Cancelling first keeps a single poll chain, so a repeated call restarts the 500 ms
        // cadence rather than doubling it.
        cancelUpdateProgress()
        // The cancel above has already run, so a call outside fullscreen simply stops polling.
        if (customView == null || binding!!.fullscreenVideoContainer.visibility != View.VISIBLE) {
            return
        }
        
        // Each run reposts whatever updateProgressRunnable currently holds instead of itself. Once
        // cancelUpdateProgress nulls that field, the chain ends after the run in progress.
        val task = object : Runnable {
            override fun run() {
                updateVideoProgress()
                updateProgressRunnable?.let {
                    mControlHideHandler.postDelayed(it, 500)
                }
            }
        }
        updateProgressRunnable = task
        // The first poll runs on the next loop turn, then every 500 ms after that.
        mControlHideHandler.post(task)
    }

    private fun cancelUpdateProgress() {
        updateProgressRunnable?.let {
            mControlHideHandler.removeCallbacks(it)
        }
        updateProgressRunnable = null
    }

    private var updateProgressRunnable: Runnable? = null

    // 更新视频进度
    private fun updateVideoProgress() {
        // Asks the page for a JSON snapshot of the first video: current time, duration, paused
        // flag, and progress on a 0–1000 scale. For example, 30 s into a 120 s video gives 250.
        // The answer arrives later in the callback.
        val webView = binding!!.webviewVideo
        val progressBar = binding!!.videoProgress
        val tvTime = binding!!.tvTime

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
                        
                        // 返回JSON字符串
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
        """) { result ->
            result?.let {
                try {
                    // evaluateJavascript hands back the script's return value JSON-encoded. A JS
                    // null arrives as the text null and is skipped, which leaves the overlay
                    // unchanged.
                    if (result != "null" && result != "\"null\"") {
                        // Android WebView返回的字符串可能带有双引号，需要去除
                        val jsonStr = if (result.startsWith("\"") && result.endsWith("\"")) {
                            // JSON.stringify returns a string, so the value arrives as a quoted
                            // JSON string literal with escaped inner quotes. Stripping the outer
                            // quotes and unescaping \" recovers the object text.
                            result.substring(1, result.length - 1).replace("\\\"", "\"")
                        } else {
                            result
                        }
                        // Any parse failure falls to the catch below and is only logged. The
                        // overlay keeps its last values.
                        val json = JSONObject(jsonStr)
                        val currentTime = json.optDouble("currentTime", 0.0)
                        val duration = json.optDouble("duration", 0.0)
                        // optInt truncates the fractional progress, so 249.9 becomes 249.
                        val progress = json.optInt("progress", 0)
                        val paused = json.optBoolean("paused", false)

                        // Views and isPlaying are updated through runOnUiThread.
                        runOnUiThread {
                            // 更新进度条
                            progressBar?.progress = progress
                            // 更新时间显示
                            tvTime?.text = "${formatTime((currentTime * 1000).toLong())} / ${formatTime((duration * 1000).toLong())}"
                            // 更新播放/暂停按钮状态
                            binding!!.btnPlayPause?.setImageResource(
                                if (paused) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause
                            )
                            isPlaying = !paused
                        }
                    }
                } catch (e: Exception) {
                    // A failed poll does not stop the chain. The next one is still posted 500 ms
                    // later.
                    Log.e("VideoWebviewActivity", "解析视频进度失败: ${e.message}", e)
                }
            }
        }
    }

    // 格式化时间
    private fun formatTime(milliseconds: Long): String {
        // Zero or negative input gives 00:00. Example: 3725000 ms is 3725 s, which splits into 1
        // h, 125 s remainder, 2 min and 5 s, giving 01:02:05. An input of 65000 gives 01:05.
        if (milliseconds <= 0) return "00:00"
        val seconds = milliseconds / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format("%02d:%02d", minutes, secs)
        }
    }

    // 切换播放/暂停
    private fun togglePlayPause() {
        // Toggles only the first video element. The button icon is not changed here; it catches up
        // at the next poll, when the paused flag is read back.
        val webView = binding!!.webviewVideo
        webView.evaluateJavascript("""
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
        """, null)
    }

    // 跳转到指定位置
    private fun seekVideo(progress: Int) {
        // Does nothing when the binding has no progress bar.
        if (binding!!.videoProgress == null) return
        val webView = binding!!.webviewVideo
        // progress is written into the script text. The seek time is duration × progress / 1000,
        // so 250 on a 120 s video seeks to 30 s. With duration unknown (0), it seeks to 0.
        webView.evaluateJavascript("""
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
        """, null)
    }

    // 退出视频全屏模式
    private fun exitVideoFullscreen() {
        // A no-op unless a player view is shown. That lets onHideCustomView, the exit button,
        // back, pause and destroy all call it without coordinating.
        if (customView == null) {
            return
        }
        
        try {
            // The page's callback runs before the view is removed, so the player is handed back to
            // the page first.
            val callback = customViewCallback
            if (callback != null) {
                callback.onCustomViewHidden()
            }
            customViewCallback = null
            
            // customView is cleared before removal, so guards elsewhere already see the inline
            // state even if removeView throws.
            val viewToRemove = customView
            customView = null
            
            // 安全移除customView
            try {
                // An IllegalArgumentException here is treated as the view already being gone, and
                // the exit continues.
                binding!!.fullscreenVideoContainer.removeView(viewToRemove)
            } catch (e: IllegalArgumentException) {
                // 视图可能已经被移除，忽略
                Log.w("VideoWebviewActivity", "视图可能已被移除")
            }
            
            // Hides the container and overlay and stops both timers, so no hide or poll task runs
            // against the removed player.
            binding!!.fullscreenVideoContainer.visibility = View.GONE
            binding!!.fullscreenControls.visibility = View.GONE
            cancelHideControls()
            cancelUpdateProgress()
            
            // 显示WebView，恢复原始状态
            binding!!.webviewVideo.visibility = View.VISIBLE
            // Restores the orientation saved in initView, then brings back the system bars and the
            // app bar.
            requestedOrientation = originalOrientation
            showSystemUI()
            binding!!.appBarLayout.visibility = View.VISIBLE
            
            // Once this is false, onWindowFocusChanged stops re-hiding the bars.
            isFullscreen = false
            Log.d("VideoWebviewActivity", "视频退出全屏模式")
        } catch (e: Exception) {
            // Fallback path: the state fields are forced back and the bars and app bar restored
            // even if a step above threw, so later calls see the inline state.
            Log.e("VideoWebviewActivity", "退出全屏模式时出错: ${e.message}", e)
            // 确保状态重置
            customView = null
            customViewCallback = null
            isFullscreen = false
            try {
                binding!!.fullscreenVideoContainer.visibility = View.GONE
            } catch (e2: Exception) {
                Log.e("VideoWebviewActivity", "隐藏容器时出错: ${e2.message}")
            }
            showSystemUI()
            binding!!.appBarLayout.visibility = View.VISIBLE
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_webview
    }

    override fun initData() {

    }

    override fun initView() {
        // Must come first, because the screen-recording check just below reads it and
        // handleMerchantTransfer reads flagHM later.
        cache = AppCacheManager.getInstance(this)

        // 开启窗口硬件加速
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        // 如果不允许录屏，则禁止截图和录屏
        if (!cache.apiConfig.allowScreenRecording) {
            // 禁止截图和录屏
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // 确保全屏容器在最顶层，这样全屏视频会显示在WebView之上
        if (binding!!.fullscreenVideoContainer.parent is CoordinatorLayout) {
            // Raises the fullscreen container above its siblings only when its parent is a
            // CoordinatorLayout.
            binding!!.fullscreenVideoContainer.bringToFront()
        }
        
        // 保存原始屏幕方向
        originalOrientation = requestedOrientation

        // A missing title falls back to the default text set below.
        val title = intent.getStringExtra("title")
        // 优先使用video_url2，如果没有则使用video_url
        val videoUrl = intent.getStringExtra("video_url2").takeUnless { it.isNullOrEmpty() }
            ?: intent.getStringExtra("video_url")
        
        // 从URL参数中提取type作为通信方式
        if (!videoUrl.isNullOrEmpty()) {
            // A non-empty type query parameter replaces the default value "1" of
            // communicationType. When it is absent or empty, the default stays.
            val uri = Uri.parse(videoUrl)
            val typeParam = uri.getQueryParameter("type")
            if (!typeParam.isNullOrEmpty()) {
                communicationType = typeParam
                Log.d("VideoWebviewActivity", "通信方式设置为: type=$typeParam")
            }
        }
        
        binding!!.title.setText(title ?: "默认标题")
        val webView = binding!!.webviewVideo

        // Configured before the first loadUrl so the settings, both clients and the bridge object
        // are in place for the first page.
        configureWebView(webView)
        if (!videoUrl.isNullOrEmpty()) {
            Log.d("VideoWebviewActivity", "开始加载URL: $videoUrl")
            // Bridge messages are later accepted only while the WebView's current URL has this
            // same host.
            pageHost = Uri.parse(videoUrl).host
            binding!!.webviewVideo.loadUrl(videoUrl)
        } else {
            // pageHost is not set on this branch and stays null, so every bridge message is
            // refused.
            binding!!.webviewVideo.loadUrl("https://tv.cctv.com/2024/10/20/VIDEpXsMnJn8ry4MWzQV6E6a241020.shtml")
        }

        // 获取Toolbar和布局参数
        binding!!.appBarLayout.post {
            // Read in a post so it runs after layout, when the height is real.
            // toggleFullscreen(false) uses it as the WebView's top margin, and it stays 0 if read
            // before layout.
            originalToolbarHeight = binding!!.appBarLayout.height
        }

        // 设置监听器
        setupListeners()
    }

    // 设置控制栏和工具栏的监听器
    private fun setupListeners() {
        // The exit button takes the same path as a page-initiated exit.
        binding!!.btnExitFullscreen?.setOnClickListener {
            exitVideoFullscreen()
        }

        binding!!.btnPlayPause?.setOnClickListener {
            togglePlayPause()
        }

        // Only user-driven changes seek. The poll sets progress in code with fromUser false, so it
        // never triggers a seek loop.
        binding!!.videoProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    seekVideo(progress)
                }
            }

            // Polling pauses during a drag so poll results do not move the thumb under the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                cancelUpdateProgress()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Polling resumes on release. Outside fullscreen, startUpdateProgress just
                // returns.
                startUpdateProgress()
            }
        })

        // 控制栏的触摸事件不拦截，继续向下传递
        binding!!.fullscreenControls.setOnTouchListener { _, event ->
            val btnExitFullscreen = binding!!.btnExitFullscreen
            if (btnExitFullscreen.visibility == View.VISIBLE) {
                val x = event.x
                val y = event.y
                val left = btnExitFullscreen.left
                val top = btnExitFullscreen.top
                val width = btnExitFullscreen.width
                val height = btnExitFullscreen.height
            }
            // Always returns false, so this listener never consumes a touch on the overlay.
            false
        }

        // Makes the toolbar the action bar, which hideSystemUI and showSystemUI hide and show
        // through supportActionBar.
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding!!.toolbar.setNavigationIcon(R.drawable.ic_back)
        // Finishes directly, skipping onBackPressed's fullscreen and history steps.
        binding!!.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Set after the first layout in initView and stays 0 until then.
     */
    private var originalToolbarHeight = 0

    // 通信方式类型
    private var communicationType: String = "1" // 默认通信方式
    
    // 处理JSBridge消息
    private fun processJSBridgeMessage(handlerName: String, data: String) {
        // Runs on the UI thread after the host check in the bridge. data must be JSON object text;
        // anything else throws JSONException and shows the format-error toast.
        Log.i("JSBridge", "处理JSBridge消息 - 处理器: $handlerName")
        
        try {
            val json = JSONObject(data)
            
            // 根据处理器名称进行相应的处理
            when (handlerName) {
                "updateTitle" -> handleUpdateTitle(json)
                "closePage" -> handleClosePage()
                "showToast" -> handleShowToast(json)
                "merchantTransfer" -> handleMerchantTransfer(json)
                else -> {
                    // An unknown name is logged and also echoed to the user by
                    // handleUnknownJSHandler.
                    Log.w("JSBridge", "未知处理器: $handlerName")
                    handleUnknownJSHandler(handlerName, json)
                }
            }
            
        } catch (e: JSONException) {
            Log.e("JSBridge", "JSBridge数据解析失败: $data", e)
            showToast("JSBridge数据格式错误")
        }
    }

    private fun handleUpdateTitle(json: JSONObject) {
        // optString gives "" for a missing key, so a missing or empty title leaves the current
        // one.
        val title = json.optString("title")
        if (title.isNotEmpty()) {
            runOnUiThread {
                binding!!.title.setText(title)
            }
        }
    }

    private fun handleClosePage() {
        // finish() is posted through runOnUiThread.
        Log.d("ClosePage", "接收关闭页面指令")
        // 关闭页面逻辑
        runOnUiThread {
            finish()
        }
    }
    private fun handleMerchantTransfer(json: JSONObject?) {
        if (json == null) {
            Log.e("MerchantTransfer", "转账数据为空")
            showToast("转账数据为空")
            return
        }

        // When flagHM is false, the WeChat merchant-transfer view is opened first and the watch
        // reward is reported only if that request was handed off. Otherwise the reward is reported
        // straight away.
        if(cache.flagHM== false) {

            // A new WeChat API object is created on each call, using the app id from APPUtils with
            // signature checking turned on.
            val wxApi = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID, true)
            // If the installed WeChat is too old for the business view, the user is asked to
            // upgrade and no reward is reported.
            if (wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.OPEN_BUSINESS_VIEW_SDK_INT) {
                // Missing fields become empty strings and are still sent.
                val mchId = json.optString("mchId", "")
                val appid = json.optString("appid", "")
                val packageV = json.optString("package", "")


                // 编码参数避免 URL 问题
                val req = WXOpenBusinessView.Req().apply {
                    businessType = "requestMerchantTransfer"
                    // Each value is URL-encoded so an & or = inside a value cannot split the
                    // query.
                    query = "mchId=${Uri.encode(mchId)}&appId=${Uri.encode(appid)}&package=${
                        Uri.encode(
                            packageV
                        )
                    }"
                }

                // true means the request was dispatched to WeChat, not that the transfer finished;
                // the reward report goes out on that basis.
                val sendRes = wxApi.sendReq(req)
                Log.i("watchVideo", json.toString())
                if (sendRes) {
                    handleWatchPoint(json)

                }
            } else {
                showToast("请升级微信")
            }
        }else{
            handleWatchPoint(json)
        }




    }

    /**
     * Nothing is sent without a videoId. watchRecordId may be empty and is passed as is. The
     * cached token is sent as a Bearer header.
     */
    private fun handleWatchPoint(json: JSONObject){
        // 短视频观看积分处理
        val videoId = json.optString("videoId", "")
        val watchRecordId = json.optString("watchRecordId", "")

        if (videoId.isNotEmpty()) {
            // 上分
            val apiService = ApiClient.getApiService()
            val token = AppCacheManager.getInstance(applicationContext).getToken()
            val call = apiService.watchVideo("Bearer $token",videoId,watchRecordId)
            // Asynchronous. Retrofit on Android delivers these callbacks on the main thread.
            call.enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    Log.i("watchVideo",response.message())
                    // The success toast appears only for an HTTP success whose body code is 0. Any
                    // other code is silent apart from the log.
                    if (response.isSuccessful && response.body()?.code == 0) {
                        ToastUtil.warning(applicationContext, "权益已经发放")
                    }
                }

                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    // A network failure shows the throwable's message.
                    ToastUtil.warning(applicationContext, "网络错误: " + t.message)
                }
            })
        }
    }

    private fun handleShowToast(json: JSONObject) {
        // An empty or missing message shows nothing.
        val message = json.optString("message")
        if (message.isNotEmpty()) {
            showToast(message)
        }
    }

    private fun handleUnknownJSHandler(handlerName: String, json: JSONObject) {
        // 针对未知处理器的通用处理
        Log.w("JSBridge", "收到未知JS处理器: $handlerName")
        // The unknown handler name is shown to the user; the JSON payload is ignored.
        showToast("未知JS操作: $handlerName")
    }

    private fun showToast(message: String) {
        // Posted through runOnUiThread, so it can be called from any thread.
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
    private fun configureWebView(webView: WebView) {
        // Runs once, before the first load. It sets the settings, installs the chrome client that
        // handles fullscreen and dialogs, registers the bridge object, and installs the page
        // client that injects scripts and filters requests.
        val webSettings = webView.getSettings()

        // 基础配置
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setSupportZoom(true)
        webSettings.setDefaultTextEncodingName("utf-8")
        // Without this, play() called from injected script could be refused for lacking a user
        // gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false)

        // 添加以下配置
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setDatabaseEnabled(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setAllowFileAccess(false)
        webSettings.setAllowContentAccess(false)
        // The compatibility mode decides case by case whether insecure subresources load on a
        // secure page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)

        // 设置用户代理
        val userAgent = webSettings.getUserAgentString()
        // Appends an app suffix to the stock user agent rather than replacing it.
        webSettings.setUserAgentString("$userAgent MyApp/1.0")

        // 硬件加速
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)

        // 添加WebView Chrome客户端（用于处理视频播放）
        webView.setWebChromeClient(object : WebChromeClient() {
            // If a player view is already shown, this request only exits the current fullscreen
            // and returns. The new view is not attached, so the page must request fullscreen
            // again.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // 如果已经有自定义视图，先退出
                if (customView != null) {
                    onHideCustomView()
                    return
                }
                
                customView = view
                customViewCallback = callback
                
                // 设置视频播放器的布局参数（先设置，再添加到容器）
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The view gets MATCH_PARENT params, so it fills the container.
                view.layoutParams = params
                
                // 先显示全屏容器，确保它在最上层
                binding!!.fullscreenVideoContainer.visibility = View.VISIBLE
                // The container is shown and raised before the view is added, so the player
                // appears above the WebView.
                binding!!.fullscreenVideoContainer.bringToFront()
                
                // 添加视频播放器到全屏容器
                binding!!.fullscreenVideoContainer.addView(view, params)
                
                // 为视频添加触摸监听，点击时显示/隐藏控制栏（作为备用）
                view.setOnTouchListener(View.OnTouchListener { _, event ->
                    Log.d("VideoWebviewActivity", "customView触摸事件: action=${event.action}")
                    // 在ACTION_UP时切换控制栏显示状态
                    if (event.action == MotionEvent.ACTION_UP) {
                        // ACTION_UP on the player toggles the overlay. The listener returns false
                        // so the player still receives the touch.
                        toggleControlsVisibility()
                    }
                    // 返回false，让事件继续传递给customView（允许视频控制栏响应）
                    false
                })
                
                // 为容器也添加触摸监听，作为备用
                binding!!.fullscreenVideoContainer.setOnTouchListener { _, event ->
                    if (customView != null && event.action == MotionEvent.ACTION_UP) {
                        // 检查触摸是否在customView区域内，如果不在，则切换控制栏
                        val x = event.x
                        // The view is a direct child of the container, so event coordinates and
                        // its left/top/right/bottom share one space. Only taps outside its bounds
                        // toggle and are consumed.
                        val y = event.y
                        val video = customView!!
                        if (x < video.left || x > video.right || y < video.top || y > video.bottom) {
                            toggleControlsVisibility()
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
                
                // 显示控制栏（确保立即显示）
                binding!!.fullscreenControls.visibility = View.VISIBLE
                // The overlay shows immediately on entry, then hides after 3 s through
                // scheduleHideControls below.
                controlsVisible = true
                
                // 确保控制栏在最上层（使用elevation和bringToFront）
                binding!!.fullscreenControls.elevation = 100f
                // Raised again after the player was added, since the new child went to the end of
                // the order.
                binding!!.fullscreenControls.bringToFront()
                
                // 强制更新布局
                binding!!.fullscreenVideoContainer.requestLayout()
                
                // 启动进度更新
                startUpdateProgress()
                
                // 在多个时机确保控制面板在最上层
                binding!!.fullscreenVideoContainer.post {
                    // Repeated after the next layout pass so the overlay is still last in the
                    // order once layout settles.
                    binding!!.fullscreenControls.bringToFront()
                    binding!!.fullscreenVideoContainer.invalidate()
                }
                
                // 延迟再次确保显示
                webView.postDelayed({
                    // Starting 300 ms after entry, the controls script runs six times, at 300,
                    // 500, … 1300 ms. Each run re-applies native controls and removes
                    // controlsList, so changes the page makes during that window are overwritten.
                    for (delay in listOf(0, 200, 400, 600, 800, 1000)) {
                        webView.postDelayed({
                            webView.evaluateJavascript("""
                                (function() {
                                    try {
                                        var videos = document.getElementsByTagName('video');
                                        for (var i = 0; i < videos.length; i++) {
                                            var video = videos[i];
                                            video.controls = true;
                                            video.setAttribute('controls', 'controls');
                                            video.removeAttribute('controlsList');
                                        }
                                    } catch(e) {
                                        console.log('设置视频控制栏出错: ' + e.message);
                                    }
                                })();
                            """, null)
                        }, delay.toLong())
                    }
                }, 300)

                // 安排控制栏自动隐藏
                scheduleHideControls()

                // 进入全屏模式
                hideSystemUI()
                // The app bar and the inline WebView are hidden, leaving only the container with
                // the player.
                binding!!.appBarLayout.visibility = View.GONE
                webView.visibility = View.GONE
                
                // 强制横屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE


                // Set last, after bars, app bar and orientation are in fullscreen state.
                isFullscreen = true
                Log.d("VideoWebviewActivity", "视频进入全屏模式")
            }

            // Reached when the page leaves fullscreen, and from the re-entry branch of
            // onShowCustomView.
            override fun onHideCustomView() {
                // 退出全屏模式
                exitVideoFullscreen()
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // 处理JavaScript的alert
                AlertDialog.Builder(this@VideoWebviewActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .show()
                // Returning true tells the WebView the dialog is handled. The dialog cannot be
                // cancelled, so the script waits until OK calls confirm.
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // 处理JavaScript的confirm
                AlertDialog.Builder(this@VideoWebviewActivity)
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
                // OK answers the page's confirm with true and Cancel with false. The dialog cannot
                // be dismissed without answering.
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // 输出控制台消息
                Log.d("WebViewConsole", "${consoleMessage.message()} -- From line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}")
                // Logs the message, then keeps the default handling.
                return super.onConsoleMessage(consoleMessage)
            }
        })

        // 通用的JavaScript接口（用于视频全屏控制等）
        webView.addJavascriptInterface(object : Any() {
            @Suppress("unused")
            @android.webkit.JavascriptInterface
            fun handleJSBridgeMessage(handlerName: String, data: String) {
                // WebView calls interface methods on its own background thread. The page URL must
                // be read on the main thread, so the check and dispatch are posted there.
                Log.d("JSBridge", "接收到JSBridge消息 - 处理器: $handlerName, 数据: $data")
                // 只处理打开的视频页所在域名的消息（页面地址须在主线程读取）
                runOnUiThread {
                    // Compares against the top-level page URL, not the frame that sent the
                    // message. If pageHost is null, or the page has moved to another host, the
                    // message is dropped.
                    if (pageHost != null && Uri.parse(webView.url ?: "").host == pageHost) {
                        processJSBridgeMessage(handlerName, data)
                    } else {
                        Log.w("JSBridge", "忽略非视频页发来的消息: $handlerName")
                    }
                }
            }
        }, "JSAndroidBridge")


        // 设置WebViewClient：页面注入、请求拦截和错误日志
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Scripts run 1 s after each finished load, including every in-app navigation.
                super.onPageFinished(view, url)
                Log.d("VideoWebviewActivity", "页面加载完成: $url")
                // Reset on every finished page load.
                hasRetriedMainPage = false

                // 页面加载完成后执行JS代码
                view.postDelayed({
                    // 注入通信支持代码
                    webView.evaluateJavascript("""
                    (function() {
                      try {
                        console.log('开始注入通信支持代码');
                        if (typeof WebViewJavascriptBridge === 'undefined') {
                          window.WebViewJavascriptBridge = {
                            callHandler: function(handlerName, data, responseCallback) {
                              if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
                                var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;
                                window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
                              } else {
                                console.log('JSAndroidBridge not available');
                              }
                            },
                            registerHandler: function(handlerName, callback) {
                              console.log('Register handler: ' + handlerName);
                            }
                          };
                          console.log('JavaScript Bridge支持已注入');
                        }
                        
                        // 确保uni.postMessage存在（通用作支持）
                        if (window.uni && !window.uni.webView) {
                          window.uni.webView = {
                            postMessage: window.uni.postMessage
                          };
                          console.log('uni.webView对象已创建');
                        }
                        
                        console.log('JavaScript Bridge和uni.postMessage支持已注入完成');
                      } catch(e) {
                        console.log('注入通信支持代码时发生错误: ' + e.message);
                      }
                    })();
                """.trimIndent(), null)
                    // The first script already defined WebViewJavascriptBridge whenever it
                    // succeeded, so this second one installs its copy only if the first failed
                    // before doing so. Both forward callHandler data, stringifying objects, to
                    // JSAndroidBridge.handleJSBridgeMessage. The first one's registerHandler only
                    // logs.
                    webView.evaluateJavascript("""
                    (function() {
                      try {
                        console.log('开始注入特定通信支持代码 - type 1');
                        if (typeof WebViewJavascriptBridge === 'undefined') {
                          window.WebViewJavascriptBridge = {
                            callHandler: function(handlerName, data, responseCallback) {
                              if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
                                var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;
                                window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
                              } else {
                                console.log('JSAndroidBridge not available');
                              }
                            }
                          };
                          console.log('JavaScript Bridge支持已注入');
                        }
                      } catch(e) {
                        console.log('注入特定通信支持代码时发生错误: ' + e.message);
                      }
                    })();
                """.trimIndent(), null)

                    // Forces native controls on every video and makes videos and iframes full
                    // width. A loadedmetadata listener re-applies the controls when a video's
                    // metadata loads later. Video elements added after this run are not touched.
                    webView.evaluateJavascript("""
                    (function() {
                      try {
                        console.log('开始设置视频控制栏');
                        var videos = document.getElementsByTagName('video');
                        console.log('找到 ' + videos.length + ' 个视频元素');
                        
                        for (var j = 0; j < videos.length; j++) {
                          var video = videos[j];
                          video.controls = true;
                          video.setAttribute('controls', 'controls');
                          video.removeAttribute('controlsList');
                          video.style.width = '100%';
                          video.style.height = 'auto';
                          
                          video.addEventListener('loadedmetadata', function() {
                            this.controls = true;
                            this.setAttribute('controls', 'controls');
                          });
                          
                          if (video.readyState >= 1) {
                            video.controls = true;
                            video.setAttribute('controls', 'controls');
                          }
                        }
                        
                        var iframes = document.getElementsByTagName('iframe');
                        for (var k = 0; k < iframes.length; k++) {
                          iframes[k].style.width = '100%';
                          iframes[k].style.height = 'auto';
                        }
                        
                        console.log('视频控制栏设置完成');
                      } catch(e) {
                        console.log('设置视频控制栏出错: ' + e.message);
                      }
                    })();
                """.trimIndent(), null)
                }, 1000)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every navigation is loaded in this same WebView. pageHost is not updated, so
                // after moving to another host, bridge messages are refused.
                Log.d("VideoWebviewActivity", "加载URL: $url")
                // 在当前WebView中加载
                view.loadUrl(url)
                return true
            }

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // Runs on a WebView background thread. Any URL containing either marker substring
                // (case-sensitive) gets an empty text/plain body without touching the network.
                // Everything else returns the default null, which lets the WebView load it
                // normally.
                return try {
                    val url = request.url.toString()
                    Log.d("WebViewNetwork", "拦截请求: $url")

                    // 处理特定请求：返回空响应而不是尝试连接
                    if (url.contains("rcgi.video.qq.com", ignoreCase = false) ||
                        url.contains("web_report", ignoreCase = false)) {
                        Log.d("WebViewNetwork", "拦截特定请求并返回空响应: $url")
                        // 返回一个空的响应，避免网络错误
                        val emptyResponse = "".toByteArray()
                        val inputStream = emptyResponse.inputStream()
                        WebResourceResponse("text/plain", "UTF-8", inputStream)
                    } else {
                        // 其他请求使用默认处理
                        super.shouldInterceptRequest(view, request)
                    }
                } catch (e: Exception) {
                    // On any exception the request falls back to default loading.
                    Log.e("WebView", "拦截请求时出错: ${e.message}", e)
                    super.shouldInterceptRequest(view, request)
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                // Older error callback: only logged.
                super.onReceivedError(view, errorCode, description, failingUrl)
                Log.e("WebView", "加载网页出错 (旧API): $description URL: $failingUrl (错误码: $errorCode)")
                // 注意：此回调在API 23+中已弃用，使用下面的新回调替代
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Called for failing requests of any frame. Both main-frame and subresource
                // failures are only logged.
                super.onReceivedError(view, request, error)
                val errorDescription = error.description
                val errorCode = error.errorCode
                Log.e("WebView", "加载网页出错: $errorDescription (错误码: $errorCode)")
                Log.e("WebView", "出错URL: ${request.url}")
                if (request.isForMainFrame) {
                    // 主框架请求失败时不做额外处理
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val statusCode = errorResponse.statusCode
                // Reported for subresources as well as the page, so a failing 5xx asset can also
                // trigger the toast.
                Log.e("WebView", "HTTP错误: $statusCode URL: ${request.url}")
                // 如果是服务器错误（5xx），显示提示
                runOnUiThread {
                    // Only status codes of 500 and above show a toast. 4xx errors are only logged.
                    if (statusCode >= 500) {
                        Toast.makeText(this@VideoWebviewActivity, "服务器错误，请稍后重试", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })

    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 如果视频在全屏模式，退出视频全屏
        if (customView != null && binding!!.fullscreenVideoContainer.visibility == View.VISIBLE) {
            exitVideoFullscreen()
            return
        }
        
        if (isFullscreen) {
            // Forces portrait here rather than restoring originalOrientation.
            toggleFullscreen(false)
            // 恢复竖屏方向
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            if (binding!!.webviewVideo.canGoBack()) {
                binding!!.webviewVideo.goBack()
            } else {
                // With no history left, the default back behaviour runs.
                super.onBackPressed()
            }
        }
    }

    // 切换全屏状态
    private fun toggleFullscreen(enabled: Boolean) {
        // A no-op when already in the requested state. The WebView's layout params must be
        // CoordinatorLayout.LayoutParams, or the cast below throws.
        if (isFullscreen == enabled) return

        val layoutParams =
            binding!!.webviewVideo.layoutParams as CoordinatorLayout.LayoutParams
        isFullscreen = enabled

        if (isFullscreen) {
            // 进入全屏
            hideSystemUI()
            binding!!.appBarLayout.visibility = View.GONE
            // Removing the behavior and the margin stops the WebView from being placed below the
            // hidden app bar.
            layoutParams.behavior = null
            layoutParams.topMargin = 0  // 移除顶部边距
        } else {
            // 退出全屏
            showSystemUI()
            binding!!.appBarLayout.visibility = View.VISIBLE
            // Re-attaches the scrolling behavior and restores the measured toolbar height as the
            // top margin. That height is 0 if layout had not run yet.
            layoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
            layoutParams.topMargin = originalToolbarHeight  // 恢复原始边距
        }


    }

    // 窗口焦点变化时处理全屏状态
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The system bars can come back when the window loses focus. They are hidden again once
        // focus returns while in fullscreen.
        super.onWindowFocusChanged(hasFocus)
        // 当窗口获得焦点时，确保系统UI保持隐藏状态
        if (hasFocus) {
            if (isFullscreen) {
                hideSystemUI()
            }
        }
    }

    // 标记是否已经重试过
    private var hasRetriedMainPage = false

    /**
     * Pauses the WebView and leaves player fullscreen, so the screen comes back inline with bars
     * and orientation restored.
     */
    override fun onPause() {
        super.onPause()
        binding!!.webviewVideo.onPause()
        // 暂停时退出全屏
        if (customView != null) {
            exitVideoFullscreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the WebView paused in onPause.
        binding!!.webviewVideo.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timers are cancelled first so no posted task touches the WebView torn down below.
        cancelHideControls()
        cancelUpdateProgress()
        
        // 如果视频还在全屏，退出全屏
        if (customView != null) {
            try {
                // Leaves fullscreen so the page's callback runs before the WebView is destroyed.
                exitVideoFullscreen()
            } catch (e: Exception) {
                Log.e("VideoWebviewActivity", "onDestroy时退出全屏出错: ${e.message}", e)
            }
        }
        
        // 安全清理WebView
        try {
            // 从父视图中移除WebView
            val parent = binding!!.webviewVideo.parent
            if (parent is ViewGroup) {
                // The WebView is detached from its parent before being cleared and destroyed.
                parent.removeView(binding!!.webviewVideo)
            }
            
            // 暂停并清理WebView
            binding!!.webviewVideo.onPause()
            binding!!.webviewVideo.loadUrl("about:blank")
            binding!!.webviewVideo.clearHistory()
            // true also clears the disk cache, which is shared by the app's WebViews.
            binding!!.webviewVideo.clearCache(true)
            binding!!.webviewVideo.clearFormData()
            binding!!.webviewVideo.destroy()
        } catch (e: Exception) {
            Log.e("VideoWebviewActivity", "销毁WebView时出错: ${e.message}", e)
        }
    }

    // 处理点击事件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // super runs first. Only taps no view handled are considered here, because the player's
        // own listener already toggles on the taps it receives.
        val handled = super.dispatchTouchEvent(ev)
        // 如果视频在全屏模式，处理没有视图接收的点击（视频视图收到的点击由它的触摸监听切换控制栏）
        if (!handled && customView != null && binding!!.fullscreenVideoContainer.visibility == View.VISIBLE) {
            if (ev.action == MotionEvent.ACTION_UP) {
                Log.d("VideoWebviewActivity", "dispatchTouchEvent: ACTION_UP, 切换控制栏")
                // 延迟一点点确保事件处理完成
                Handler(Looper.getMainLooper()).postDelayed({
                    toggleControlsVisibility()
                }, 100)
            }
        }
        // Returns super's result unchanged, so this hook never claims a touch.
        return handled
    }

}
