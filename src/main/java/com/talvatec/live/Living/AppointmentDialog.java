package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class AppointmentDialog extends Dialog {
    public AppointmentDialog(Context context, String roomId) {
        super(context);
    }
}
