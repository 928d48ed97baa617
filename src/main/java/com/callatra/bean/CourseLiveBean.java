/*
 * Holds a titled group of course items; with no setters or constructor, its fields can only be
 * filled through reflection, and item stays null when absent.
 */
package com.callatra.bean;

import java.util.List;
import java.io.Serializable;

/** A group of course goods (Goods/getGroupList data[]). */
public class CourseLiveBean implements Serializable {
    private String title;
    private List<CourseLiveChildBean> item;

    public String getTitle() {
        return title;
    }

    public List<CourseLiveChildBean> getItem() {
        return item;
    }
}
