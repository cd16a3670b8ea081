package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class QuestionnairePromptDialog extends Dialog {
    public interface JoinListener {
        void onJoin();
    }

    public QuestionnairePromptDialog(Context context, String title) {
        super(context);
    }

    public void setJoinListener(JoinListener listener) {
    }
}
