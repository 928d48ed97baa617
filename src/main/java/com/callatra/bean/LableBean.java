package com.callatra.bean;

/**
 * A label of a question from the label service; is_click is "1" when the user picked it.
 */
public class LableBean {
    private int label_id;
    private String title;
    private int count;
    private String is_click = "0";

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }
}
