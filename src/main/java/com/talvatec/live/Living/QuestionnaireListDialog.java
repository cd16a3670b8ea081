package com.talvatec.live.Living;

import android.content.Context;
import android.widget.TextView;

import com.talvatec.live.R;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的问卷列表（Live/GetQuestionnaires）；点一份打开它的详情。
 */
public class QuestionnaireListDialog extends LiveDialog {
    private final int mRoomId;

    public QuestionnaireListDialog(Context context, int roomId) {
        super(context, R.layout.dialog_questionnaire_list);
        mRoomId = roomId;
        findViewById(R.id.btn_questionnaire_list_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshQuestionnaires();
    }

    public void refreshQuestionnaires() {
        NetworkManager.getInstance(mContext).getQuestionnaires(mRoomId, new NetworkManager.QuestionnairesCallback() {
            @Override
            public void onSuccess(@NotNull List<Questionnaire> questionnaires) {
                onMain(() -> {
                    List<String> lines = new ArrayList<>();
                    for (Questionnaire questionnaire : questionnaires) {
                        lines.add(questionnaire.getTitle() + (questionnaire.getAnswered() ? "  已提交" : "  去填写"));
                    }
                    List<TextView> rows = showRows(R.id.ll_questionnaires, lines, "暂无问卷");
                    for (int i = 0; i < questionnaires.size(); i++) {
                        int id = questionnaires.get(i).getId();
                        rows.get(i).setOnClickListener(v -> {
                            dismiss();
                            new QuestionnaireDetailDialog(mContext, id).show();
                        });
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String error) {
                onMain(() -> toast(error));
            }
        });
    }
}
