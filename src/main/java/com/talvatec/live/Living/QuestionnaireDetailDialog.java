package com.talvatec.live.Living;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatec.live.R;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * 问卷详情：题目（Live/GetQuestionnaire）逐题作答后经 Live/SubmitQuestionnaire 提交；有题未答不提交。
 * 不带 id 时打开本直播间第一份未提交的问卷。
 */
public class QuestionnaireDetailDialog extends LiveDialog {
    private final List<Supplier<String>> mAnswers = new ArrayList<>();
    private Questionnaire mQuestionnaire;

    public QuestionnaireDetailDialog(Context context, int questionnaireId) {
        super(context, R.layout.dialog_questionnaire_detail);
        findViewById(R.id.btn_questionnaire_submit).setOnClickListener(v -> submit());
        findViewById(R.id.btn_questionnaire_close).setOnClickListener(v -> dismiss());
        if (questionnaireId != 0) {
            load(questionnaireId);
        }
    }

    public QuestionnaireDetailDialog(Context context) {
        this(context, 0);
        NetworkManager.getInstance(context).getQuestionnaires(Integer.parseInt(activityRoomId()), new NetworkManager.QuestionnairesCallback() {
            @Override
            public void onSuccess(@NotNull List<Questionnaire> questionnaires) {
                onMain(() -> {
                    for (Questionnaire questionnaire : questionnaires) {
                        if (!questionnaire.getAnswered()) {
                            load(questionnaire.getId());
                            return;
                        }
                    }
                    toast("暂无待填写的问卷");
                    dismiss();
                });
            }

            @Override
            public void onFailure(@NotNull String error) {
                onMain(() -> toast(error));
            }
        });
    }

    private void load(int id) {
        NetworkManager.getInstance(mContext).getQuestionnaireById(id, new NetworkManager.QuestionnaireCallback() {
            @Override
            public void onSuccess(@NotNull Questionnaire questionnaire) {
                onMain(() -> {
                    mQuestionnaire = questionnaire;
                    ((TextView) findViewById(R.id.tv_questionnaire_title)).setText(questionnaire.getTitle());
                    LinearLayout list = findViewById(R.id.ll_questions);
                    list.removeAllViews();
                    mAnswers.clear();
                    for (Questionnaire.Question question : questionnaire.getQuestions()) {
                        addRow(list, question.getTitle());
                        mAnswers.add(answerView(list, question));
                    }
                });
            }

            @Override
            public void onFailure(@NotNull String error) {
                onMain(() -> toast(error));
            }
        });
    }

    /** Adds the answer's view under its question: one choice among the question's, or a text. */
    private Supplier<String> answerView(LinearLayout list, Questionnaire.Question question) {
        if (question.getChoices().isEmpty()) {
            EditText text = new EditText(mContext);
            list.addView(text);
            return () -> text.getText().toString().trim();
        }
        RadioGroup group = new RadioGroup(mContext);
        for (String choice : question.getChoices()) {
            RadioButton button = new RadioButton(mContext);
            button.setText(choice);
            group.addView(button);
        }
        list.addView(group);
        return () -> {
            RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
            return checked == null ? "" : checked.getText().toString();
        };
    }

    private void submit() {
        if (mQuestionnaire == null) {
            return;
        }
        JSONArray contents = new JSONArray();
        List<Questionnaire.Question> questions = mQuestionnaire.getQuestions();
        try {
            for (int i = 0; i < questions.size(); i++) {
                String answer = mAnswers.get(i).get();
                if (answer.isEmpty()) {
                    toast("请回答第" + (i + 1) + "题");
                    return;
                }
                contents.put(new JSONObject().put("id", questions.get(i).getId()).put("answer", answer));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        NetworkManager.getInstance(mContext).submitQuestionnaire(mQuestionnaire.getId(), contents.toString(),
                new NetworkManager.SubmitQuestionnaireCallback() {
                    @Override
                    public void onSuccess() {
                        onMain(() -> {
                            toast("提交成功");
                            dismiss();
                        });
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message) {
                        onMain(() -> toast(message));
                    }
                });
    }
}
