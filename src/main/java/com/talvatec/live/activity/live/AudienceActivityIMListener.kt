/*
 * Logs group messages for one group and does nothing else. Text and custom messages are logged
 * only when their group ID matches the one given at construction, with custom payloads decoded as
 * UTF-8, and one-to-one messages are ignored.
 */
package com.talvatec.live.activity.live

import android.annotation.SuppressLint
import android.util.Log
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo

/**
 * 观众端IM监听器类
 */
class AudienceActivityIMListener(
    private val groupId: String
) : V2TIMSimpleMsgListener() {

    override fun onRecvGroupTextMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
        if (groupID != groupId) {
            return
        }
        Log.i("onRecvGroupTextMessage", "msgID:$msgID, groupID:$groupID, from:${sender?.nickName}, content:$text")
    }

    @SuppressLint("LongLogTag")
    override fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
        // Custom messages from other groups are logged with an X marker, while text messages from
        // other groups are dropped without a log line.
        if (groupID != groupId) {
            Log.i("onRecvGroupCustomMessage", "msgID:$msgID, groupID:$groupID X")
            return
        }
        Log.i("onRecvGroupCustomMessage", "msgID:$msgID, groupID:$groupID, from:${sender?.nickName}, content:${customData!!.toString(Charsets.UTF_8)}")
    }

    /**
     * Both one-to-one callbacks are empty, so direct text and custom messages get no handling
     * here.
     */
    override fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {

    }

    override fun onRecvC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {

    }
}
