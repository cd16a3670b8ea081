/*
 * Lets the user grab one room red packet. The open button sends the packet id and room id, then
 * shows either the amount won or the server's message in the result text.
 */
package com.talvatec.live.Living;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvatec.live.R;

/**
 * 直播间红包：点“开”经 Live/GabRoomRedPacked 抢红包，显示抢到的金额，或已领过、已抢完。
 */
public class RedPacketDialog extends LiveDialog {
    private final int mRedPacketId;
    private final String mRoomId;

    public RedPacketDialog(Context context, int redPacketId, String roomId) {
        super(context, R.layout.dialog_red_packet);
        mRedPacketId = redPacketId;
        mRoomId = roomId;
        findViewById(R.id.btn_red_packet_open).setOnClickListener(this::grab);
        findViewById(R.id.btn_red_packet_close).setOnClickListener(v -> dismiss());
    }

    private void grab(View button) {
        // Disabled before the request goes out, so a second tap cannot send another grab while the
        // first is pending. Once a result arrives, the button is hidden for good.
        button.setEnabled(false);
        request(api().liveGabRoomRedPacked(bearer(), mRedPacketId, mRoomId), result -> {
            TextView tvResult = findViewById(R.id.tv_red_packet_result);
            tvResult.setText(result.getCode() == 0 ? "恭喜抢到 ¥" + result.getData() : result.getMessage());
            button.setVisibility(View.GONE);
        });
    }
}
