/*
 * Plain data holder for a circle category entry: an id, today's topic count kept as a string, and
 * a collect flag that starts false until set.
 */
package com.example.psygarden.bean;

public class CircleCategoryListBean {
    private String id;
    private String today_topic_num;
    private boolean isCollect = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToday_topic_num() {
        return today_topic_num;
    }

    public void setToday_topic_num(String today_topic_num) {
        this.today_topic_num = today_topic_num;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
