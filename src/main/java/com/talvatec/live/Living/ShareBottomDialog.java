package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class ShareBottomDialog extends Dialog {
    public ShareBottomDialog(Context context, String roomId) {
        super(context);
    }
}
