/*
 * Handles the result of the TUI login on the audience side. On failure it shows a long toast, with
 * set text for error codes 6012 and 6013 and the SDK message for any other code. On success it
 * sets the room engine's self info from the cached user profile and the uid, then builds the
 * audience view on the UI thread.
 */
package com.talvatec.live.activity.live

import android.util.Log
import android.widget.Toast
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.qcloud.tuicore.interfaces.TUICallback

/**
 * 观众端登录回调类
 */
class AudienceActivityLoginCallback(
    private val activity: AudienceActivity,
    private val uid: Int?
) : TUICallback() {

    override fun onError(errorCode: Int, errorMsg: String?) {
        Log.e("AudienceActivity", "TUILogin login failed, errorCode: $errorCode msg:$errorMsg")
        activity.runOnUiThread {
            val errorText = when (errorCode) {
                6012 -> "登录过期，请重新登录"
                6013 -> "IM SDK未初始化，请重启应用后重试"
                else -> "登录失败: $errorMsg"
            }
            Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show()
        }
    }

    override fun onSuccess() {
        Log.i("AudienceActivity", "TUILogin login success")

        // The shared room engine instance is fetched first, before setSelfInfo is called.
        TUIRoomEngine.sharedInstance()
        val userInfo = TUIRoomDefine.LoginUserInfo()
        val cache = activity.cache
        val user = cache.user

        // The uid is a nullable Int, and calling toString on a null value gives the text "null".
        userInfo.userId = uid.toString()
        // An empty nickname falls back to the user ID, and an empty avatar leaves avatarUrl unset.
        userInfo.userName = if (user.nickname.isNotEmpty()) user.nickname else userInfo.userId
        if (user.avatar.isNotEmpty()) {
            userInfo.avatarUrl = user.avatar
        }
        // A null callback is passed, so the result of setting the self info is not observed here.
        TUIRoomEngine.setSelfInfo(userInfo, null)

        activity.runOnUiThread {
            activity.initializeAudienceView()
        }
    }
}
