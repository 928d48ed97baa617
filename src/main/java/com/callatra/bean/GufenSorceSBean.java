package com.callatra.bean;

import java.io.Serializable;

/**
 * Serializable holder whose id is 0 and sorce null until set.
 */
public class GufenSorceSBean implements Serializable{
      public int id;
      public String sorce;

    /**
     * 获取
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取
     * @return sorce
     */
    public String getSorce() {
        return sorce;
    }

    /**
     * 设置
     * @param sorce
     */
    public void setSorce(String sorce) {
        this.sorce = sorce;
    }
}
