package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class RedPacketListDialog extends Dialog {
    public RedPacketListDialog(Context context, String roomId) {
        super(context);
    }

    public void refreshRedPacketsList() {
    }
}
