package com.callatra.bean;

/**
 * One reply of the ask bar or the comment lists, read with Gson; myreplay is the reply it answers.
 */
public class MereplceBean {
    private String faq_comment_id;
    private String comment_id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String content;
    private String publish_time;
    private Myreplay myreplay;

    /** The author of the reply that this one answers. */
    public static class Myreplay {
        private String user_id = "";
        private String nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public String getFaq_comment_id() {
        return faq_comment_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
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

    public String getPublish_time() {
        return publish_time;
    }

    public Myreplay getMyreplay() {
        return myreplay;
    }

    public void setMyreplay(Myreplay myreplay) {
        this.myreplay = myreplay;
    }
}
