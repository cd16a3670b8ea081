/*
 * Invites the user to take part in a questionnaire and shows the given title. Closing only
 * dismisses the dialog; joining dismisses it and then calls whatever JoinListener was set.
 */
package com.talvatec.live.Living;

import android.content.Context;
import android.widget.TextView;

import com.talvatec.live.R;

/**
 * 邀请填写问卷的提示；“参与”交给 JoinListener。
 */
public class QuestionnairePromptDialog extends LiveDialog {
    public interface JoinListener {
        void onJoin();
    }

    private JoinListener mJoinListener;

    public QuestionnairePromptDialog(Context context, String title) {
        super(context, R.layout.dialog_questionnaire_prompt);
        ((TextView) findViewById(R.id.tv_questionnaire_prompt_title)).setText(title);
        findViewById(R.id.btn_questionnaire_prompt_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_questionnaire_join).setOnClickListener(v -> {
            dismiss();
            // The listener is optional: without setJoinListener, the join button only closes the
            // dialog.
            if (mJoinListener != null) {
                mJoinListener.onJoin();
            }
        });
    }

    public void setJoinListener(JoinListener listener) {
        mJoinListener = listener;
    }
}
