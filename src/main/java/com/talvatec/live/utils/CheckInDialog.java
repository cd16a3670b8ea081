/*
 * Shows a check-in countdown in a LiveDialog and submits the check-in through the dialog's request
 * helper. The constructor inflates the layout, wires the submit and close buttons, and starts the
 * CountDownTimer at once. Both the timer's end and a successful submit lead to finishCheckIn,
 * which stops the timer, closes the dialog and hides the screen's button. The check-in id is kept
 * so that finishCheckIn can compare it with the audience screen's current one.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.live.Living.LiveDialog;
import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.R;

import java.util.Locale;

/**
 * 直播间签到弹窗：显示剩余时间，签到经 Live/Checkin 提交。签到完成或到时，签到按钮隐藏。
 */
public class CheckInDialog extends LiveDialog {
    private final int mCheckInId;
    private final ImageView mButton;
    private final TextView mTvTimeLeft;
    private final CountDownTimer mTimer;

    public CheckInDialog(Context context, int checkInId, int minutes, ImageView button) {
        super(context, R.layout.dialog_check_in);
        mCheckInId = checkInId;
        mButton = button;
        mTvTimeLeft = findViewById(R.id.tv_check_in_time_left);
        Button submit = findViewById(R.id.btn_check_in_submit);
        submit.setOnClickListener(v -> checkIn());
        // Close only dismisses the dialog; the timer keeps running, and its onFinish still shows
        // the toast and hides the button later.
        findViewById(R.id.btn_check_in_close).setOnClickListener(v -> dismiss());
        // Minutes become milliseconds as a long, so 5 minutes gives 300000 ms, with a tick once
        // per second.
        mTimer = new CountDownTimer(minutes * 60_000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are split into minutes and seconds: 125 s shows 02:05.
                long seconds = millisUntilFinished / 1000;
                mTvTimeLeft.setText(String.format(Locale.getDefault(), "剩余时间 %02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                toast("签到已结束");
                finishCheckIn();
            }
        };
        mTimer.start();
    }

    private void checkIn() {
        request(api().liveCheckin(bearer(), activityRoomId(), mCheckInId), result -> {
            toast(result.getCode() == 0 ? "签到成功" : result.getMessage());
            // A nonzero code only shows the server's message, leaving the dialog and timer running
            // so the user can submit again.
            if (result.getCode() == 0) {
                finishCheckIn();
            }
        });
    }

    /**
     * Done or expired: the button hides, and the audience screen ends its check-in so the button stays hidden;
     * a newer check-in that the screen started meanwhile is left alone.
     */
    private void finishCheckIn() {
        mTimer.cancel();
        dismiss();
        if (!(mContext instanceof AudienceActivity)) {
            mButton.setVisibility(View.GONE);
        } else if (((AudienceActivity) mContext).getCurrentCheckInId() == mCheckInId) {
            mButton.setVisibility(View.GONE);
            ((AudienceActivity) mContext).endCheckInActivity();
        }
    }
}
