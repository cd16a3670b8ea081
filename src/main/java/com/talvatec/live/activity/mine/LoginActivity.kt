/*
 * Signs the user in four ways, all ending in signIn: SMS code, user name and password, a WeChat
 * auth code delivered by broadcast, and a carrier token from JLoginHelper. signIn stores the token
 * in AppCacheManager and replaces this screen with MainActivity. Any refusal or failure is toasted
 * and the user stays here. The WeChat receiver is registered in initData and unregistered in
 * onDestroy, so the two must stay paired.
 */
package com.talvatec.live.activity.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import com.talvatec.live.R
import com.talvatec.live.activity.home.MainActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityLoginBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.LoginResponse
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.talvatec.live.utils.JLoginHelper
import com.talvatec.live.utils.WeChatLoginHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sign-in: phone + SMS code, user name + password, WeChat, or one-tap through the carrier (JVerification).
 * Each way ends in a LoginResponse; its token is kept and the main screen opens.
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    /**
     * Assigned in initData; signIn reads it when a response arrives.
     */
    private lateinit var cache: AppCacheManager
    private lateinit var jLoginHelper: JLoginHelper
    private val weChatLoginHelper by lazy { WeChatLoginHelper(this) }
    private val api get() = ApiClient.getApiService()
    /**
     * Read fresh on each access; a missing ANDROID_ID becomes an empty string rather than null.
     */
    private val deviceNo: String
        get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /** WXEntryActivity's answer to performWeChatLogin; cancel and refusal are toasted there. */
    private val weChatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("wechat_auth_code")
            // Both the success flag and a non-empty code are required; any other broadcast is
            // ignored.
            if (intent.getBooleanExtra("wechat_login_success", false) && !code.isNullOrEmpty()) {
                signIn(api.weLogin(code, "", deviceNo, 0f, 0f))
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_login

    override fun initView() {
        binding.btnSendCode.setOnClickListener { sendCode() }
        binding.btnLoginSms.setOnClickListener {
            val phone = binding.etPhone.text.toString().trim()
            val code = binding.etSmsCode.text.toString().trim()
            when {
                phone.isEmpty() -> ToastUtil.warning(this, getString(R.string.login_phone_empty))
                // Phone is checked before code, so an empty phone is reported even when the code
                // is also empty.
                code.isEmpty() -> ToastUtil.warning(this, getString(R.string.login_code_empty))
                else -> signIn(api.loginSMS(phone, code, deviceNo, 0f, 0f, 0))
            }
        }
        binding.btnLoginPassword.setOnClickListener {
            val username = binding.etUsername.text.toString().trim()
            // Unlike the user name, the password is not trimmed, so leading or trailing spaces are
            // sent as typed.
            val password = binding.etPassword.text.toString()
            if (username.isEmpty() || password.isEmpty()) {
                ToastUtil.warning(this, getString(R.string.login_account_empty))
            } else {
                signIn(api.login(username, password, deviceNo, 0f, 0f))
            }
        }
        binding.btnWechatLogin.setOnClickListener {
            // The state string carries the current time, so each WeChat request gets a different
            // value.
            weChatLoginHelper.performWeChatLogin("login_" + System.currentTimeMillis())
        }
        binding.btnOneClickLogin.setOnClickListener {
            // login2 runs only with the token JLoginHelper hands to this callback, and only once
            // that callback fires.
            jLoginHelper.getLoginToken { token -> signIn(api.login2(token, "", deviceNo, 0f, 0f)) }
        }
    }

    override fun initData() {
        cache = AppCacheManager.getInstance(this)
        // Created early: the carrier pre-login must be done before the one-tap button is used.
        jLoginHelper = JLoginHelper(this)
        // This action has to match the one WXEntryActivity broadcasts, or the receiver never hears
        // the result.
        val filter = IntentFilter(APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT")
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weChatReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(weChatReceiver, filter)
        }
    }

    private fun sendCode() {
        val phone = binding.etPhone.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtil.warning(this, getString(R.string.login_phone_empty))
            return
        }
        api.sendSMS(phone).enqueue(object : Callback<ApiResponse<String>> {
            override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {
                val body = response.body()
                runOnUiThread {
                    // A null body, as on an HTTP error, falls through to the message fallback.
                    if (body?.code == 0) {
                        ToastUtil.info(this@LoginActivity, getString(R.string.login_code_sent))
                    } else {
                        ToastUtil.warning(this@LoginActivity, body?.message ?: getString(R.string.login_failed))
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                runOnUiThread { ToastUtil.warning(this@LoginActivity, getString(R.string.login_failed)) }
            }
        })
    }

    /** Keeps the token of a successful answer and opens the main screen; a refusal shows the server's reason. */
    private fun signIn(call: Call<LoginResponse>) {
        call.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                val body = response.body()
                val token = body?.data
                runOnUiThread {
                    // Success needs code 0 and a non-empty token in data. The token is put in the
                    // cache before MainActivity is started.
                    if (body?.code == 0 && !token.isNullOrEmpty()) {
                        cache.setToken(token)
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    } else {
                        ToastUtil.warning(this@LoginActivity, body?.message ?: getString(R.string.login_failed))
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                runOnUiThread { ToastUtil.warning(this@LoginActivity, getString(R.string.login_failed)) }
            }
        })
    }

    override fun onDestroy() {
        // Matches the registration in initData; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(weChatReceiver)
        super.onDestroy()
    }
}
