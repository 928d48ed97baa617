/*
 * Holds one order of a list: id, amount, creation time text, status with its text, and its goods
 * lines, all read-only. goods uses the same GoodsArrayBean type as GoodsOrderDetail.
 */
package com.callatra.activity.purchase.beans;

import java.util.List;
import java.io.Serializable;

/** One order of the user's goods orders (Goods/getOrderList data[]). */
public class GouMaiXiangQingBean implements Serializable {
    private String order_id;
    private String order_amount;
    private String order_ctime_str;
    private String status;
    private String status_str;
    /**
     * Nothing here replaces null with an empty list, so callers must check before iterating.
     */
    private List<GoodsArrayBean> goods;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getOrder_ctime_str() {
        return order_ctime_str;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public List<GoodsArrayBean> getGoods() {
        return goods;
    }
}
