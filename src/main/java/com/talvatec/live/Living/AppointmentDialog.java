package com.talvatec.live.Living;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.talvatec.live.R;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.Nullable;

/**
 * 预约本直播间的下一场直播（Live/Appointment）；打开时经 Appointment/MyToday 查是否已预约。
 */
public class AppointmentDialog extends LiveDialog {
    private final String mRoomId;
    private final TextView mTvStatus;
    private final Button mBtnAppointment;

    public AppointmentDialog(Context context, String roomId) {
        super(context, R.layout.dialog_appointment);
        mRoomId = roomId;
        mTvStatus = findViewById(R.id.tv_appointment_status);
        mBtnAppointment = findViewById(R.id.btn_appointment);
        mBtnAppointment.setOnClickListener(v -> book());
        findViewById(R.id.btn_appointment_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        request(api().getAppointmentToday(bearer(), mRoomId), result -> showBooked(Boolean.TRUE.equals(result.getData())));
    }

    private void book() {
        NetworkManager.getInstance(mContext).appointmentLive(mRoomId, new NetworkManager.LiveAppointmentCallback() {
            @Override
            public void onSuccess() {
                onMain(() -> {
                    toast("预约成功");
                    showBooked(true);
                });
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                onMain(() -> toast(message));
            }
        });
    }

    private void showBooked(boolean booked) {
        mTvStatus.setText(booked ? "已预约下一场直播，开播前会提醒您" : "预约后开播前会提醒您");
        mBtnAppointment.setText(booked ? "已预约" : "立即预约");
        mBtnAppointment.setEnabled(!booked);
    }
}
