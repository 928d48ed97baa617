/*
 * Carries one purchasable course for the purchase list: goods and price text, a status with its
 * display string, and the layout values subjecet_type, show, subjecet_name and seconedtitle. Every
 * field has a setter, so an instance can be built or adjusted one field at a time; prices and
 * status stay as Strings.
 */
package com.callatra.bean;

import java.io.Serializable;

/** One course goods on the course purchase list (User/Goods/goodslist); show marks the first of a section. */
public class PurchaseCourseBean implements Serializable {
    /**
     * A primitive int, so an unset type reads as 0, never null.
     */
    private int subjecet_type;
    /**
     * Defaults to false, so a row is not marked until setShow(true) is called.
     */
    private boolean show;
    private String subjecet_name;
    private String seconedtitle;
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    /**
     * Both the discount price and the regular price are text, so any sum or comparison needs them
     * parsed first.
     */
    private String goods_discount_price_android;
    private String goods_price_android;
    private String goods_unit;
    private String service_id;
    private String status;
    private String status_str;

    public int getSubjecet_type() {
        return subjecet_type;
    }

    public void setSubjecet_type(int subjecet_type) {
        this.subjecet_type = subjecet_type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getSubjecet_name() {
        return subjecet_name;
    }

    public void setSubjecet_name(String subjecet_name) {
        this.subjecet_name = subjecet_name;
    }

    public String getSeconedtitle() {
        return seconedtitle;
    }

    public void setSeconedtitle(String seconedtitle) {
        this.seconedtitle = seconedtitle;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getGoods_discount_price_android() {
        return goods_discount_price_android;
    }

    public void setGoods_discount_price_android(String goods_discount_price_android) {
        this.goods_discount_price_android = goods_discount_price_android;
    }

    public String getGoods_price_android() {
        return goods_price_android;
    }

    public void setGoods_price_android(String goods_price_android) {
        this.goods_price_android = goods_price_android;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status and status_str are separate fields, so changing one through its setter leaves the
     * other as it was.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }
}
