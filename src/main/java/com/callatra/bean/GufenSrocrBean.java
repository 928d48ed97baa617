package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class GufenSrocrBean implements Serializable {
    public int id;
    public List<GufenSorceSBean> mGufen;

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
     * @return mGufen
     */
    public List<GufenSorceSBean> getmGufen() {
        // Returns the stored list itself, not a copy, so a caller changing it changes this bean.
        return mGufen;
    }

    /**
     * 设置
     * @param mGufen
     */
    public void setmGufen(List<GufenSorceSBean> mGufen) {
        this.mGufen = mGufen;
    }
}
