package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class RedPacketDialog extends Dialog {
    public RedPacketDialog(Context context, int redPacketId, String roomId) {
        super(context);
    }
}
