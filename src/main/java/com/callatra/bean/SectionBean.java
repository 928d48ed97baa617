/*
 * Holds one section row: its numeric chapter_id, the parent id stored as text, a title and a
 * numeric sort value. SectionBeanDao builds it from cursor rows and, after an insert, writes the
 * generated row id into chapter_id.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SECTION_BEAN.
 */
public class SectionBean {

    /**
     * This is the primary key of SECTION_BEAN. It may be null before insert; SQLite then assigns
     * one, and SectionBeanDao stores it back here.
     */
    private Long chapter_id;
    private String chapter_parent_id;
    private String title;
    private Long sort;

    public SectionBean() {
    }

    public SectionBean(Long chapter_id, String chapter_parent_id, String title, Long sort) {
        this.chapter_id = chapter_id;
        this.chapter_parent_id = chapter_parent_id;
        this.title = title;
        this.sort = sort;
    }

    public Long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(Long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
