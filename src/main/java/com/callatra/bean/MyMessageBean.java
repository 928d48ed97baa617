package com.callatra.bean;

/**
 * A message of message/index/getMessageList. content_arrow (unfolded) and is_show_content ("1"
 * once the list has found the content too long for two lines) are the list's own state.
 */
public class MyMessageBean {
    private String title;
    private String content;
    private String ctime;
    private boolean content_arrow;
    private String is_show_content = "0";

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public boolean isContent_arrow() {
        return content_arrow;
    }

    public void setContent_arrow(boolean content_arrow) {
        this.content_arrow = content_arrow;
    }

    public String getIs_show_content() {
        return is_show_content;
    }

    public void setIs_show_content(String is_show_content) {
        this.is_show_content = is_show_content;
    }
}
