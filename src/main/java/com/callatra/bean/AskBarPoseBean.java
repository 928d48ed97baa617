/*
 * Carries one question asked at an ask-bar host, and is Serializable so it can travel as an Intent
 * or Bundle extra. The server fields are Strings. answer_arrow and dianzan are primitive booleans
 * that start false on every new instance.
 */
package com.callatra.bean;

import java.io.Serializable;

/** A question asked at an ask-bar host, with its answer, its likes and the row's folding state (answer_arrow, dianzan stay on the device). */
public class AskBarPoseBean implements Serializable {
    private String faq_id;
    private String faq_content_id;
    private String nickname;
    private String avatar;
    private String question_content;
    private String answer_content;
    private String ctime_str;
    private String actime_str;
    /**
     * digg_count and is_digg both have setters, so they can be changed together on the device
     * after the object is built; the count stays a String.
     */
    private String digg_count;
    private String is_digg;
    private String comment_count;
    private String is_show_ask;
    /**
     * is_show_answer has a setter while is_show_ask does not, so only the answer's flag can change
     * after the object is built.
     */
    private String is_show_answer;
    /**
     * Primitive booleans cannot be null, so until they are set they read as false.
     */
    private boolean answer_arrow;
    private boolean dianzan;

    public String getFaq_id() {
        return faq_id;
    }

    public String getFaq_content_id() {
        return faq_content_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public String getCtime_str() {
        return ctime_str;
    }

    public String getActime_str() {
        return actime_str;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(String is_digg) {
        this.is_digg = is_digg;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getIs_show_ask() {
        return is_show_ask;
    }

    public String getIs_show_answer() {
        return is_show_answer;
    }

    public void setIs_show_answer(String is_show_answer) {
        this.is_show_answer = is_show_answer;
    }

    public boolean isAnswer_arrow() {
        return answer_arrow;
    }

    public void setAnswer_arrow(boolean answer_arrow) {
        this.answer_arrow = answer_arrow;
    }

    public boolean isDianzan() {
        return dianzan;
    }

    public void setDianzan(boolean dianzan) {
        this.dianzan = dianzan;
    }
}
