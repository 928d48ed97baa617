/*
 * Builds request URLs by joining one of two fixed base addresses with an endpoint path held in an
 * enum constant. Each endpoint's toString returns its path, so getApiUrl and getSocialUrl just
 * concatenate; setPath changes that path on the shared constant, affecting every later URL built
 * from it.
 */
package com.example.psygarden.circle;

public class ApiUrls {
    /**
     * Endpoint paths begin with a slash and are appended directly, e.g. CIRCLE_TOPIC_DETAIL gives
     * API_BASE_URL followed by "/bbs/detail".
     */
    public static final String API_BASE_URL = "http://api.quizapp.example:8023/quizapp/index.php";
    public static final String SOCIAL_BASE_URL = "http://social.quizapp.example:8023/political/index.php/Social";

    public static String getApiUrl(ApiEndpoint endpoint) {
        return API_BASE_URL + endpoint.toString();
    }
    /**
     * Any endpoint can be joined to the social base instead; the enum does not record which base a
     * path belongs to.
     */
    public static String getSocialUrl(ApiEndpoint endpoint) {
        return SOCIAL_BASE_URL + endpoint.toString();
    }
    public enum ApiEndpoint {

        /**最近更新版块列表*/
        CATEGORY_UPDATED("/bbs/category_updated"),
        /**我回复的帖子**/
        USER_MY_REPLY_TOPICS("/userCenter/reply"),
        /**我发表的帖子**/
        USER_MY_TOPICS("/userCenter/topics"),
        /**我收藏的帖子**/
        USER_MY_COLLECT("/userCenter/favorites"),

        //圈子社区
        /**帖子详情 点赞**/
        CIRCLE_TOPIC_VOTE("/bbs/vote_to_topic"),
        /**帖子点评**/
        CIRCLE_TOPIC_COMMENT("/bbs/comment_topic"),
        /**帖子回复**/
        CIRCLE_TOPIC_REPLY("/bbs/reply"),
        /**帖子详情**/
        CIRCLE_TOPIC_DETAIL("/bbs/detail"),
        /**发布帖子**/
        CIRCLE_PUBLISH_TOPIC("/bbs/publish_topic"),
        /**发布帖子上传图片**/
        CIRCLE_UPLOAD_IMAGE("/bbs/upload"),
        /**获取圈子-标签列表**/
        CIRCLE_CLASSIFY_LIST("/app/bbs/label_list"),
        /**获取话题列表**/
        CIRCLE_TOPICS_LIST("/bbs/topics"),
        /**获取版块列表**/
        CIRCLE_CATEGORY_LIST("/bbs/category_list"),

        /**关注版块**/
        CIRCLE_COLLECT_CATE("/user/collect_cate"),
        /**取消关注版块**/
        CIRCLE_CANCEL_COLLECT_CATE("/user/cancel_cate"),
        /**搜索帖子**/
        CIRCLE_SEARCH_TOPICS("/bbs/find"),
        /**收藏帖子**/
        CIRCLE_COLLECT_TOPIC("/userCenter/collect_topic"),
        /**取消收藏帖子**/
        CIRCLE_CANCEL_COLLECT_TOPIC("/userCenter/cancel_collect_topic"),
        /**编辑评论**/
        CIRCLE_EDIT_COMMENT("/bbs/modify_comment"),
        /**编辑帖子**/
        CIRCLE_EDIT_TOPIC("/bbs/modify_topic"),
        /**删除帖子**/
        CIRCLE_DELETE_TOPIC("/bbs/set_topic"),
        CIRCLE_DELETE_TOPIC_NUM("/bbs/set_topic_num"),
        /**点赞**/
        CIRCLE_CHANGE_PRAISE_NUM("/bbs/set_comment_num"),
        /**删除评论**/
        CIRCLE_DELETE_PINGLUN("/bbs/del_comment"),
        /**清空历史记录**/
        CIRCLE_DELETE_DELETE("/app/bbs/del_record"),
        /**圈子我的圈子**/
        CIRCLE_MYCIRCLE_API("/bbs/my_circle"),
        /**帖子点赞*/
        CIRCLE_PRAISE_NUM("/bbs/up_topic"),
        /**评论点赞**/
        CIRCLE_UP_COMMENT("/bbs/up_comment"),
        /**获取用户分组**/
        CIRCLE_USER_ALT_G("/bbs/user_alt_group"),
        /**修改分组**/
        CIRCLE_USER_ALT("/bbs/user_alt"),
        /**我的学校**/
        CIRCLE_MY_SCHOOL("/bbs/school")



        ;
        private String path;

        /**
         * Returning the path here is what getApiUrl and getSocialUrl rely on; changing this output
         * would change every built URL.
         */
        @Override
        public String toString() {
            return path;
        }

        ApiEndpoint(String path) {
            this.path = path;
        }

        /**
         * Enum constants are single shared instances, so the new path replaces the original for
         * all callers until set again; the constant is returned so the call can be chained into
         * getApiUrl.
         */
        public ApiEndpoint setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
