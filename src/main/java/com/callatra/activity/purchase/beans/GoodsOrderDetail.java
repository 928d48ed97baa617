/*
 * Holds one order's figures, status, message, address id and delivery details as read-only text.
 * Two parts can be set: goods1, a list of GoodsArrayBean lines, and addr_content1, a GoodsList
 * address. Both stay null until their setters run, so code that reads them must come after those
 * calls.
 */
package com.callatra.activity.purchase.beans;

import java.util.List;
import java.io.Serializable;

/** An order as Goods/getOrder answers it; goods1 and addr_content1 are filled from its goods and addr_content by the caller. */
public class GoodsOrderDetail implements Serializable {
    private String order_id;
    private String goods_id;
    private String goods_title;
    private String goods_desc;
    /**
     * Price, quantity, freight and amount are each taken as given; none is computed from the
     * others here.
     */
    private String goods_price;
    private String goods_quantity;
    private String goods_freight;
    private String order_amount;
    private String order_ctime_str;
    /**
     * status and status_str are both kept; the class holds no mapping between them.
     */
    private String status;
    private String status_str;
    private String user_message;
    /**
     * Only the address id; the address fields themselves are in addr_content1.
     */
    private String addr_id;
    private String delivery_content;
    private String delivery_code;
    /**
     * Null until setGoods1 is called.
     */
    private List<GoodsArrayBean> goods1;
    private GoodsList addr_content1;

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_quantity() {
        return goods_quantity;
    }

    public String getGoods_freight() {
        return goods_freight;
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

    public String getUser_message() {
        return user_message;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public String getDelivery_content() {
        return delivery_content;
    }

    public String getDelivery_code() {
        return delivery_code;
    }

    public List<GoodsArrayBean> getGoods1() {
        return goods1;
    }

    public void setGoods1(List<GoodsArrayBean> goods1) {
        this.goods1 = goods1;
    }

    public GoodsList getAddr_content1() {
        return addr_content1;
    }

    public void setAddr_content1(GoodsList addr_content1) {
        this.addr_content1 = addr_content1;
    }
}
