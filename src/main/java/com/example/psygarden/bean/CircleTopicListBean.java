/*
 * Holds one topic of a category list with every field as a string, including the counts (view_num,
 * reply_num) and the flags (is_stick, is_elite, is_img_topic, type). Callers must compare or parse
 * them as text. Only view_num can be changed after the object is filled, through its setter.
 */
package com.example.psygarden.bean;

/** One topic of a category's topic list (bbs/topics, in data.stick and data.other). */
public class CircleTopicListBean {
    private String id;
    private String bbs_cate_id;
    private String topic_label_id;
    private String user_id;
    private String title;
    private String content;
    private String is_stick;
    private String is_elite;
    private String is_img_topic;
    /**
     * Text, not a number: a null or non-numeric value has to be handled before it is parsed for
     * arithmetic or display.
     */
    private String view_num;
    private String reply_num;
    private String type;
    private String created;
    private String updated;
    private String nickname;
    private String head_img;

    public String getId() {
        return id;
    }

    public String getBbs_cate_id() {
        return bbs_cate_id;
    }

    public String getTopic_label_id() {
        return topic_label_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIs_stick() {
        return is_stick;
    }

    public String getIs_elite() {
        return is_elite;
    }

    public String getIs_img_topic() {
        return is_img_topic;
    }

    public String getView_num() {
        return view_num;
    }

    public String getReply_num() {
        return reply_num;
    }

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    /**
     * The only setter, so the view count is the one field a caller can replace on an object it
     * already holds.
     */
    public void setView_num(String view_num) {
        this.view_num = view_num;
    }
}
