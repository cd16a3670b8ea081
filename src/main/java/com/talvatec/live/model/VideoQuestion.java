/*
 * Parsed from the question list, then filled in through setAnswer and serialized back, so answer
 * is the only field that changes after parsing.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Gson model of a quiz question (Lesson/Video/VideoQuestions), sent back with its answer
 * (Lesson/Video/Answer). type 1 = single choice, 2 = multiple; each choice's value starts with
 * its answer key.
 */
public class VideoQuestion {
    private String title;
    private int type;
    private List<StringStringKeyValuePair> choices;
    private String answer;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<StringStringKeyValuePair> getChoices() {
        return choices;
    }

    @NotNull
    public String getAnswer() {
        // A null answer becomes "", so an unanswered question reads as an empty string instead of
        // null.
        return answer == null ? "" : answer;
    }

    public void setAnswer(@NotNull String answer) {
        this.answer = answer;
    }
}
