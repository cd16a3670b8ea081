/*
 * Logs the outcome of sending a countdown message through the IM SDK. Failures go to the error log
 * with their code and description, and success goes to the debug log.
 */
package com.talvatec.live.activity.live

import android.util.Log
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 观众端倒计时消息发送回调类
 */
class AudienceActivityCountdownMessageCallback : V2TIMValueCallback<V2TIMMessage> {
    override fun onError(code: Int, desc: String?) {
        Log.e("AudienceActivity", "倒计时消息发送失败: $code, $desc")
    }

    override fun onSuccess(message: V2TIMMessage?) {
        Log.d("AudienceActivity", "倒计时消息发送成功")
    }
}
