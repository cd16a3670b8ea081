/*
 * Runs the launch screen: it warms the splash-image cache, waits one second after the first layout
 * pass, then checks the stored privacy consent. A consent value of zero or below shows a
 * non-cancelable agreement dialog, while a positive value moves on to the next screen. Agreeing
 * stores 1 and continues, and disagreeing stores -1 and kills the process. After consent, a known
 * splash URL routes to WelcomeImageActivity once the image is preloaded or a 3-second timeout
 * passes, whichever comes first. Without a splash URL, the user goes to MainActivity or
 * LoginActivity based on login state.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R
import com.talvatec.live.activity.mine.LoginActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivitySplashBinding
import com.talvatec.live.util.SplashImageHelper
import com.talvatec.live.util.SystemBarUtils

/**
 * 启动页 Activity
 * 继承 BaseActivity，在 initData() 中初始化缓存与导航
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    /**
     * Main-looper handler that carries the delayed consent check and every posted welcome
     * navigation, so all navigation runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned first thing in initData; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cache: AppCacheManager
    /** 导航任务引用，用于 onDestroy 时移除 */
    private var mNavigationRunnable: Runnable? = null
    /** 隐私与协议弹窗引用 */
    private var privacyDialog: AlertDialog? = null

    /**
     * 隐私与协议：privacy<=0（未同意或已拒绝）→显示弹窗，否则进入下一页
     */
    private fun checkPrivacyThenNavigate() {
        // Both a thrown exception and a null result become 0, so unreadable consent falls into the
        // dialog branch. For example, 0 or -1 shows the dialog, and 1 navigates.
        val privacy = try {
            cache.getPrivacy()
        } catch (e: Exception) {
            0
        } ?: 0
        when {
            privacy <= 0 -> showPrivacyAndAgreementDialog()
            else -> navigateToNextScreen()
        }
    }

    /** 隐私已同意：有启动图信息则展示启动图页，否则进入登录或主页 */
    private fun navigateToNextScreen() {
        // The helper's cached URL wins when it is non-blank; otherwise the config's splashUrl is
        // used. Only when both are empty or null does the code skip the welcome page.
        val splashUrl = SplashImageHelper.cachedUrl.ifBlank { cache.getApiConfig().splashUrl }
        if (splashUrl.isNullOrEmpty()) {
            startMainOrLogin()
        } else {
            navigateToWelcomeWhenReady()
        }
    }

    /**
     * Set by the first doNavigate run, so later posts of the same runnable return early.
     */
    private var welcomeNavigated = false

    /**
     * 有启动图配置时跳转欢迎页，跳转后结束闪屏页
     * 最多等待 [PRELOAD_MAX_WAIT_MS]，超时后放行跳转
     */
    private fun navigateToWelcomeWhenReady() {
        // One runnable can be posted up to three times (immediately, from the preload callback,
        // and from the timeout). The flag and the isFinishing check make only the first one start
        // the welcome page.
        val doNavigate = Runnable {
            if (welcomeNavigated || isFinishing) return@Runnable
            welcomeNavigated = true
            val intent = Intent(this, WelcomeImageActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
            startActivity(intent)
            // Called both before and after finish() so that neither the opening nor the closing
            // transition animates.
            overridePendingTransition(0, 0)
            finish()
            overridePendingTransition(0, 0)
        }

        if (SplashImageHelper.isPreloaded) {
            mHandler.post(doNavigate)
        } else {
            SplashImageHelper.whenPreloaded {
                mHandler.post(doNavigate)
            }
            // 超时保底：即使启动图下载失败也会在 PRELOAD_MAX_WAIT_MS 后进入欢迎页
            mHandler.postDelayed(doNavigate, PRELOAD_MAX_WAIT_MS)
        }
    }

    /** 显示隐私与用户协议弹窗；同意→存 privacy=1 并跳转，拒绝→存 privacy=-1 并关闭 */
    private fun showPrivacyAndAgreementDialog() {
        // Repeated calls while the dialog is up do nothing, so only one dialog exists at a time.
        if (privacyDialog?.isShowing == true) return

        val builder = AlertDialog.Builder(this, R.style.BottomDialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement_confirm, null)
        builder.setView(dialogView)
        privacyDialog = builder.create()

        // 设置协议文案，高亮并点击跳转
        try {
            val tvMessage = dialogView.findViewById<TextView>(R.id.tv_agreement_message)
            if (tvMessage != null) {
                val appName = getString(R.string.app_name)
                val messageText = getString(R.string.privacy_agreement_welcome_message, appName)
                val spannableString = SpannableString(messageText)
                // Each occurrence of each bracketed title gets its own ClickableSpan. If the
                // formatted message has no such text, it stays plain.
                val linkTexts = arrayOf("《用户协议》", "《隐私政策》")
                for (linkText in linkTexts) {
                    var startIndex = messageText.indexOf(linkText)
                    while (startIndex >= 0) {
                        val endIndex = startIndex + linkText.length
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                val url: String?
                                val title: String
                                // The captured linkText picks which URL and title to open. An
                                // empty URL only shows a toast and opens nothing.
                                if ("《用户协议》" == linkText) {
                                    url = cache.getApiConfig().userAgreement
                                    if (url.isNullOrEmpty()) {
                                        Toast.makeText(this@SplashActivity, "用户协议URL为空", Toast.LENGTH_SHORT).show()
                                        return
                                    }
                                    title = "用户协议"
                                } else {
                                    url = cache.getApiConfig().privacyPolicy
                                    if (url.isNullOrEmpty()) {
                                        Toast.makeText(this@SplashActivity, "隐私政策URL为空", Toast.LENGTH_SHORT).show()
                                        return
                                    }
                                    title = "隐私政策"
                                }
                                val intent = Intent(this@SplashActivity, HtmlContentActivity::class.java).apply {
                                    putExtra("url", url)
                                    putExtra("title", title)
                                }
                                startActivity(intent)
                            }
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // Link text is drawn in a fixed blue with no underline.
                                ds.color = Color.parseColor("#1E90FF")
                                ds.isUnderlineText = false
                            }
                        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The search resumes after the current match. An indexOf result of -1 ends
                        // the loop, so text with "《隐私政策》" twice gets two spans.
                        startIndex = messageText.indexOf(linkText, endIndex)
                    }
                }
                tvMessage.text = spannableString
                // Without LinkMovementMethod the TextView would not pass touches to the
                // ClickableSpans.
                tvMessage.movementMethod = LinkMovementMethod.getInstance()
            }
        } catch (_: Exception) { }

        // These lookups sit outside the try, so a layout missing either button throws here.
        val btnDisagree = dialogView.findViewById<TextView>(R.id.btn_disagree)!!
        val btnAgree = dialogView.findViewById<TextView>(R.id.btn_agree_continue)!!

        btnDisagree.setOnClickListener {
            // Storing -1 keeps privacy <= 0, so the next launch shows the dialog again.
            cache.setPrivacy(-1)
            privacyDialog?.dismiss()
            // finishAffinity closes this task's activities before the process is ended outright.
            finishAffinity()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        btnAgree.setOnClickListener {
            // Storing 1 makes later launches skip the dialog and go straight to
            // navigateToNextScreen.
            cache.setPrivacy(1)
            privacyDialog?.dismiss()
            navigateToNextScreen()
        }
        // Clearing the reference on dismiss makes the isShowing guards in this method and
        // onBackPressed read false.
        privacyDialog?.setOnDismissListener { privacyDialog = null }
        privacyDialog?.setCancelable(false)
        privacyDialog?.setCanceledOnTouchOutside(false)
        privacyDialog?.show()
        privacyDialog?.window?.let {
            // Dialog width is 86% of the screen width, truncated. For example, 1080 px gives 1080
            // × 0.86 = 928.8, which becomes 928 px.
            it.setLayout((resources.displayMetrics.widthPixels * 0.86f).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(android.view.Gravity.CENTER)
            val lp = it.attributes
            lp.x = 0
            lp.y = 0
            it.attributes = lp
        }
    }

    /** 无启动图信息：未登录跳登录，已登录跳主页 */
    private fun startMainOrLogin() {
        val nextActivity = if (cache.isLogin) MainActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, nextActivity))
        overridePendingTransition(0, 0)
        finish()
    }

    override fun getLayoutRes(): Int = R.layout.activity_splash

    /**
     * 在 initData() 中初始化缓存与导航逻辑
     * Activity 显示后调度 checkPrivacyThenNavigate，1 秒后执行
     */
    override fun initData() {
        // Must come before every other cache use in this class, including the delayed consent
        // check.
        cache = AppCacheManager.getInstance(this)
        // 使用本地缓存的启动图 URL 立即预下载
        val cachedSplashUrl = cache.getApiConfig().splashUrl
        if (!cachedSplashUrl.isNullOrEmpty()) {
            // Starts downloading with the locally stored URL right away, before fresh config
            // arrives.
            SplashImageHelper.preload(this, cachedSplashUrl)
        }
        // 拉取最新配置，回调中再预下载一次启动图
        cache.fetchApiConfig("") { config ->
            if (!isFinishing) {
                // Preloads again with the freshly fetched URL, unless the activity is already
                // finishing.
                SplashImageHelper.preload(this, config.splashUrl)
            }
        }
        mNavigationRunnable = Runnable { checkPrivacyThenNavigate() }
        // Posting to the content view waits until it is laid out, so the 1000 ms delay counts from
        // first display.
        findViewById<View>(android.R.id.content)!!.post {
            mHandler.postDelayed(mNavigationRunnable!!, SPLASH_DISPLAY_LENGTH)
        }
    }

    override fun initView() {
        // 内容已在布局中定义，无需额外初始化
    }

    /**
     * 返回键处理：隐私弹窗显示时不处理，否则交给父类处理
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While the agreement dialog shows, back is swallowed; the user must pick agree or
        // disagree.
        if (privacyDialog?.isShowing == true) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 生命周期 - 调用父类 onCreate 之前
     * 设置全屏标志，确保在显示内容之前先隐藏状态栏
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is added before super.onCreate, so the status bar is hidden before
        // content is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    /**
     * 生命周期 - Activity 销毁时
     * 移除 Handler 中未执行的导航任务
     */
    override fun onDestroy() {
        // Only the delayed consent-check runnable is removed here.
        super.onDestroy()
        // 取消未执行的导航任务，避免 Activity 已 finish 或销毁后仍执行跳转逻辑
        mNavigationRunnable?.let { mHandler.removeCallbacks(it) }
    }

    /**
     * 生命周期 - 窗口焦点变化时
     * 在获得焦点时配置全屏窗口，隐藏状态栏
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Fullscreen is reapplied each time focus returns, for example after the dialog or
            // another window closes.
            SystemBarUtils.configureFullscreenWindow(this)
        }
    }

    /**
     * 配置全屏（隐藏状态栏与导航栏）
     */
    override fun setupAppStatusBar() {
        SystemBarUtils.configureFullscreenWindow(this)
    }

    /**
     * PRELOAD_MAX_WAIT_MS caps the welcome-page wait, and SPLASH_DISPLAY_LENGTH delays the consent
     * check.
     */
    companion object {
        /** 等待启动图下载的最长时间(毫秒)，超时直接进入欢迎页 */
        private const val PRELOAD_MAX_WAIT_MS = 3000L
        /** 启动图延迟时长(毫秒) */
        private const val SPLASH_DISPLAY_LENGTH = 1000L
        private const val TAG = "SplashActivity"
    }
}
