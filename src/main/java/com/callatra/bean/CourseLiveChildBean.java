package com.callatra.bean;

import java.io.Serializable;

/** One course goods of a group (Goods/getGroupList data[].item[]). */
public class CourseLiveChildBean implements Serializable {
    private String goods_id;
    private String title;

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }
}
