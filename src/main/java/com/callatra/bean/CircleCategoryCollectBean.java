/*
 * Holds one row of CIRCLE_CATEGORY_COLLECT_BEAN as a plain mutable object.
 * CircleCategoryCollectBeanDao fills it through the four-argument constructor or the setters and
 * reads it back through the getters.
 */
package com.callatra.bean;

/**
 * Entity mapped to table CIRCLE_CATEGORY_COLLECT_BEAN.
 */
public class CircleCategoryCollectBean {

    private Long user_id;
    private String type;
    /**
     * Primary key of the row. It is null until it is set or until the DAO copies the SQLite row id
     * into it after an insert.
     */
    private Long id;
    private String today_topic_num;

    public CircleCategoryCollectBean() {
    }

    public CircleCategoryCollectBean(Long user_id, String type, Long id, String today_topic_num) {
        this.user_id = user_id;
        this.type = type;
        this.id = id;
        this.today_topic_num = today_topic_num;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToday_topic_num() {
        return today_topic_num;
    }

    public void setToday_topic_num(String today_topic_num) {
        this.today_topic_num = today_topic_num;
    }
}
