/*
 * Holds a named group of comments, whose list starts empty rather than null so callers can add to
 * it or loop over it before any setter runs.
 */
package com.callatra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of comments (hot or newest).
 */
public class CommentGroupsBean {
    private String name;
    private List<CommentListBean> list = new ArrayList<CommentListBean>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommentListBean> getList() {
        return list;
    }

    /**
     * Swaps in the caller's list reference as it is, so passing null makes getList return null.
     */
    public void setList(List<CommentListBean> list) {
        this.list = list;
    }
}
