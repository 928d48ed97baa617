/*
 * Holds one review as text fields, with img1 as a list of strings. Every field has a getter, but
 * img1 alone has a setter.
 */
package com.callatra.activity.purchase.beans;

import java.util.List;
import java.io.Serializable;

/** One review of a goods item (GoodsComment/getList data.list[]); img1 holds the parsed "img" array. */
public class CommentList implements Serializable {
    private String comment_id;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * The rating is text; a caller that needs a number must parse it.
     */
    private String star;
    private String ctime;
    private String order_time;
    /**
     * Stays null until setImg1 is called, since nothing in this class assigns it.
     */
    private List<String> img1;

    public String getComment_id() {
        return comment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getStar() {
        return star;
    }

    public String getCtime() {
        return ctime;
    }

    public String getOrder_time() {
        return order_time;
    }

    public List<String> getImg1() {
        return img1;
    }

    public void setImg1(List<String> img1) {
        this.img1 = img1;
    }
}
