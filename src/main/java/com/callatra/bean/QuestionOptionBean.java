/*
 * Holds one stored answer option of a question: the id of the question it belongs to, plus an
 * image, value, key, isanswer and type, all kept as text. QuestionOptionBeanDao builds it from a
 * cursor row through the six-argument constructor or the setters, and reads it back through the
 * getters when binding an insert.
 */
package com.callatra.bean;

/**
 * Entity mapped to table QUESTION_OPTION_BEAN.
 */
public class QuestionOptionBean {

    /**
     * Nothing makes this unique, because the table has no primary key, so many option rows can
     * share one question_id.
     */
    private Long question_id;
    private String img;
    private String value;
    private String key;
    private String isanswer;
    private String type;

    public QuestionOptionBean() {
    }

    public QuestionOptionBean(Long question_id, String img, String value, String key, String isanswer, String type) {
        this.question_id = question_id;
        this.img = img;
        this.value = value;
        this.key = key;
        this.isanswer = isanswer;
        this.type = type;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIsanswer() {
        return isanswer;
    }

    public void setIsanswer(String isanswer) {
        this.isanswer = isanswer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
