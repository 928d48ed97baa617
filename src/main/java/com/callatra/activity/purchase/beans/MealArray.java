/*
 * Holds one variant of a goods item with its own id, title, description, thumbnail, discounted
 * price, count and sale, all read-only text.
 */
package com.callatra.activity.purchase.beans;

import java.io.Serializable;

/** One set meal (variant) of a goods item: Goods/getGoods data.set_meal_array[]. */
public class MealArray implements Serializable {
    /**
     * Its own goods id, apart from the parent GoodsBean's.
     */
    private String goods_id;
    private String title;
    private String desc;
    private String thumb_url;
    private String price_discount;
    private String count;
    private String sale;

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

    public String getPrice_discount() {
        return price_discount;
    }

    public String getCount() {
        return count;
    }

    public String getSale() {
        return sale;
    }
}
