/*
 * Holds one topic record as twenty text fields, with an all-argument constructor and a matching
 * getter and setter for each field. Values pass in and out unchanged, with no parsing, validation
 * or link between fields. Objects can be filled at once through the full constructor, or built
 * empty and filled field by field through the setters.
 */
package com.callatra.bean;

/**
 * Instances are mutable and unsynchronized, so any setter call changes what every holder of the
 * same reference will read.
 */
public class CircleTopicHistoryBean {

    /**
     * Every field, including identifiers, is a String that starts as null and stays null until it
     * is assigned.
     */
    private String id;
    private String bbs_cate_id;
    private String topic_label_id;
    private String user_id;
    private String title;
    private String content;
    private String sort_pos;
    /**
     * The is_ fields are kept as raw text rather than booleans, so callers decide how to read
     * their values.
     */
    private String is_stick;
    private String is_elite;
    private String is_img_topic;
    /**
     * The count fields are text, so arithmetic needs a parse by the caller, and a null or
     * non-numeric value is stored without complaint.
     */
    private String view_num;
    private String vote_num;
    private String reply_num;
    private String type;
    /**
     * Both timestamps are plain strings in whatever format the caller supplies, and no ordering
     * between them is checked.
     */
    private String created;
    private String updated;
    private String nickname;
    private String head_img;
    private String is_praise;
    private String praise_num;

    /**
     * Because all twenty parameters share the type String, an argument passed in the wrong
     * position still compiles and lands in the wrong field. Callers must follow the declared order
     * exactly, and any argument may be null.
     */
    public CircleTopicHistoryBean(String id, String bbs_cate_id, String topic_label_id, String user_id, String title, String content, String sort_pos, String is_stick, String is_elite, String is_img_topic, String view_num, String vote_num, String reply_num, String type, String created, String updated, String nickname, String head_img, String is_praise, String praise_num) {
        this.id = id;
        this.bbs_cate_id = bbs_cate_id;
        this.topic_label_id = topic_label_id;
        this.user_id = user_id;
        this.title = title;
        this.content = content;
        this.sort_pos = sort_pos;
        this.is_stick = is_stick;
        this.is_elite = is_elite;
        this.is_img_topic = is_img_topic;
        this.view_num = view_num;
        this.vote_num = vote_num;
        this.reply_num = reply_num;
        this.type = type;
        this.created = created;
        this.updated = updated;
        this.nickname = nickname;
        this.head_img = head_img;
        this.is_praise = is_praise;
        this.praise_num = praise_num;
    }

    /**
     * Leaves every field null, so a record built this way reads as empty until its setters run.
     */
    public CircleTopicHistoryBean(){}

    /**
     * Each getter returns the stored reference as is, with no default substituted for null.
     */
    public String getId() {
        return id;
    }

    /**
     * Each setter overwrites its field without any check, and null is accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getBbs_cate_id() {
        return bbs_cate_id;
    }

    public void setBbs_cate_id(String bbs_cate_id) {
        this.bbs_cate_id = bbs_cate_id;
    }

    public String getTopic_label_id() {
        return topic_label_id;
    }

    public void setTopic_label_id(String topic_label_id) {
        this.topic_label_id = topic_label_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSort_pos() {
        return sort_pos;
    }

    public void setSort_pos(String sort_pos) {
        this.sort_pos = sort_pos;
    }

    public String getIs_stick() {
        return is_stick;
    }

    public void setIs_stick(String is_stick) {
        this.is_stick = is_stick;
    }

    public String getIs_elite() {
        return is_elite;
    }

    public void setIs_elite(String is_elite) {
        this.is_elite = is_elite;
    }

    public String getIs_img_topic() {
        return is_img_topic;
    }

    public void setIs_img_topic(String is_img_topic) {
        this.is_img_topic = is_img_topic;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getVote_num() {
        return vote_num;
    }

    public void setVote_num(String vote_num) {
        this.vote_num = vote_num;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getPraise_num() {
        return praise_num;
    }

    /**
     * Changing this count leaves is_praise untouched, and the reverse also holds, so callers keep
     * the two consistent themselves.
     */
    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

}
