/*
 * Settings screen. The delete-account button opens DelUserActivity. Logout wipes the whole local
 * cache, token included, then starts LoginActivity as a fresh task.
 */
package com.talvatec.live.activity.mine

import android.content.Intent
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivitySettingsBinding

/**
 * 设置页
 * 注销账号，退出登录
 */
class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_settings

    override fun initView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings_title)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.btnDeluser.setOnClickListener {
            startActivity(Intent(this, DelUserActivity::class.java))
        }
        // As after an account deletion: the cache goes, and the login screen opens as a new task.
        binding.btnLogout.setOnClickListener {
            // Clearing comes before the new screen starts, so LoginActivity already finds
            // isLogin() false. The clear-task flags leave no screen of the old session to go back
            // to.
            AppCacheManager.getInstance(this).clearAllCache()
            startActivity(Intent(this, LoginActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
    }

    override fun initData() {
    }
}
