package com.callatra.bean;

import java.io.Serializable;

/**
 * The material of an analysis question, read with Gson: its text and the reference answer.
 */
public class CailiaoBean implements Serializable {
    private String content;
    private String answer;

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
