/*
 * Shows a countdown as mm:ss in a TextView and updates it once a second. When time runs out, it
 * hides the countdown and asks AudienceActivity to show the star effect and the task-complete
 * notice, using the views passed to the constructor.
 */
package com.talvatec.live.activity.live

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import java.util.Locale

/**
 * 观众端倒计时计时器类
 */
class AudienceActivityCountdownTimer(
    millisInFuture: Long,
    private val tvCountdown: TextView,
    private val activity: AudienceActivity,
    private val starEffectView: View?,
    private val taskCompleteNotice: View?,
    private val tvTaskCompleteName: TextView?,
    private val tvTaskCompleteStatus: TextView?,
    private val tvTaskCompleteReward: TextView?
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // The whole seconds left are split into minutes and seconds. For example, 125400 ms gives
        // 125 s, so minutes is 2 and seconds is 5, shown as 02:05. More than 99 minutes shows more
        // than two digits.
        val minutes = (millisUntilFinished / 1000 / 60).toInt()
        val seconds = (millisUntilFinished / 1000 % 60).toInt()
        tvCountdown.text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }

    override fun onFinish() {
        tvCountdown.visibility = View.GONE
        activity.showStarEffect(starEffectView)
        activity.showTaskCompleteNotice(taskCompleteNotice, tvTaskCompleteName, tvTaskCompleteStatus, tvTaskCompleteReward)
    }
}
