package com.callatra.bean;

import java.io.Serializable;

/** A question the user asked, with its answer and the host it was asked at (faq). */
public class AskBarMyPublishBean implements Serializable {
    private String question_content;
    private String answer_content;
    private String ctime_str;
    private String actime_str;
    private AskBarListBean faq;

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

    public AskBarListBean getFaq() {
        return faq;
    }
}
