package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class ComplaintDialog extends Dialog {
    public ComplaintDialog(Context context, int roomId) {
        super(context);
    }
}
