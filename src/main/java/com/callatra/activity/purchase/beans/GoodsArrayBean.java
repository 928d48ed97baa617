/*
 * A goods line with get and set methods for most fields. GouMaiXiangQingBean and GoodsOrderDetail
 * both hold lists of it, so a change here affects both.
 */
package com.callatra.activity.purchase.beans;

import java.io.Serializable;

/** One goods line of an order (Goods/getOrderList and Goods/getOrder goods[]). */
public class GoodsArrayBean implements Serializable {
    private String goods_id;
    private String title;
    private String desc;
    private String goods_img;
    /**
     * Quantity and discounted price stay text; any total must be computed by the caller after
     * parsing.
     */
    private String goods_quantity;
    private String price_discount;
    private String delivery_freight;
    /**
     * An array rather than a List, and with a getter only, so it can be read but not replaced from
     * outside.
     */
    private String[] goods_data;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_quantity() {
        return goods_quantity;
    }

    public void setGoods_quantity(String goods_quantity) {
        this.goods_quantity = goods_quantity;
    }

    public String getPrice_discount() {
        return price_discount;
    }

    public void setPrice_discount(String price_discount) {
        this.price_discount = price_discount;
    }

    public void setDelivery_freight(String delivery_freight) {
        this.delivery_freight = delivery_freight;
    }

    public String[] getGoods_data() {
        return goods_data;
    }
}
