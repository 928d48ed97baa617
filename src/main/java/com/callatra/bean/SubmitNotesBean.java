/*
 * Pairs a question id with a text content value, which can be set through the two-argument
 * constructor or the setters.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SUBMIT_NOTES_BEAN.
 */
public class SubmitNotesBean {

    /**
     * May be null, since nothing in this class checks it.
     */
    private Long question_id;
    private String content;

    public SubmitNotesBean() {
    }

    public SubmitNotesBean(Long question_id, String content) {
        this.question_id = question_id;
        this.content = content;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
