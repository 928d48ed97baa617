/*
 * Holds one answered-question row: the question id, the answer text and an is_right value stored
 * as text. SubmitAnsweredQuestionBeanDao reads and writes it through the constructor, setters and
 * getters.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SUBMIT_ANSWERED_QUESTION_BEAN.
 */
public class SubmitAnsweredQuestionBean {

    /**
     * This is the primary key, so the table keeps at most one row per question id.
     */
    private Long question_id;
    private String answer;
    private String is_right;

    public SubmitAnsweredQuestionBean() {
    }

    public SubmitAnsweredQuestionBean(Long question_id, String answer, String is_right) {
        this.question_id = question_id;
        this.answer = answer;
        this.is_right = is_right;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }
}
