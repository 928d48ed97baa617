/*
 * Carries one ask-bar host's profile and counters as Strings. Because the class is Serializable,
 * an instance can be put into an Intent or Bundle as a single extra.
 */
package com.callatra.bean;

import java.io.Serializable;

/** An ask-bar host (a teacher who answers): who, the counts of questions, answers and followers, and whether the user follows. */
public class AskBarListBean implements Serializable {
    private String faq_id;
    private String nickname;
    private String avatar;
    private String header;
    private String industry;
    private String introduction;
    private String profile;
    private String banner;
    private String follow;
    private String is_follow;
    /**
     * The counts are Strings, so any arithmetic on them needs a parse first.
     */
    private String content_count;
    private String answer_content_count;

    public String getFaq_id() {
        return faq_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHeader() {
        return header;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getProfile() {
        return profile;
    }

    public String getBanner() {
        return banner;
    }

    public String getFollow() {
        return follow;
    }

    /**
     * setFollow and setIs_follow are the only setters, so these two fields are the only ones that
     * can change after the object is built.
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getContent_count() {
        return content_count;
    }

    public String getAnswer_content_count() {
        return answer_content_count;
    }
}
