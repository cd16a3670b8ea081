/*
 * Shows a full-screen splash image for three seconds, then opens the main screen when logged in or
 * the login screen otherwise. A single Runnable is posted after the delay and is also posted at
 * once when the image fails to load.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.talvatec.live.R
import com.talvatec.live.activity.mine.LoginActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityWelcomeImageBinding
import com.talvatec.live.util.SplashImageHelper
import com.talvatec.live.util.SystemBarUtils

/** Shows the splash image that SplashActivity preloaded, then goes on to the main screen or login as the splash would. */
class WelcomeImageActivity : BaseActivity<ActivityWelcomeImageBinding>() {

    private val handler = Handler(Looper.getMainLooper())
    private val goOn = Runnable { startMainOrLogin() }

    override fun getLayoutRes(): Int = R.layout.activity_welcome_image

    override fun setupAppStatusBar() {
        SystemBarUtils.configureFullscreenWindow(this)
    }

    override fun initView() {
    }

    override fun initData() {
        // The URL cached by SplashImageHelper takes priority; the config's splashUrl is used only
        // when that cached URL is blank.
        val url = SplashImageHelper.cachedUrl.ifBlank { AppCacheManager.getInstance(this).getApiConfig().splashUrl }
        // Nothing to show: go on at once.
        SplashImageHelper.loadInto(binding.ivWelcome, url, onFailed = { handler.post(goOn) })
        handler.postDelayed(goOn, DISPLAY_LENGTH)
    }

    private fun startMainOrLogin() {
        // goOn can run twice when a failed load posts it before the delayed post fires; this guard
        // makes the second run do nothing.
        if (isFinishing) return
        val next = if (AppCacheManager.getInstance(this).isLogin) MainActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, next))
        // Zero animations, so no transition is shown when leaving the splash.
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onDestroy() {
        // Removing the pending post keeps another screen from opening after this one is gone.
        handler.removeCallbacks(goOn)
        super.onDestroy()
    }

    companion object {
        /** How long the image shows (ms). */
        private const val DISPLAY_LENGTH = 3000L
    }
}
