/*
 * Holds one question row of the QUESTION_INFO_BEAN table: its chapter placement, title text and
 * image, numbering, year, explanation, media references, type, answer and subject name.
 * QuestionInfoBeanDao creates it with the 19-argument constructor when reading and calls the
 * getters to decide which columns to bind. Every field may be null, and a null getter result is
 * stored as SQL NULL.
 */
package com.callatra.bean;

/**
 * Entity mapped to table QUESTION_INFO_BEAN.
 */
public class QuestionInfoBean {

    /**
     * Primary key; after an insert QuestionInfoBeanDao replaces it with the SQLite row id.
     */
    private Long question_id;
    private String chapter_parent_id;
    private String chapter_id;
    private String title;
    private String title_img;
    /**
     * s_num and number_number are the only numeric fields besides the key, both Longs stored in
     * INTEGER columns; unit, number and year are text.
     */
    private Long s_num;
    private String unit;
    /**
     * number (text) and number_number (Long) are separate fields that nothing here keeps
     * consistent, so each must be set on its own.
     */
    private String number;
    private String year;
    private Long number_number;
    private String number_type;
    private String restore;
    private String explain;
    private String media_url;
    private String media_img;
    private String media_id;
    private String type;
    private String answer;
    private String subject_name;

    /**
     * Leaves every field null, including question_id.
     */
    public QuestionInfoBean() {
    }

    /**
     * The arguments follow the column indices 0 to 18 exactly as QuestionInfoBeanDao.readEntity
     * passes them; because most are Strings, swapping two parameters would still compile but store
     * values in the wrong fields.
     */
    public QuestionInfoBean(Long question_id, String chapter_parent_id, String chapter_id, String title, String title_img, Long s_num, String unit, String number, String year, Long number_number, String number_type, String restore, String explain, String media_url, String media_img, String media_id, String type, String answer, String subject_name) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.title = title;
        this.title_img = title_img;
        this.s_num = s_num;
        this.unit = unit;
        this.number = number;
        this.year = year;
        this.number_number = number_number;
        this.number_type = number_type;
        this.restore = restore;
        this.explain = explain;
        this.media_url = media_url;
        this.media_img = media_img;
        this.media_id = media_id;
        this.type = type;
        this.answer = answer;
        this.subject_name = subject_name;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    /**
     * QuestionInfoBeanDao calls this after an insert with the row id, so a key that was null
     * becomes set.
     */
    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public Long getS_num() {
        return s_num;
    }

    public void setS_num(Long s_num) {
        this.s_num = s_num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Long getNumber_number() {
        return number_number;
    }

    public void setNumber_number(Long number_number) {
        this.number_number = number_number;
    }

    public String getNumber_type() {
        return number_type;
    }

    public void setNumber_type(String number_type) {
        this.number_type = number_type;
    }

    public String getRestore() {
        return restore;
    }

    public void setRestore(String restore) {
        this.restore = restore;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getMedia_img() {
        return media_img;
    }

    public void setMedia_img(String media_img) {
        this.media_img = media_img;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * subject_name is the last column, index 18 in the DAO; any field added after it needs the
     * constructor, Properties, createTable, bindValues and both readEntity methods extended in the
     * same order.
     */
    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
