package com.talvatec.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

public class CheckInDialog extends Dialog {
    public CheckInDialog(Context context, int checkInId, int minutes, ImageView button) {
        super(context);
    }
}
