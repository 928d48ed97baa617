/*
 * Holds one circle category as a greenDAO entity that CircleCategoryBeanDao maps to table columns
 * in declaration order. Every field is a boxed type, so null stands for a NULL column. Apart from
 * the Long key, isCollect is the only field that is not a String.
 */
package com.callatra.bean;

/**
 * Entity mapped to table CIRCLE_CATEGORY_BEAN.
 */
public class CircleCategoryBean {

    /**
     * Primary key, stored as INTEGER PRIMARY KEY. It is null before insert and is then set to the
     * row id by the DAO.
     */
    private Long id;
    private String cover;
    private String description;
    private String name;
    private String parent_cate;
    private String province_id;
    private String school_id;
    /**
     * sort is stored as TEXT, so ordering by it compares strings: "10" sorts before "9".
     */
    private String sort;
    private String status;
    /**
     * today_topic_num is text as well, so any arithmetic on it needs a parse.
     */
    private String today_topic_num;
    /**
     * isCollect has three states, null, true and false, which the DAO stores as NULL, 1 and 0.
     */
    private Boolean isCollect;

    public CircleCategoryBean() {
    }

    /**
     * Parameter order matches columns 0 to 10 in the order CircleCategoryBeanDao.readEntity passes
     * them, so the two must change together.
     */
    public CircleCategoryBean(Long id, String cover, String description, String name, String parent_cate, String province_id, String school_id, String sort, String status, String today_topic_num, Boolean isCollect) {
        this.id = id;
        this.cover = cover;
        this.description = description;
        this.name = name;
        this.parent_cate = parent_cate;
        this.province_id = province_id;
        this.school_id = school_id;
        this.sort = sort;
        this.status = status;
        this.today_topic_num = today_topic_num;
        this.isCollect = isCollect;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_cate() {
        return parent_cate;
    }

    public void setParent_cate(String parent_cate) {
        this.parent_cate = parent_cate;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToday_topic_num() {
        return today_topic_num;
    }

    public void setToday_topic_num(String today_topic_num) {
        this.today_topic_num = today_topic_num;
    }

    public Boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Boolean isCollect) {
        this.isCollect = isCollect;
    }
}
