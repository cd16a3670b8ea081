/*
 * Shows every red packet in the room as one text row, fetched again each time the dialog starts.
 */
package com.talvatec.live.Living;

import android.content.Context;

import com.talvatec.live.R;
import com.talvatec.live.model.RoomRedPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的红包列表（Live/GetRoomRedPackets）：每个红包的领取进度、剩余金额和自己抢到的金额。
 */
public class RedPacketListDialog extends LiveDialog {
    private final String mRoomId;

    public RedPacketListDialog(Context context, String roomId) {
        super(context, R.layout.dialog_red_packet_list);
        mRoomId = roomId;
        findViewById(R.id.btn_red_packet_list_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshRedPacketsList();
    }

    public void refreshRedPacketsList() {
        // The room id is held as a string and parsed here, so a non-numeric id throws
        // NumberFormatException before any request is made.
        request(api().getRoomRedPackets(bearer(), Integer.parseInt(mRoomId)), packets -> {
            List<String> lines = new ArrayList<>();
            for (RoomRedPacket packet : packets) {
                // For example, a packet titled A with 3 of 10 taken, 5.5 left and no amount of its
                // own gives "A  已领 3/10  剩余 ¥5.5". The last part appears only when getMyAmount is
                // non-null.
                lines.add(packet.getTitle() + "  已领 " + packet.getTakenCount() + "/" + packet.getCount()
                        + "  剩余 ¥" + packet.getRemainingAmount()
                        + (packet.getMyAmount() == null ? "" : "  我抢到 ¥" + packet.getMyAmount()));
            }
            showRows(R.id.ll_red_packets, lines, "暂无红包");
        });
    }
}
