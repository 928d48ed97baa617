/*
 * Holds one goods item with its prices, stock and sales counts, delivery texts, a list of strings,
 * its set-meal variants and the parsed images. img1 is the only field with a setter. title,
 * delivery_freight and delivery_data are also public fields.
 */
package com.callatra.activity.purchase.beans;

import java.util.List;
import java.io.Serializable;

/** A goods item as Goods/getGoods answers it; img1 holds the parsed "img" array. */
public class GoodsBean implements Serializable {
    private String goods_id;
    /**
     * Public, so callers may read or change it directly as well as through getTitle.
     */
    public String title;
    private String desc;
    private String thumb_url;
    /**
     * Both prices are text; neither is parsed or compared here.
     */
    private String price;
    private String price_discount;
    private String count;
    private String sale;
    /**
     * Public like title, readable directly or through its getter.
     */
    public String delivery_freight;
    public String delivery_data;
    private String delivery_txt;
    private List<String> data;
    /**
     * Each MealArray carries its own goods_id, price_discount and count, separate from this
     * item's.
     */
    private List<MealArray> set_meal_array;
    /**
     * Null until setImg1 is called; nothing in this class assigns it.
     */
    private List<String> img1;

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_discount() {
        return price_discount;
    }

    public String getCount() {
        return count;
    }

    public String getSale() {
        return sale;
    }

    public String getDelivery_freight() {
        return delivery_freight;
    }

    public String getDelivery_data() {
        return delivery_data;
    }

    public String getDelivery_txt() {
        return delivery_txt;
    }

    public List<String> getData() {
        return data;
    }

    public List<MealArray> getSet_meal_array() {
        return set_meal_array;
    }

    public List<String> getImg1() {
        return img1;
    }

    public void setImg1(List<String> img1) {
        this.img1 = img1;
    }
}
