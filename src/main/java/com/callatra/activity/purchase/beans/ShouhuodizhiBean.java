/*
 * Holds one saved address with its id, recipient fields and default flag, all text with getters
 * and setters. It carries the same address fields as GoodsList plus addr_id and is_default.
 */
package com.callatra.activity.purchase.beans;

import java.io.Serializable;

/** A delivery address of the user (Address/getList data[]). */
public class ShouhuodizhiBean implements Serializable {
    /**
     * GoodsOrderDetail has a field of the same name.
     */
    private String addr_id;
    private String addr_name;
    private String addr_mobile;
    private String addr_province;
    private String addr_detail;
    private String addr_code;
    /**
     * The default flag is text, not a boolean, so callers compare it as a string.
     */
    private String is_default;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getAddr_name() {
        return addr_name;
    }

    public void setAddr_name(String addr_name) {
        this.addr_name = addr_name;
    }

    public String getAddr_mobile() {
        return addr_mobile;
    }

    public void setAddr_mobile(String addr_mobile) {
        this.addr_mobile = addr_mobile;
    }

    public String getAddr_province() {
        return addr_province;
    }

    public void setAddr_province(String addr_province) {
        this.addr_province = addr_province;
    }

    public String getAddr_detail() {
        return addr_detail;
    }

    public void setAddr_detail(String addr_detail) {
        this.addr_detail = addr_detail;
    }

    public String getAddr_code() {
        return addr_code;
    }

    public void setAddr_code(String addr_code) {
        this.addr_code = addr_code;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
