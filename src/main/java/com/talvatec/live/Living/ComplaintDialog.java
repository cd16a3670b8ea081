package com.talvatec.live.Living;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvatec.live.R;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.Nullable;

/**
 * 投诉直播间：选中的原因和补充说明作为反馈（Feedback/Add）带直播间 id 提交。
 */
public class ComplaintDialog extends LiveDialog {
    private final int mRoomId;

    public ComplaintDialog(Context context, int roomId) {
        super(context, R.layout.dialog_complaint);
        mRoomId = roomId;
        findViewById(R.id.btn_complaint_submit).setOnClickListener(v -> submit());
        findViewById(R.id.btn_complaint_close).setOnClickListener(v -> dismiss());
    }

    private void submit() {
        RadioGroup reasons = findViewById(R.id.rg_complaint_reason);
        String reason = ((RadioButton) findViewById(reasons.getCheckedRadioButtonId())).getText().toString();
        String contents = ((EditText) findViewById(R.id.et_complaint_contents)).getText().toString().trim();
        NetworkManager.getInstance(mContext).feedback("投诉：" + reason, contents, mRoomId, "", new NetworkManager.FeedbackCallback() {
            @Override
            public void onSuccess() {
                onMain(() -> {
                    toast("投诉已提交");
                    dismiss();
                });
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                onMain(() -> toast(message));
            }
        });
    }
}
