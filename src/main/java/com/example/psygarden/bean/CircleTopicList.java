/*
 * Groups one page of a board's topics: a top category header, a list of stuck topics and a list of
 * the remaining topics, each set and read through plain accessors.
 */
package com.example.psygarden.bean;

import com.callatra.bean.CircleCategoryBean;

import java.util.List;

/**
 * 版块list
 */
public class CircleTopicList {
    private CircleCategoryBean top;
    /**
     * Stuck and other topics share one item type but are kept as separate lists.
     */
    private List<CircleTopicListBean> stick;
    private List<CircleTopicListBean> other;

    public CircleCategoryBean getTop() {
        return top;
    }

    public List<CircleTopicListBean> getStick() {
        return stick;
    }

    public List<CircleTopicListBean> getOther() {
        return other;
    }

    public void setTop(CircleCategoryBean top) {
        this.top = top;
    }

    public void setStick(List<CircleTopicListBean> stick) {
        this.stick = stick;
    }

    public void setOther(List<CircleTopicListBean> other) {
        this.other = other;
    }
}
