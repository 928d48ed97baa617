/*
 * Holds one line with id, name, image, description, price and count, each with a getter and
 * setter. Unlike the reply beans, price and count are a double and an int, so totals need no
 * parsing.
 */
package com.callatra.activity.purchase.beans;

import java.io.Serializable;

/** One line of the cart (kept in preferences as JSON) and of an order being confirmed. */
public class ProductInfo implements Serializable {
    private String goods_id;
    private String name;
    private String imageUrl;
    private String desc;
    /**
     * Held as a double; sums of such prices carry binary rounding, e.g. 0.1 + 0.2 is
     * 0.30000000000000004.
     */
    private double price;
    /**
     * Defaults to 0 until setCount is called; no bound is enforced here.
     */
    private int count;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
