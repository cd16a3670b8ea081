/*
 * Collects name, mobile, date and optional remarks for a medical appointment and submits them with
 * the cached token as a Bearer header. Validation stops at the first empty required field. The
 * submit button is disabled during the request and enabled again whatever the outcome; the
 * activity closes only on success.
 */
package com.talvatec.live.activity.home

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityAppointmentBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.AppointmentRequest
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Medical appointment form, sent to Appointment/Add. */
class AppointmentActivity : BaseActivity<ActivityAppointmentBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_appointment

    override fun initView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "医疗预约"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    override fun initData() {
    }

    private fun submit() {
        val name = binding.etName.text.toString().trim()
        val mobile = binding.etMobile.text.toString().trim()
        val date = binding.etDate.text.toString().trim()
        // Checked in the order name, mobile, date, so only the first missing field is reported;
        // remarks may be empty.
        val refusal = when {
            name.isEmpty() -> "请输入姓名"
            mobile.isEmpty() -> "请输入手机号"
            date.isEmpty() -> "请输入预约日期"
            else -> null
        }
        if (refusal != null) {
            ToastUtil.warning(this, refusal)
            return
        }
        val request = AppointmentRequest(name, mobile, date, binding.etRemarks.text.toString().trim())
        // Disabled before enqueueing so that repeated taps cannot send duplicate appointments.
        binding.btnSubmit.isEnabled = false
        ApiClient.getApiService().addAppointment("Bearer " + AppCacheManager.getInstance(this).token, request)
            .enqueue(object : Callback<ApiResponse<apiJModel>> {
                override fun onResponse(call: Call<ApiResponse<apiJModel>>, response: Response<ApiResponse<apiJModel>>) {
                    binding.btnSubmit.isEnabled = true
                    val body = response.body()
                    // Success needs all three: an HTTP 2xx status, a parsed body and code 0. An
                    // HTTP error leaves body null, so the fallback text is shown.
                    if (response.isSuccessful && body != null && body.code == 0) {
                        ToastUtil.info(this@AppointmentActivity, "预约成功")
                        finish()
                    } else {
                        ToastUtil.warning(this@AppointmentActivity, body?.message ?: "预约失败")
                    }
                }

                // Reached on transport failure only; server refusals arrive in onResponse instead.
                override fun onFailure(call: Call<ApiResponse<apiJModel>>, t: Throwable) {
                    binding.btnSubmit.isEnabled = true
                    ToastUtil.warning(this@AppointmentActivity, "网络错误: " + t.message)
                }
            })
    }
}
