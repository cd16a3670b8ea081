package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class IMStatusDialog extends Dialog {
    public IMStatusDialog(Context context) {
        super(context);
    }

    public void showMessage(String text) {
    }
}
