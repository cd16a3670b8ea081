package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class TaskRewardDialog extends Dialog {
    public TaskRewardDialog(Context context, int roomId) {
        super(context);
    }

    public void refreshTaskList() {
    }
}
