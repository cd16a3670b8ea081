/*
 * Shows web content in a WebView under a toolbar, loading either a URL or an HTML string taken
 * from the launching Intent. initView reads the extras, installs a back handler and configures the
 * main WebView with a chrome client and a page client. The page client sends URLs that
 * JdMallUrlHelper accepts to JdMallUrlHelper.openJdMall, keeps the toolbar title in step with
 * H5PageNavigator, and swaps in a fallback page when the main frame fails. Windows the page opens
 * are added as a second WebView that covers the main one until they close or Back is pressed.
 * After each page finishes, an injected script defines WebViewJavascriptBridge over
 * JSAndroidBridge, so page calls end in processJSBridgeMessage.
 */
package com.talvatec.live.activity.home

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityHtmlContentBinding
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.CommonToolbarHelper
import com.talvatec.live.utils.H5PageNavigator
import com.talvatec.live.utils.JdMallUrlHelper
import com.talvatec.live.utils.WebViewFileChooserHelper
import com.google.android.material.appbar.MaterialToolbar
import org.json.JSONException
import org.json.JSONObject

class HtmlContentActivity : BaseActivity<ActivityHtmlContentBinding>() {
    private var webView: WebView? = null
    // 页面打开的新窗口，显示在主 WebView 的位置
    private var popupWebView: WebView? = null
    private var toolbar: MaterialToolbar? = null
    /**
     * Serves both file chooser and permission requests from every WebView here, and is released in
     * onDestroy.
     */
    private val fileChooserHelper = WebViewFileChooserHelper(this, TAG)
    /**
     * Set by the error callbacks, cleared at each onPageStarted, and read in onPageFinished;
     * because showLoadErrorPage starts a new load, that load's onPageStarted clears the flag
     * again, so the error page is not loaded twice.
     */
    private var loadFailed = false
    /**
     * True only while onPageStarted hands a URL to JdMallUrlHelper.openJdMall, so an onPageStarted
     * reached during that hand-off loads normally instead of redirecting again.
     */
    private var redirectingToJdMall = false

    private fun applyWebViewTouchCompat(view: WebView) {
        // 关闭长按与触感反馈
        view.isLongClickable = false
        view.isHapticFeedbackEnabled = false
        // Returning true consumes the long press, so the WebView never starts its own selection or
        // context menu for it.
        view.setOnLongClickListener { true }
    }

