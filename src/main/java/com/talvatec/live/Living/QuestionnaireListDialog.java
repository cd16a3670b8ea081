package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class QuestionnaireListDialog extends Dialog {
    public QuestionnaireListDialog(Context context, int roomId) {
        super(context);
    }

    public void refreshQuestionnaires() {
    }
}
