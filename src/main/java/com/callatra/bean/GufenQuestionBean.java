package com.callatra.bean;

import java.io.Serializable;

/**
 * Serializable, so serializing an instance with a non-null cailiao also requires CailiaoBean to be
 * serializable. Unset fields stay null.
 */
public class GufenQuestionBean implements Serializable{
      public String title;
      public String s_num;
      public CailiaoBean  cailiao;

    /**
     * 获取
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取
     * @return s_num
     */
    public String getS_num() {
        return s_num;
    }

    /**
     * 设置
     * @param s_num
     */
    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    /**
     * 获取
     * @return cailiao
     */
    public CailiaoBean getCailiao() {
        return cailiao;
    }

    /**
     * 设置
     * @param cailiao
     */
    public void setCailiao(CailiaoBean cailiao) {
        this.cailiao = cailiao;
    }
}
