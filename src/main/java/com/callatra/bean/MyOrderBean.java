/*
 * Holds one order as plain fields for display, and is Serializable so a whole order can be passed
 * along in serialized form; every field is a String, so amounts and times keep the text they were
 * given.
 */
package com.callatra.bean;

import java.io.Serializable;

/** One course (service) order of the user (User/Service/getOrder data[]). */
public class MyOrderBean implements Serializable {
    private String order_id;
    private String goods_name;
    private String goods_img;
    private String goods_desc;
    private String lecturer;
    private String order_amount;
    private String publish_time;
    private String status;

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so it is the one value that can be changed in place
     * after the object is filled.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
