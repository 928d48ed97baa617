/*
 * Holds a topic-detail answer as a tree of Serializable objects: code and message on top, then a
 * TopicDetail with its Image list, VoteOption list, ordinary and hot Comment lists and a collect
 * flag. A Comment may carry one CommentReply. Every class implements Serializable, so the whole
 * tree can be written with Java serialization. The few setters cover the praise, vote and collect
 * figures and the option the user voted for, so a held object can be updated in place after the
 * user acts.
 */
package com.example.psygarden.bean;

import java.io.Serializable;
import java.util.List;

/** The answer of the circle's topic detail call: the topic, its images, vote options and comments. */
public class CircleTopicDetail implements Serializable {
    /**
     * The code stays a string with no error helper here, so callers compare it themselves.
     */
    private String code;
    private String message;
    private TopicDetail data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public TopicDetail getData() {
        return data;
    }

    /**
     * A static nested class, so it serializes without an enclosing CircleTopicDetail.
     */
    public static class TopicDetail implements Serializable {
        private String id;
        private String bbs_cate_id;
        private String topic_label_id;
        private String user_id;
        private String title;
        private String content;
        private String sort_pos;
        private String is_stick;
        private String is_elite;
        private String is_img_topic;
        private String view_num;
        private String vote_num;
        private String reply_num;
        private String type;
        private String created;
        private String nickname;
        private String head_img;
        private String school_name;
        private String is_praise;
        private String praise_num;
        private String is_vote;
        /**
         * Each list is returned as held and is null when the answer had no such key.
         */
        private List<Image> img;
        private List<VoteOption> option;
        private List<Comment> comment;
        private List<Comment> hot_comment;
        /**
         * A primitive that defaults to false when absent.
         */
        private boolean collect;
        private MyPraisedOption my_praised_option;

        /** The option this user chose in the vote just sent. */
        public class MyPraisedOption implements Serializable {
            private String id;
            private String content;

            public MyPraisedOption(String id, String content) {
                this.id = id;
                this.content = content;
            }

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }

        public String getId() {
            return id;
        }

        public String getBbs_cate_id() {
            return bbs_cate_id;
        }

        public String getTopic_label_id() {
            return topic_label_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSort_pos() {
            return sort_pos;
        }

        public String getIs_stick() {
            return is_stick;
        }

        public String getIs_elite() {
            return is_elite;
        }

        public String getIs_img_topic() {
            return is_img_topic;
        }

        public String getView_num() {
            return view_num;
        }

        public String getVote_num() {
            return vote_num;
        }

        public String getReply_num() {
            return reply_num;
        }

        public String getType() {
            return type;
        }

        public String getCreated() {
            return created;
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

        public String getIs_praise() {
            return is_praise;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public String getIs_vote() {
            return is_vote;
        }

        public List<Image> getImg() {
            return img;
        }

        public List<VoteOption> getOption() {
            return option;
        }

        public List<Comment> getComment() {
            return comment;
        }

        public List<Comment> getHot_comment() {
            return hot_comment;
        }

        public boolean isCollect() {
            return collect;
        }

        /**
         * Counts are strings, so callers turn numbers into text before setting them.
         */
        public void setVote_num(String vote_num) {
            this.vote_num = vote_num;
        }

        public void setIs_praise(String is_praise) {
            this.is_praise = is_praise;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public void setIs_vote(String is_vote) {
            this.is_vote = is_vote;
        }

        /**
         * Lets the collect state change locally without reparsing the answer.
         */
        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public void setMyPraisedOption(MyPraisedOption my_praised_option) {
            this.my_praised_option = my_praised_option;
        }
    }

    /**
     * One row of the comment list. typeitem separates label rows from comment rows, and items
     * carries a label's text.
     */
    public static class Comment implements Serializable {
        private String typeitem;
        private String items;
        private String comment_id;
        private String topic_id;
        private String bbs_cate_id;
        private String user_id;
        private String nickname;
        private String head_img;
        private String school_name;
        private String content;
        private String floor_num;
        private String praise_num;
        private String is_praise;
        private String updated;
        private List<Image> img;
        /**
         * Holds at most one reply, and is null when the comment has none.
         */
        private CommentReply reply;

        /** A label row of the list ("1" with its text); parsed comments are marked "0". */
        public Comment(String typeitem, String items) {
            this.typeitem = typeitem;
            this.items = items;
        }

        public String getTypeitem() {
            return typeitem;
        }

        public String getItems() {
            return items;
        }

        public String getComment_id() {
            return comment_id;
        }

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

        public String getContent() {
            return content;
        }

        public String getFloor_num() {
            return floor_num;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public String getIs_praise() {
            return is_praise;
        }

        public String getUpdated() {
            return updated;
        }

        public List<Image> getImg() {
            return img;
        }

        public CommentReply getReply() {
            return reply;
        }

        /**
         * Parsed comments start with typeitem null until this setter marks them.
         */
        public void setTypeitem(String typeitem) {
            this.typeitem = typeitem;
        }

        /**
         * These setters let a praise tap update the row in place.
         */
        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public void setIs_praise(String is_praise) {
            this.is_praise = is_praise;
        }
    }

    /**
     * Read-only reply data; it uses id and add_time where Comment uses comment_id and updated.
     */
    public static class CommentReply implements Serializable {
        private String id;
        private String topic_id;
        private String bbs_cate_id;
        private String user_id;
        private String nickname;
        private String school_name;
        private String content;
        private String floor_num;
        private String add_time;
        private List<Image> img;

        public String getId() {
            return id;
        }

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

        public String getSchool_name() {
            return school_name;
        }

        public String getContent() {
            return content;
        }

        public String getFloor_num() {
            return floor_num;
        }

        public String getAdd_time() {
            return add_time;
        }

        public List<Image> getImg() {
            return img;
        }
    }

    /**
     * Shared by topics, comments and replies; it carries only the picture address.
     */
    public static class Image implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class VoteOption implements Serializable {
        private String id;
        private String content;
        /**
         * The only camel-case field name; it holds the option's vote count as text.
         */
        private String selectedNum;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getSelectedNum() {
            return selectedNum;
        }

        /**
         * Lets a held option show a new count after a vote without reloading the topic.
         */
        public void setSelectedNum(String selectedNum) {
            this.selectedNum = selectedNum;
        }
    }
}
