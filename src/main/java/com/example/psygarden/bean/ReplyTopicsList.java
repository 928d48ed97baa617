/*
 * Wraps the answer listing the user's replies. Each item carries the topic it belongs to, the
 * reply's own author, floor and content, and a nested object for the reply it answered. Callers
 * check isError first; data, and each item's reply, stay null when the answer leaves them out.
 */
package com.example.psygarden.bean;

import java.util.List;

/** The replies of the user (userCenter/reply), each with the reply it answered. */
public class ReplyTopicsList {
    private String code;
    private String message;
    private List<ReplyTopicItem> data;

    /** Any code but "1" is a failure. */
    public boolean isError() {
        // A missing code is treated as a failure, never as a crash.
        return !"1".equals(code);
    }

    public String getMessage() {
        return message;
    }

    public List<ReplyTopicItem> getData() {
        return data;
    }

    /**
     * One reply written by the user. The author fields (user_id, nickname, head_img, school_name)
     * describe the writer of this reply, and title is the title of its topic.
     */
    public static class ReplyTopicItem {
        private String topic_id;
        private String bbs_cate_id;
        private String user_id;
        private String nickname;
        private String head_img;
        private String school_name;
        private String floor_num;
        private String content;
        private String created;
        private String title;
        /**
         * Null when the reply answered no earlier reply, so check it before reading its fields.
         */
        private ReplyTopicItemReply reply;

        public String getTopic_id() {
            return topic_id;
        }

        public String getBbs_cate_id() {
            return bbs_cate_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getFloor_num() {
            return floor_num;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getTitle() {
            return title;
        }

        public ReplyTopicItemReply getReply() {
            return reply;
        }
    }

    /**
     * The answered reply. It names its time add_time where the outer item uses created, so the two
     * times are read from differently named fields.
     */
    public static class ReplyTopicItemReply {
        private String id;
        private String nickname;
        private String school_name;
        private String floor_num;
        private String add_time;
        private String content;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getFloor_num() {
            return floor_num;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }
    }
}
