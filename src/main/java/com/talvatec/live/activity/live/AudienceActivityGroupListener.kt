/*
 * Listens to IM group events and turns those for one group into actions on AudienceActivity. Each
 * callback first drops events whose group ID differs from the one given at construction. Member
 * enter, leave and kick events become event lines through showEvent, and dismissal also finishes
 * the activity. REST custom data carries a JSON envelope whose Type picks the action: end or start
 * a check-in, open a red-packet dialog, open a questionnaire, or claim a countdown task over the
 * network and then forward the message to the activity's task listener. UI changes are posted
 * through runOnUiThread.
 */
package com.talvatec.live.activity.live

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import com.talvatec.live.R
import com.talvatec.live.model.AppResponse
import com.talvatec.live.network.ApiClient
import com.talvatec.live.utils.CheckInDialog
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 观众端群组监听器类
 */
class AudienceActivityGroupListener(
    private val groupId: String,
    private val activity: AudienceActivity
) : V2TIMGroupListener() {

    override fun onMemberEnter(groupID: String?, memberList: List<V2TIMGroupMemberInfo>?) {
        // The constructor's groupId is non-null, so a null groupID from the SDK never matches and
        // is dropped.
        if (groupID != groupId) {
            return
        }
        // A null list shows nothing, and each member in the list gets its own event line.
        memberList?.forEach { member ->
            activity.showEvent("\u6769\u6d9a\u5162: ${member.userID}")
        }
    }

    override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
        if (groupID != groupId) {
            return
        }
        // A null member still produces a line, with its user ID printed as null by the string
        // template.
        activity.showEvent("离群: ${member?.userID}")
    }

    override fun onMemberKicked(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: List<V2TIMGroupMemberInfo>?) {
        if (groupID != groupId) {
            return
        }
        memberList?.forEach { member ->
            activity.showEvent("被踢: ${member.userID} by ${opUser?.userID ?: "unknown"}")
        }
    }

    override fun onGroupDismissed(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
        if (groupID != groupId) {
            return
        }
        // The event line is shown first, and then finishing the activity is posted to the UI
        // thread.
        activity.showEvent("群解散，操作者: ${opUser?.userID ?: "unknown"}")
        activity.runOnUiThread {
            activity.finish()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onReceiveRESTCustomData(groupId: String?, customData: ByteArray?) {
        // The parameter named groupId shadows the property, so the expected ID has to be read as
        // this.groupId.
        if (groupId != this.groupId) {
            Log.i("onReceiveRESTCustomData", "Group ID mismatch, expected: ${this.groupId}, received: $groupId")
            return
        }

        // 解析 customData 为 JSON 字符串
        val customDataStr = customData!!.toString(Charsets.UTF_8)
        Log.i("onRecvGroupCustomMessage", "groupID:$groupId, content:$customDataStr")

        try {
            // 解析 JSON
            val jsonMsg = JSONObject(customDataStr)

            // 提取消息类型和数据
            val msgType = jsonMsg.optInt("Type", 0)
            Log.i("onReceiveRESTCustomData", "Received message type: $msgType")
            val jsonStr = jsonMsg.optString("Data", "{}")
            Log.i("onReceiveRESTCustomData", jsonStr)
            // Data holds a JSON string nested in the outer object, so it is parsed a second time,
            // e.g. {"Type":1,"Data":"{\"CheckID\":5,\"Minutes\":3}"}. A notice without Data, such
            // as a check-in end, reads as an empty object.
            val jsonObject = JSONObject(jsonStr)
            Log.i("onReceiveRESTCustomData data", jsonObject.toString())

            // 根据消息类型处理
            when (msgType) {
                0 -> {
                    // 签到结束
                    activity.runOnUiThread {
                        activity.endCheckInActivity()
                    }
                }

                1 -> {
                    // 新签到消息
                    val checkInID = jsonObject.optInt("CheckID", 0)
                    val minute = jsonObject.optInt("Minutes", 1)

                    activity.runOnUiThread {
                        // 显示签到按钮
                        val btnCheckIn = activity.findViewById<View>(R.id.btn_check_in)
                        btnCheckIn?.visibility = View.VISIBLE

                        // 保存签到信息到Activity
                        activity.currentCheckInId = checkInID
                        activity.currentCheckInMinutes = minute
                        activity.hasActiveCheckInFromServer = true

                        // 自动弹出签到对话框
                        if (!activity.isCheckInDialogShowing) {
                            // When btnCheckIn is null, no dialog is shown, but the check-in ID,
                            // minutes and server flag above are still saved.
                            activity.btnCheckIn?.let { btnCheckIn ->
                                // 先创建对话框实例，然后启动签到流程
                                activity.mCheckInDialog = CheckInDialog(activity, checkInID, minute, btnCheckIn)
                                // 设置对话框关闭监听器
                                activity. mCheckInDialog!!.setOnDismissListener {
                                    activity.isCheckInDialogShowing = false
                                }
                                // 显示对话框
                                activity.mCheckInDialog!!.show()
                                // 设置为已显示状态
                                activity.isCheckInDialogShowing = true
                            }
                        }
                    }
                }

                // Types 2, 3 and 4 share one path: RedID defaults to 0, the static haveRed flag is
                // set, and the red-packet dialog opens for the activity's current room.
                2, 3, 4 -> {
                    // 红包消息
                    val redPacketID = jsonObject.optInt("RedID", 0)
                    Log.i("onReceiveRESTCustomData, RedID", redPacketID.toString())
                    activity.runOnUiThread {
                        AudienceActivity.haveRed = true
                        val roomId = activity.roomId
                        activity.showRedPacketDialog(redPacketID, roomId!!)
                    }
                }

                6 -> {
                    // 问卷通知
                    val questionnaireId = jsonObject.optInt("id", 0)
                    Log.i("onReceiveRESTCustomData, questionnaireID", questionnaireId.toString())
                    Log.i("onReceiveRESTCustomData, model data", jsonObject.toString())

                    // Only a positive id opens the detail dialog. A missing id reads as 0 and is
                    // only logged.
                    if (questionnaireId > 0) {
                        activity.runOnUiThread {
                            activity.showQuestionnaireDetailDialog(questionnaireId)
                        }
                    } else {
                        Log.e("onReceiveRESTCustomData", "Invalid questionnaire ID: $questionnaireId")
                    }
                }

                9 -> {
                    // 倒计时任务通知
                    Log.i("onReceiveRESTCustomData, countdown", "Received countdown task command")

                    // 调用领取任务接口，然后处理响应消息
                    val taskId = jsonObject.optInt("taskID", 0)

                    // 调用领取任务接口
                    val apiService = ApiClient.getApiService()
                    // The task claim runs asynchronously. It sends the cached token as a Bearer
                    // header along with taskID, which defaults to 0 when absent.
                    apiService.AddUserTask("Bearer ${activity.cache.token}", taskId).enqueue(object : Callback<AppResponse> {
                        override fun onResponse(call: Call<AppResponse>, response: Response<AppResponse>) {
                            if (response.isSuccessful && response.body() != null) {
                                val appResponse = response.body()!!
                                // Only a successful HTTP reply with a body whose code is 0 counts
                                // as a claimed task. Any other reply ends here without a log line.
                                if (appResponse.code == 0) {
                                    // 领取成功，处理 type = 1 的消息
                                    val innerType = jsonObject.optInt("type", 0)
                                    if (innerType == 1) {
                                        // 使用保存的引用处理任务消息
                                        activity.mLiveTaskListener?.handleTaskMessage(customData)
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<AppResponse>, t: Throwable) {
                            Log.i("onReceiveRESTCustomData", t.message?:"")
                        }
                    })
                }

                else -> {
                    // 其他消息类型
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON, in either the envelope or the nested Data, stops handling with a
            // debug log, so no branch runs for that message.
            Log.d("onReceiveRESTCustomData", e.message?:"")
        }
    }
}
