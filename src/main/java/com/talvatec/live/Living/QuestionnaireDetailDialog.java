package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class QuestionnaireDetailDialog extends Dialog {
    public QuestionnaireDetailDialog(Context context, int questionnaireId) {
        super(context);
    }

    public QuestionnaireDetailDialog(Context context) {
        this(context, 0);
    }
}
