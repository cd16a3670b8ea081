/*
 * Sends user feedback made of the spinner's selected type, the required contents and an optional
 * contact. The submit button stays disabled while the request is out. Success thanks the user and
 * closes the screen; a failure shows the server message and allows another try.
 */
package com.talvatec.live.activity.mine

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityFeedbackBinding
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.util.ToastUtil

/** Feedback form: type, contents and contact, sent through NetworkManager.feedback. */
class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_feedback

    override fun initView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "意见反馈"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    override fun initData() {
    }

    private fun submit() {
        val contents = binding.etContents.text.toString().trim()
        // Only the contents are required; the contact may be blank.
        if (contents.isEmpty()) {
            ToastUtil.warning(this, "请输入反馈内容")
            return
        }
        binding.btnSubmit.isEnabled = false
        // The type is the spinner item's toString, so the adapter's items decide the text that is
        // sent.
        NetworkManager.getInstance(this).feedback(binding.spType.selectedItem.toString(), contents, 0,
            binding.etContact.text.toString().trim(), object : NetworkManager.FeedbackCallback {
                // The button is not re-enabled here because the activity finishes.
                override fun onSuccess() {
                    ToastUtil.info(this@FeedbackActivity, "感谢您的反馈")
                    finish()
                }

                override fun onFailure(code: Int, message: String?) {
                    binding.btnSubmit.isEnabled = true
                    ToastUtil.warning(this@FeedbackActivity, message ?: "提交失败")
                }
            })
    }
}
