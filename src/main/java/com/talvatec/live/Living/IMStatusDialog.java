/*
 * A top-anchored, non-modal list of member events. showMessage appends a line and shows the dialog
 * if it is hidden.
 */
package com.talvatec.live.Living;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.talvatec.live.R;

/**
 * 直播间成员动态（进群、离群、被踢），一条一行；浮在画面上方，不挡住直播间的操作。
 */
public class IMStatusDialog extends LiveDialog {
    public IMStatusDialog(Context context) {
        super(context, R.layout.dialog_im_status);
        getWindow().setGravity(Gravity.TOP);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the screen behind, and
        // clearing FLAG_DIM_BEHIND leaves that screen undimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        findViewById(R.id.btn_im_status_close).setOnClickListener(v -> dismiss());
    }

    public void showMessage(String text) {
        // Rows pile up across calls, because this dialog never clears the list.
        addRow(findViewById(R.id.ll_im_status), text);
        if (!isShowing()) {
            show();
        }
    }
}
