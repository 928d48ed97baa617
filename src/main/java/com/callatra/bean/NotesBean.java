/*
 * Stores one row of the NOTES_BEAN table, with one field per column; NotesBeanDao builds it with
 * the full constructor when reading and writes question_id back after an insert. The numeric
 * fields are boxed Longs, so a NULL column stays null instead of becoming zero.
 */
package com.callatra.bean;

/**
 * Entity mapped to table NOTES_BEAN.
 */
public class NotesBean {

    /**
     * Primary key; it may be null before an insert, after which NotesBeanDao overwrites it with
     * the row id SQLite returns.
     */
    private Long question_id;
    private String chapter_parent_id;
    private String chapter_id;
    private String year;
    private Long cate_num;
    private Long year_num;
    private String content;
    private String unit;

    public NotesBean() {
    }

    /**
     * The argument order matches the column indices 0 to 7 that NotesBeanDao.readEntity passes
     * positionally, so reordering the parameters without changing the DAO would put values in the
     * wrong fields.
     */
    public NotesBean(Long question_id, String chapter_parent_id, String chapter_id, String year, Long cate_num, Long year_num, String content, String unit) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.year = year;
        this.cate_num = cate_num;
        this.year_num = year_num;
        this.content = content;
        this.unit = unit;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    /**
     * NotesBeanDao also calls this after an insert, passing the new row id.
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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Long getCate_num() {
        return cate_num;
    }

    public void setCate_num(Long cate_num) {
        this.cate_num = cate_num;
    }

    public Long getYear_num() {
        return year_num;
    }

    public void setYear_num(Long year_num) {
        this.year_num = year_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
