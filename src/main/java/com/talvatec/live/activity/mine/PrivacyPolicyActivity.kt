/*
 * Shows the privacy policy. initView sets up the toolbar so its up arrow goes back, and initData
 * asks the server for the policy, then either renders the returned HTML in the web view or shows a
 * toast.
 */
package com.talvatec.live.activity.mine

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityAboutDetailBinding
import com.talvatec.live.model.HtmlContentResponse
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 隐私政策页
 * 加载 App/PrivacyPolicy 返回的 HTML 内容
 */
class PrivacyPolicyActivity : BaseActivity<ActivityAboutDetailBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_about_detail

    override fun initView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.privacy_policy_title)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun initData() {
        // Both callbacks end in the same toast, so every failed load gives the same notice: a
        // network error, an error status, or a body without contents.
        ApiClient.getApiService().getPrivacyPolicy().enqueue(object : Callback<HtmlContentResponse> {
            override fun onResponse(call: Call<HtmlContentResponse>, response: Response<HtmlContentResponse>) {
                val contents = response.body()?.contents
                // A success status with no body, or a body whose contents is null, also counts as
                // a failure.
                if (response.isSuccessful && contents != null) {
                    binding.webView.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null)
                } else {
                    ToastUtil.info(this@PrivacyPolicyActivity, getString(R.string.privacy_policy_load_failed))
                }
            }

            override fun onFailure(call: Call<HtmlContentResponse>, t: Throwable) {
                ToastUtil.info(this@PrivacyPolicyActivity, getString(R.string.privacy_policy_load_failed))
            }
        })
    }
}
