package com.callatra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-level row of the question lists: a subject (cate_p_id is its section id) or a year, with
 * its question total as text and its children.
 */
public class oneTitleDb {
    private String cate_p_id;
    private String cate_name;
    private String year;
    private String total = "0";
    private int cate_user_count;
    private List<twoTitleDb> chapters = new ArrayList<twoTitleDb>();

    public String getCate_p_id() {
        return cate_p_id;
    }

    public void setCate_p_id(String cate_p_id) {
        this.cate_p_id = cate_p_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setCate_user_count(int cate_user_count) {
        this.cate_user_count = cate_user_count;
    }

    public List<twoTitleDb> getChapters() {
        return chapters;
    }

    public void setChapters(List<twoTitleDb> chapters) {
        this.chapters = chapters;
    }
}
