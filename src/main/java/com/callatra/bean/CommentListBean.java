/*
 * Carries one comment as plain string fields, with a second set of re_ fields describing the
 * comment it answers. Only the re_ fields start as empty strings; every other field stays null
 * until its setter runs. Code can therefore tell a reply from a top-level comment by testing
 * re_comment_id for emptiness without a null check first.
 */
package com.callatra.bean;

/**
 * One comment; the re_* fields are the comment it answers, empty when it answers none.
 */
public class CommentListBean {
    /**
     * Identifiers are kept as text, so two comments compare by string equality and not by numeric
     * value; "07" and "7" count as different ids.
     */
    private String comment_id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String exam_now_name;
    private String content;
    /**
     * The count is held as a string, so any arithmetic on it needs parsing by the caller, and a
     * non-numeric value fails only at that point.
     */
    private String digg_count;
    /**
     * A flag kept as text; this class assigns no meaning to its values and sets no default, so it
     * is null until set.
     */
    private String is_digg;
    /**
     * Stored unparsed; this class does no date handling, and ordering by this field compares text,
     * not time.
     */
    private String publish_time;
    /**
     * These defaults are the only non-null starting values in the class; they keep "answers
     * nothing" as an empty string instead of null.
     */
    private String re_comment_id = "";
    private String re_user_id = "";
    private String re_nickname = "";
    private String re_exam_now_name = "";
    private String re_content = "";

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExam_now_name() {
        return exam_now_name;
    }

    public void setExam_now_name(String exam_now_name) {
        this.exam_now_name = exam_now_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getRe_comment_id() {
        return re_comment_id;
    }

    /**
     * Setting null here undoes the empty-string default, so code that tests
     * getRe_comment_id().isEmpty() would then throw.
     */
    public void setRe_comment_id(String re_comment_id) {
        this.re_comment_id = re_comment_id;
    }

    public String getRe_user_id() {
        return re_user_id;
    }

    public void setRe_user_id(String re_user_id) {
        this.re_user_id = re_user_id;
    }

    public String getRe_nickname() {
        return re_nickname;
    }

    public void setRe_nickname(String re_nickname) {
        this.re_nickname = re_nickname;
    }

    public String getRe_exam_now_name() {
        return re_exam_now_name;
    }

    public void setRe_exam_now_name(String re_exam_now_name) {
        this.re_exam_now_name = re_exam_now_name;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }
}
