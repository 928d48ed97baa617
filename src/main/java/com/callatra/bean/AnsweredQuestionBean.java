/*
 * Holds one answered question as a greenDAO entity. AnsweredQuestionBeanDao writes its fields to
 * the table's columns and reads them back, one field per column in declaration order. Every field
 * is a boxed type, so null stands for a NULL column.
 */
package com.callatra.bean;

/**
 * Entity mapped to table ANSWERED_QUESTION_BEAN.
 */
public class AnsweredQuestionBean {

    /**
     * Primary key, stored as INTEGER PRIMARY KEY. It may be null before insert, after which the
     * DAO sets it to the new row id.
     */
    private Long question_id;
    private String answer;
    private String chapter_parent_id;
    private String chapter_id;
    private String is_right;
    private String right_answer;
    private String number;
    private String unit;
    /**
     * year is kept as text while year_num is a separate Long stored as INTEGER, so sorting or
     * comparing by year_num is numeric rather than by string.
     */
    private String year;
    private Long year_num;
    private String subject_name;

    /**
     * Leaves every field null until the setters fill it.
     */
    public AnsweredQuestionBean() {
    }

    /**
     * Argument order is the column order 0 to 10 in which AnsweredQuestionBeanDao.readEntity
     * passes values, so reordering parameters here must be matched there.
     */
    public AnsweredQuestionBean(Long question_id, String answer, String chapter_parent_id, String chapter_id, String is_right, String right_answer, String number, String unit, String year, Long year_num, String subject_name) {
        this.question_id = question_id;
        this.answer = answer;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.is_right = is_right;
        this.right_answer = right_answer;
        this.number = number;
        this.unit = unit;
        this.year = year;
        this.year_num = year_num;
        this.subject_name = subject_name;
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

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Long getYear_num() {
        return year_num;
    }

    public void setYear_num(Long year_num) {
        this.year_num = year_num;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
