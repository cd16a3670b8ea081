/*
 * Nested read-only model in which a questionnaire owns a list of Question objects, and each
 * Question may carry its own list of choices.
 */
package com.talvatec.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a live-room questionnaire (Live/GetQuestionnaires, Live/GetQuestionnaire); answered tells
 * whether the user has submitted it. A question with choices is answered by one of them, one without by text.
 */
public class Questionnaire {
    private int id;
    private String title;
    private boolean answered;
    private List<Question> questions;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean getAnswered() {
        return answered;
    }

    public List<Question> getQuestions() {
        // A missing list becomes a new empty ArrayList on every call. Callers can iterate without
        // a null check, but changes made to that list are not kept.
        return questions == null ? new ArrayList<>() : questions;
    }

    public static class Question {
        private int id;
        private String title;
        private List<String> choices;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getChoices() {
            // Same fallback as above: a question with no choices gets a new empty list on every
            // call, which marks it as a text question.
            return choices == null ? new ArrayList<>() : choices;
        }
    }
}
