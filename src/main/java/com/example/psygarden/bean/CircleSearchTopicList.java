/*
 * Holds the parsed answer of a topic search: a status code, a message and topic items whose fields
 * all stay strings as received. The boolean helpers read "1" flags. view_num is the only field
 * with a setter, so a held item can show a new view count in place.
 */
package com.example.psygarden.bean;

import java.util.List;

/** The topics a search finds (bbs/find). */
public class CircleSearchTopicList {
    private String code;
    private String message;
    private List<TopicItem> data;

    /** Any code but "1" is a failure. */
    public boolean isError() {
        // "1".equals also handles a null code, so a missing code counts as an error.
        return !"1".equals(code);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list as held, which is null if the answer had no data.
     */
    public List<TopicItem> getData() {
        return data;
    }

    public static class TopicItem {
        private String topic_id;
        private String bbs_cate_id;
        private String topic_label_id;
        private String title;
        private String nickname;
        private String head_img;
        private String created;
        private String reply_num;
        private String view_num;
        private String is_img_topic;
        private String type;

        public boolean isImageTopic() {
            // Null or any value but "1" gives false.
            return "1".equals(is_img_topic);
        }

        public boolean isVoteTopic() {
            // Only a type of "1" marks a vote topic; anything else, null included, is false.
            return "1".equals(type);
        }

        public String getTopic_id() {
            return topic_id;
        }

        public String getBbs_cate_id() {
            return bbs_cate_id;
        }

        public String getTopic_label_id() {
            return topic_label_id;
        }

        public String getTitle() {
            return title;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getCreated() {
            return created;
        }

        public String getReply_num() {
            return reply_num;
        }

        public String getView_num() {
            return view_num;
        }

        public String getIs_img_topic() {
            return is_img_topic;
        }

        public String getType() {
            return type;
        }

        /**
         * The count is text, so callers must format the new number as a string.
         */
        public void setView_num(String view_num) {
            this.view_num = view_num;
        }
    }
}