    /**
     * Used for both the main WebView and page-opened windows. Multiple-window support together
     * with automatic window opening makes window.open and target=_blank links arrive at
     * onCreateWindow instead of replacing the current page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(view: WebView) {
        applyWebViewTouchCompat(view)
        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            defaultTextEncodingName = "utf-8"
            allowFileAccess = true
            allowContentAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // 仅主 WebView 暴露 JS 桥
        if (view === webView) {
            // The check compares against the webView field, so it holds only because initView
            // assigns that field before calling here; popup windows never get JSAndroidBridge.
            view.addJavascriptInterface(HtmlJsBridge(), "JSAndroidBridge")
        }
    }

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                fileChooserHelper.onPermissionRequest(request)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                return fileChooserHelper.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }

            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // The new view takes the main WebView's layout params, so it fills the same spot
                // while the main view is GONE; it reuses this chrome client, so its own popups and
                // file choosers go through the same code.
                val popupWebView = WebView(view.context)
                configureWebView(popupWebView)
                popupWebView.webChromeClient = this
                popupWebView.webViewClient = createWebViewClient()
                binding.root.addView(popupWebView, webView!!.layoutParams)
                webView!!.visibility = View.GONE
                this@HtmlContentActivity.popupWebView = popupWebView
                // Handing the new view back through the WebViewTransport and sending the message
                // is what lets the page's new window load into it; returning true tells the
                // WebView a window was created.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = popupWebView
                resultMsg.sendToTarget()
                return true
            }

            /**
             * Called when script in the popup runs window.close().
             */
            override fun onCloseWindow(window: WebView) {
                closeWindow(window)
            }
        }
    }

    /** Removes and releases a new window the page opened, showing the main WebView again. */
    private fun closeWindow(window: WebView) {
        binding.root.removeView(window)
        webView?.visibility = View.VISIBLE
        // The field is cleared only when it holds this exact view, so closing a different window
        // leaves the tracked popup in place.
        if (popupWebView === window) popupWebView = null
        window.destroy()
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
                loadFailed = false
                // Skipped when a redirect is already running or the URL is blank; on a match the
                // load is stopped and the toolbar title is left unchanged.
                if (!redirectingToJdMall && !url.isNullOrBlank() && JdMallUrlHelper.isJdMallUrl(this@HtmlContentActivity, url)) {
                    redirectingToJdMall = true
                    view?.stopLoading()
                    Log.i(TAG, "拦截积分商城跳转，改用 JDWebviewActivity: $url")
                    JdMallUrlHelper.openJdMall(this@HtmlContentActivity, url)
                    redirectingToJdMall = false
                    return
                }
                updateToolbarTitle(url)
                super.onPageStarted(view, url, icon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url?.toString().orEmpty()
                // Other schemes are swallowed: returning true stops the WebView loading them and
                // nothing else opens them.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true
                }
                // Only main-frame navigations are sent to JdMallUrlHelper; a frame with a matching
                // URL still loads in place.
                if (request.isForMainFrame && JdMallUrlHelper.isJdMallUrl(this@HtmlContentActivity, url)) {
                    Log.i(TAG, "shouldOverrideUrlLoading -> JDWebviewActivity: $url")
                    JdMallUrlHelper.openJdMall(this@HtmlContentActivity, url)
                    return true
                }
                if (request.isForMainFrame) {
                    updateToolbarTitle(url)
                }
                // Returning false lets the WebView load the URL itself.
                return false
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!url.startsWith("http://") && !url.startsWith("https://")) return true
                if (JdMallUrlHelper.isJdMallUrl(this@HtmlContentActivity, url)) {
                    JdMallUrlHelper.openJdMall(this@HtmlContentActivity, url)
                    return true
                }
                updateToolbarTitle(url)
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                updateToolbarTitle(url)
                // Runs after every page because each new document starts with a fresh JavaScript
                // context.
                injectCommunicationSupport(view)
                if (loadFailed) {
                    // Example: a main-frame connection failure sets loadFailed, then this loads
                    // the error HTML; that load's onPageStarted resets the flag, so its own
                    // onPageFinished does not repeat the step.
                    showLoadErrorPage()
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Failures of subresources, such as an image, leave the page as it is.
                if (request.isForMainFrame) {
                    loadFailed = true
                    Log.e(TAG, "页面加载失败: ${error.description} url=${request.url}")
                }
                super.onReceivedError(view, request, error)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Unlike the frame-aware overload, this one sets the flag with no frame check.
                loadFailed = true
                Log.e(TAG, "页面加载失败(旧API): $description url=$failingUrl code=$errorCode")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_html_content

    override fun initView() {
        webView = binding.webviewContent
        toolbar = binding.includedToolbar.toolbar

        // 1. 获取传递过来的参数（兼容 extra_* 与旧命名）
        val title = intent.getStringExtra(EXTRA_TITLE) ?: intent.getStringExtra(LEGACY_EXTRA_TITLE)
        // Each value prefers the extra_* key and falls back to the legacy key only when the first
        // is absent, so an Intent carrying just "url" still loads.
        val htmlContent = intent.getStringExtra(EXTRA_HTML_CONTENT) ?: intent.getStringExtra(LEGACY_EXTRA_HTML_CONTENT)
        val url = intent.getStringExtra(EXTRA_URL) ?: intent.getStringExtra(LEGACY_EXTRA_URL)

        // Back first closes a page-opened window, then steps through the main WebView's history,
        // and finishes the activity only when no history is left.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 先关闭页面打开的新窗口，如同页面调用 window.close()
                    popupWebView?.let {
                        closeWindow(it)
                        return
                    }
                    webView?.let { view ->
                        if (view.canGoBack()) {
                            view.goBack()
                        } else {
                            finish()
                        }
                    } ?: finish()
                }
            }
        )

        // 2. 设置Toolbar
        CommonToolbarHelper.setupPrimary(
            this,
            toolbar!!,
            title ?: getString(R.string.h5_content_default_title)
        )

        // 3. 配置WebView
        webView!!.apply {
            configureWebView(this)
            webChromeClient = createWebChromeClient()
            webViewClient = createWebViewClient()
            // A non-blank URL wins: when the Intent carries both a URL and HTML, only the URL is
            // loaded; blank strings count as missing.
            if (!url.isNullOrBlank()) {
                // 账户页的地址带着登录凭证（kk 参数），日志里不写查询参数
                Log.d(TAG, "加载URL: ${url.substringBefore('?')}")
                loadUrl(url)
            } else if (!htmlContent.isNullOrBlank()) {
                Log.d(TAG, "加载HTML内容，长度: ${htmlContent.length}")
                // With a null base URL the HTML has no site origin, so relative links in it do not
                // resolve against any server.
                loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
            } else {
                Log.e(TAG, "既没有URL也没有HTML内容")
                // With neither source present the error page fills the empty view; loadFailed
                // plays no part here.
                showLoadErrorPage()
            }
        }
    }

    override fun initData() {
    }

    private fun injectCommunicationSupport(view: WebView) {
        // The shim is defined only when the page has no WebViewJavascriptBridge of its own.
        // callHandler turns data into a string: null or undefined become '{}', objects go through
        // JSON.stringify and other values through String; e.g. callHandler('showToast',
        // {message:'Hi'}) reaches handleJSBridgeMessage as ('showToast', '{"message":"Hi"}').
        val js = """
            (function() {
              try {
                if (typeof WebViewJavascriptBridge === 'undefined') {
                  window.WebViewJavascriptBridge = {
                    callHandler: function(handlerName, data, responseCallback) {
                      if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
                        var dataStr = (data === undefined || data === null) ? '{}' : (typeof data === 'object' ? JSON.stringify(data) : String(data));
                        window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
                      }
                    },
                    registerHandler: function(handlerName, callback) {}
                  };
                }
              } catch(e) { console.log('bridge inject error: ' + e); }
            })();
        """.trimIndent()
        view.evaluateJavascript(js, null)
    }

    inner class HtmlJsBridge {
        @JavascriptInterface
        fun handleJSBridgeMessage(handlerName: String, data: String) {
            processJSBridgeMessage(handlerName, data)
        }
    }

    private fun processJSBridgeMessage(handlerName: String, data: String) {
        Log.i(TAG, "JSBridge: $handlerName")
        // The mall aliases and closePage ignore data and return before parsing, so they work even
        // when data is not valid JSON; their work is posted to the UI thread.
        when (handlerName) {
            "jdMall", "openMall", "openJdMall", "openPointsMall", "pointsMall", "goPointsMall" -> {
                runOnUiThread { JdMallUrlHelper.openJdMall(this@HtmlContentActivity) }
                return
            }
            "closePage" -> {
                runOnUiThread { finish() }
                return
            }
        }
        try {
            // Blank data parses as an empty object; a string that is not JSON is logged and
            // dropped.
            val json = if (data.isBlank()) JSONObject() else JSONObject(data)
            when (handlerName) {
                "showToast" -> {
                    val msg = json.optString("message")
                    // A showToast call with a missing or empty message shows nothing.
                    if (msg.isNotEmpty()) {
                        ToastUtil.info(this, msg)
                    }
                }
                else -> Log.w(TAG, "未知 JS 处理器: $handlerName")
            }
        } catch (e: JSONException) {
            Log.e(TAG, "JSBridge 数据解析失败: $data", e)
        }
    }

    private fun showLoadErrorPage() {
        ToastUtil.info(this, getString(R.string.h5_load_failed))
        // Always loads into the main WebView, even when a popup is covering it.
        webView?.loadDataWithBaseURL(
            null,
            "<html><body style='text-align:center;padding-top:48px;font-family:sans-serif;color:#666;'>" +
                "<h3>${getString(R.string.h5_load_failed)}</h3></body></html>",
            "text/html",
            "UTF-8",
            null
        )
    }

    private fun updateToolbarTitle(url: String?) {
        // When H5PageNavigator has no title for the URL, the previous title stays; otherwise both
        // the toolbar and the support action bar get it.
        val title = H5PageNavigator.INSTANCE.titleForUrl(this, url) ?: return
        val bar = toolbar ?: return
        bar.title = title
        supportActionBar?.title = title
    }

    override fun onDestroy() {
        fileChooserHelper.destroy()
        // Both WebViews are destroyed, but only the main reference and the toolbar are set to
        // null.
        popupWebView?.destroy()
        webView?.destroy()
        webView = null
        toolbar = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "HtmlContentActivity"
        /**
         * The extra_* keys are the ones callers pass; the legacy keys are read only as fallbacks.
         */
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_HTML_CONTENT = "extra_html_content"
        const val EXTRA_URL = "extra_url"
        /** 兼容旧调用 */
        private const val LEGACY_EXTRA_TITLE = "title"
        private const val LEGACY_EXTRA_HTML_CONTENT = "html_content"
        private const val LEGACY_EXTRA_URL = "url"
    }
}
