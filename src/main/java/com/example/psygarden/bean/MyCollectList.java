/*
 * Wraps the favorites answer: a code, a message and a list of collected topics, each reduced to
 * its id, category, title and creation time. Callers should check isError before reading data,
 * which stays null when the answer has no list.
 */
package com.example.psygarden.bean;

import java.util.List;

/** The topics the user collected (userCenter/favorites). */
public class MyCollectList {
    private String code;
    private String message;
    private List<MyCollectItem> data;

    /** Any code but "1" is a failure. */
    public boolean isError() {
        // Comparing from the literal side turns a missing code (null) into an error rather than a
        // NullPointerException.
        return !"1".equals(code);
    }

    public String getMessage() {
        return message;
    }

    public List<MyCollectItem> getData() {
        return data;
    }

    public static class MyCollectItem {
        private String topic_id;
        private String bbs_cate_id;
        private String title;
        private String created;

        public String getTopic_id() {
            return topic_id;
        }

        public String getBbs_cate_id() {
            return bbs_cate_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreated() {
            return created;
        }
    }
}
