package com.callatra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level row of the question lists: a chapter (cate_id is its section id) or a unit of a
 * year, with its total as text, the question ids it opens and the questions it holds.
 */
public class twoTitleDb {
    private String cate_id;
    private String cate_p_id;
    private String cate_name;
    private String year;
    private String unit;
    private String total = "0";
    private long[] list_questionid = new long[0];
    private List<QuestionInfoBean> topics = new ArrayList<QuestionInfoBean>();

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public long[] getList_questionid() {
        return list_questionid;
    }

    public void setList_questionid(long[] list_questionid) {
        this.list_questionid = list_questionid;
    }

    public List<QuestionInfoBean> getTopics() {
        return topics;
    }
}
