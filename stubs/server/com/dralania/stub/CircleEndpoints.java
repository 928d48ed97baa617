/*
 * Stand-in server: the circle (community) calls of the Social base URL (port 8023). Every call is
 * signed as the app's CircleRequests signs it: Base64 of the fields (all but "sign") as key=value in
 * key order, followed by the shared secret; a call whose sign does not match is refused. Answers
 * carry code "1" on success. State: server.state's "circle", seeded from circle.json beside seed.json.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CircleEndpoints {
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    interface Call {
        Object handle(StubServer.Request r, JsonObject circle);
    }

    static void register(StubServer server) {
        server.state.add("circle", JsonParser.parseReader(new InputStreamReader(
                CircleEndpoints.class.getResourceAsStream("/circle.json"), StandardCharsets.UTF_8)));
        on(server, "bbs/category_updated", (r, c) -> c.getAsJsonArray("categories"));
        on(server, "bbs/school", (r, c) -> c.getAsJsonArray("schools"));
        on(server, "bbs/category_list", CircleEndpoints::categoryList);
        on(server, "bbs/topics", (r, c) -> topics(server, r, c));
        on(server, "app/bbs/label_list", (r, c) -> {
            JsonObject category = find(c.getAsJsonArray("categories"), "id", r.get("bbs_cate_id"));
            return category == null ? new StubServer.Reply("0", "版块不存在", null) : category.get("label");
        });
        on(server, "bbs/detail", (r, c) -> detail(server, r, c));
        on(server, "bbs/publish_topic", CircleEndpoints::publish);
        on(server, "bbs/comment_topic", (r, c) -> comment(r, c, null));
        on(server, "bbs/reply", (r, c) -> comment(r, c, find(c.getAsJsonArray("comments"), "comment_id", r.get("topic_comment_id"))));
        on(server, "bbs/vote_to_topic", CircleEndpoints::vote);
        on(server, "user/collect_cate", (r, c) -> mark(r, c, "categories", "bbs_cate_id", "follows", true));
        on(server, "user/cancel_cate", (r, c) -> mark(r, c, "categories", "bbs_cate_id", "follows", false));
        on(server, "bbs/find", (r, c) -> find(server, r, c));
        on(server, "userCenter/collect_topic", (r, c) -> mark(r, c, "topics", "topic_id", "collects", true));
        on(server, "userCenter/cancel_collect_topic", (r, c) -> mark(r, c, "topics", "topic_id", "collects", false));
        on(server, "bbs/modify_topic", (r, c) -> modifyTopic(r, c, me(server, r)));
        on(server, "bbs/modify_comment", (r, c) -> modifyComment(r, c, me(server, r)));
        on(server, "bbs/del_comment", (r, c) -> deleteComment(r, c, me(server, r)));
        on(server, "userCenter/topics", (r, c) -> myTopics(server, r, c));
        on(server, "userCenter/reply", (r, c) -> myReplies(server, r, c));
        on(server, "userCenter/favorites", CircleEndpoints::myCollects);
        // Deleting (type 5) comes signed through CircleRequests; stick and elite (1-4) come unsigned.
        server.on("bbs/set_topic", r -> r.get("sign").isEmpty() || sign(r.fields).equals(r.get("sign"))
                ? reply(setTopic(r, server.state.getAsJsonObject("circle"), me(server, r))) : new StubServer.Reply("0", "签名错误", null));
        // These come through HttpUtil's afinal calls, which carry no sign.
        plain(server, "bbs/up_topic", CircleEndpoints::praiseTopic);
        plain(server, "bbs/up_comment", CircleEndpoints::praiseComment);
        plain(server, "bbs/set_topic_num", CircleEndpoints::setTopicNum);
        plain(server, "bbs/set_comment_num", CircleEndpoints::setCommentNum);
        // The image upload (ImageUploadTask) sends the file alone, unsigned; the answer names where it is kept.
        server.on("bbs/upload", r -> {
            if (!r.files.containsKey("img")) {
                return new StubServer.Reply("0", "上传失败", null);
            }
            JsonArray uploads = server.state.getAsJsonObject("circle").getAsJsonArray("uploads");
            uploads.add(r.files.get("img").length);
            JsonObject data = new JsonObject();
            data.addProperty("img", "http://social.quizapp.example:8023/uploads/" + uploads.size() + ".jpg");
            HomeEndpoints.picture(server, data.get("img").getAsString(), r.files.get("img"));
            return new StubServer.Reply("1", "success", data);
        });
    }

    private static void on(StubServer server, String path, Call call) {
        server.on(path, r -> {
            if (!sign(r.fields).equals(r.get("sign"))) {
                return new StubServer.Reply("0", "签名错误", null);
            }
            return reply(call.handle(r, server.state.getAsJsonObject("circle")));
        });
    }

    private static void plain(StubServer server, String path, Call call) {
        server.on(path, r -> reply(call.handle(r, server.state.getAsJsonObject("circle"))));
    }

    private static Object reply(Object data) {
        return data instanceof StubServer.Reply ? data : new StubServer.Reply("1", "success", data);
    }

    /** The sign of the fields as CircleRequests computes it. */
    static String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return Base64.getEncoder().encodeToString((text + SIGN_SECRET).getBytes(StandardCharsets.UTF_8));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int todayTopics(JsonObject circle, String cateId) {
        long dayStart = now() - now() % 86400;
        int count = 0;
        for (JsonElement t : circle.getAsJsonArray("topics")) {
            JsonObject topic = t.getAsJsonObject();
            if (topic.get("bbs_cate_id").getAsString().equals(cateId) && topic.get("created").getAsLong() >= dayStart) {
                count++;
            }
        }
        return count;
    }

    /** Parent 3 (life) answers a plain list; the others the top circles and the school circles. */
    private static Object categoryList(StubServer.Request r, JsonObject circle) {
        JsonArray top = new JsonArray();
        JsonArray bottom = new JsonArray();
        for (JsonElement e : circle.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (!category.get("parent_cate").getAsString().equals(r.get("parent_id"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", category.get("id").getAsString());
            item.addProperty("today_topic_num", String.valueOf(todayTopics(circle, category.get("id").getAsString())));
            (category.get("school_id").getAsString().isEmpty() ? top : bottom).add(item);
        }
        if (r.get("parent_id").equals("3")) {
            return top;
        }
        JsonObject data = new JsonObject();
        data.add("top", top);
        data.add("bottom", bottom);
        return data;
    }

    private static JsonObject topicItem(StubServer server, JsonObject topic, JsonObject circle) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "bbs_cate_id", "topic_label_id", "user_id", "title", "content",
                "is_stick", "is_elite", "type", "view_num", "created", "updated"}) {
            item.addProperty(key, topic.get(key).getAsString());
        }
        item.addProperty("is_img_topic", topic.getAsJsonArray("img").size() > 0 ? "1" : "0");
        item.addProperty("reply_num", topic.has("reply_num") ? topic.get("reply_num").getAsString()
                : String.valueOf(commentsOf(circle, topic.get("id").getAsString()).size()));
        author(server, item, topic.get("user_id").getAsString());
        return item;
    }

    /** The author's nickname, avatar and school as the account holds them; "用户<id>" for an id without an account. */
    private static void author(StubServer server, JsonObject item, String userId) {
        item.addProperty("nickname", QuestionEndpoints.userField(server, userId, "nickname"));
        item.addProperty("head_img", QuestionEndpoints.userField(server, userId, "avatar"));
        item.addProperty("school_name", QuestionEndpoints.userField(server, userId, "exam_now_name"));
    }

    private static List<JsonObject> commentsOf(JsonObject circle, String topicId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : circle.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("topic_id").getAsString().equals(topicId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * Every page holds the stuck topics (the list's header shows those of each page); "other" pages the rest, by the last
     * reply (topic_show_type 1) or newest first (0); essence (2) holds the elite topics alone.
     */
    private static Object topics(StubServer server, StubServer.Request r, JsonObject circle) {
        int page = r.getInt("page", 1);
        int size = r.getInt("page_num", 10);
        JsonArray stick = new JsonArray();
        List<JsonObject> other = new ArrayList<>();
        for (JsonElement e : circle.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (!topic.get("bbs_cate_id").getAsString().equals(r.get("bbs_cate_id"))
                    || (!r.get("topic_label_id").isEmpty() && !topic.get("topic_label_id").getAsString().equals(r.get("topic_label_id")))
                    || (r.get("topic_show_type").equals("2") && !topic.get("is_elite").getAsString().equals("1"))) {
                continue;
            }
            if (topic.get("is_stick").getAsString().equals("1")) {
                stick.add(topicItem(server, topic, circle));
            } else {
                other.add(topicItem(server, topic, circle));
            }
        }
        String order = r.get("topic_show_type").equals("0") ? "created" : "updated";
        other.sort((a, b) -> Long.compare(b.get(order).getAsLong(), a.get(order).getAsLong()));
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(other.size(), page * size); i++) {
            pageItems.add(other.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("stick", stick);
        data.add("other", pageItems);
        return data;
    }

    private static JsonObject commentItem(StubServer server, StubServer.Request r, JsonObject comment, JsonObject topic, int floor) {
        JsonObject item = new JsonObject();
        item.addProperty("comment_id", comment.get("comment_id").getAsString());
        item.addProperty("topic_id", comment.get("topic_id").getAsString());
        item.addProperty("bbs_cate_id", topic.get("bbs_cate_id").getAsString());
        item.addProperty("user_id", comment.get("user_id").getAsString());
        author(server, item, comment.get("user_id").getAsString());
        item.addProperty("content", comment.get("content").getAsString());
        item.addProperty("floor_num", String.valueOf(floor));
        item.addProperty("praise_num", comment.get("praise_num").getAsString());
        item.addProperty("is_praise", has(list(comment, "praisers"), r.get("user_id")) ? "1" : "0");
        item.addProperty("updated", comment.get("created").getAsString());
        item.add("img", urls(comment.getAsJsonArray("img")));
        item.add("reply", comment.get("reply"));
        return item;
    }

    private static JsonArray urls(JsonArray img) {
        JsonArray list = new JsonArray();
        for (JsonElement url : img) {
            JsonObject image = new JsonObject();
            image.add("url", url);
            list.add(image);
        }
        return list;
    }

    /** The topic with its images, vote options, a page of comments (the author's only on request) and the hot ones. */
    private static Object detail(StubServer server, StubServer.Request r, JsonObject circle) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        if (topic == null) {
            return new StubServer.Reply("0", "帖子不存在", null);
        }
        topic.addProperty("view_num", topic.get("view_num").getAsInt() + 1);
        JsonObject data = topicItem(server, topic, circle);
        data.addProperty("sort_pos", "0");
        data.addProperty("is_praise", has(list(topic, "praisers"), r.get("user_id")) ? "1" : "0");
        data.addProperty("praise_num", topic.has("praise_num") ? topic.get("praise_num").getAsString() : "0");
        data.addProperty("vote_num", "0");
        boolean voted = false;
        for (JsonElement voter : topic.getAsJsonArray("voters")) {
            voted |= voter.getAsString().equals(r.get("user_id"));
        }
        data.addProperty("is_vote", voted ? "1" : "0");
        data.add("img", urls(topic.getAsJsonArray("img")));
        data.add("option", topic.getAsJsonArray("option"));
        data.addProperty("collect", has(list(circle, "collects"), r.get("user_id") + ":" + topic.get("id").getAsString()));
        List<JsonObject> comments = commentsOf(circle, topic.get("id").getAsString());
        JsonArray hot = new JsonArray();
        List<JsonObject> shown = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            JsonObject item = commentItem(server, r, comments.get(i), topic, i + 1);
            if (comments.get(i).get("praise_num").getAsInt() > 0 && hot.size() < 3) {
                hot.add(item);
            }
            if (!r.get("show_floor_host").equals("1") || item.get("user_id").getAsString().equals(topic.get("user_id").getAsString())) {
                shown.add(item);
            }
        }
        if (r.get("order").equals("desc")) {
            java.util.Collections.reverse(shown);
        }
        int page = r.getInt("page", 1);
        int size = r.getInt("page_num", 10);
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(shown.size(), page * size); i++) {
            pageItems.add(shown.get(i));
        }
        data.add("comment", pageItems);
        data.add("hot_comment", hot);
        return data;
    }

    private static JsonArray jsonArray(String text) {
        return text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    private static int nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    /** A new topic; a vote topic (type 1) takes its options from the JSON array "option". */
    private static Object publish(StubServer.Request r, JsonObject circle) {
        if (r.get("user_id").isEmpty() || r.get("title").isEmpty() || find(circle.getAsJsonArray("categories"), "id", r.get("bbs_cate_id")) == null) {
            return new StubServer.Reply("0", "发布失败", null);
        }
        JsonArray topics = circle.getAsJsonArray("topics");
        JsonObject topic = new JsonObject();
        int id = nextId(topics, "id");
        topic.addProperty("id", id);
        topic.addProperty("bbs_cate_id", r.get("bbs_cate_id"));
        topic.addProperty("topic_label_id", r.get("topic_label_id"));
        topic.addProperty("user_id", r.get("user_id"));
        topic.addProperty("title", r.get("title"));
        topic.addProperty("content", r.get("content"));
        topic.addProperty("is_stick", "0");
        topic.addProperty("is_elite", "0");
        topic.addProperty("type", r.get("topic_type").equals("1") ? "1" : "0");
        topic.add("img", jsonArray(r.get("img")));
        JsonArray options = new JsonArray();
        for (JsonElement text : jsonArray(r.get("option"))) {
            JsonObject option = new JsonObject();
            option.addProperty("id", String.valueOf(options.size() + 1));
            option.add("content", text);
            option.addProperty("selectedNum", "0");
            options.add(option);
        }
        topic.add("option", options);
        topic.add("voters", new JsonArray());
        topic.addProperty("view_num", 0);
        topic.addProperty("created", now());
        topic.addProperty("updated", now());
        topics.add(topic);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        return data;
    }

    /** A comment on a topic, or (quoted) a reply to one of its comments. */
    private static Object comment(StubServer.Request r, JsonObject circle, JsonObject quoted) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        if (topic == null || r.get("user_id").isEmpty() || r.get("content").isEmpty()
                || (quoted == null && !r.get("topic_comment_id").isEmpty())) {
            return new StubServer.Reply("0", "回复失败", null);
        }
        JsonArray comments = circle.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        int id = nextId(comments, "comment_id");
        comment.addProperty("comment_id", id);
        comment.addProperty("topic_id", r.get("topic_id"));
        comment.addProperty("user_id", r.get("user_id"));
        comment.addProperty("content", r.get("content"));
        comment.add("img", jsonArray(r.get("img")));
        comment.addProperty("praise_num", 0);
        if (quoted == null) {
            comment.add("reply", JsonNull.INSTANCE);
        } else {
            JsonObject reply = new JsonObject();
            reply.addProperty("id", quoted.get("comment_id").getAsString());
            reply.addProperty("topic_id", r.get("topic_id"));
            reply.addProperty("bbs_cate_id", topic.get("bbs_cate_id").getAsString());
            reply.addProperty("user_id", quoted.get("user_id").getAsString());
            reply.addProperty("nickname", "用户" + quoted.get("user_id").getAsString());
            reply.addProperty("school_name", "");
            reply.addProperty("content", quoted.get("content").getAsString());
            reply.addProperty("floor_num", String.valueOf(commentsOf(circle, r.get("topic_id")).indexOf(quoted) + 1));
            reply.addProperty("add_time", quoted.get("created").getAsString());
            reply.add("img", urls(quoted.getAsJsonArray("img")));
            comment.add("reply", reply);
        }
        comment.addProperty("created", now());
        comments.add(comment);
        topic.addProperty("updated", now());
        JsonObject data = new JsonObject();
        data.addProperty("comment_id", String.valueOf(id));
        return data;
    }

    /** One vote a user: the option's count rises and the user is recorded. */
    private static Object vote(StubServer.Request r, JsonObject circle) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        JsonObject option = topic == null ? null : find(topic.getAsJsonArray("option"), "id", r.get("vote_topic_option_id"));
        if (option == null) {
            return new StubServer.Reply("0", "投票失败", null);
        }
        for (JsonElement voter : topic.getAsJsonArray("voters")) {
            if (voter.getAsString().equals(r.get("user_id"))) {
                return new StubServer.Reply("0", "已投过票", null);
            }
        }
        topic.getAsJsonArray("voters").add(r.get("user_id"));
        option.addProperty("selectedNum", String.valueOf(option.get("selectedNum").getAsInt() + 1));
        return "";
    }

    /** A list kept on an object, made empty when the seed has none. */
    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean admin(JsonObject circle, String userId) {
        return !userId.isEmpty() && has(list(circle, "admins"), userId);
    }

    /** Sets or clears a user's mark (a followed category, a collected topic) on an item that exists. */
    private static Object mark(StubServer.Request r, JsonObject circle, String items, String idParam, String marks, boolean on) {
        if (r.get("user_id").isEmpty() || find(circle.getAsJsonArray(items), "id", r.get(idParam)) == null) {
            return new StubServer.Reply("0", "操作失败", null);
        }
        JsonArray marked = list(circle, marks);
        String key = r.get("user_id") + ":" + r.get(idParam);
        if (on && !has(marked, key)) {
            marked.add(key);
        } else if (!on) {
            marked.remove(new com.google.gson.JsonPrimitive(key));
        }
        return "";
    }

    /** Topics of a category whose title or content holds the keyword, newest first, a page at a time. */
    private static Object find(StubServer server, StubServer.Request r, JsonObject circle) {
        if (r.get("keyword").isEmpty()) {
            return new StubServer.Reply("0", "请输入关键字", null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : circle.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if ((r.get("bbs_cate_id").isEmpty() || topic.get("bbs_cate_id").getAsString().equals(r.get("bbs_cate_id")))
                    && (topic.get("title").getAsString().contains(r.get("keyword")) || topic.get("content").getAsString().contains(r.get("keyword")))) {
                JsonObject item = topicItem(server, topic, circle);
                item.add("topic_id", item.get("id"));
                found.add(0, item);
            }
        }
        return page(r, found);
    }

    private static JsonArray page(StubServer.Request r, List<JsonObject> items) {
        int page = r.getInt("page", 1);
        int size = r.getInt("page_num", 10);
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) {
            pageItems.add(items.get(i));
        }
        return pageItems;
    }

    /** The author (signed in) or an admin (named by aid) changes a topic's title and content. */
    private static Object modifyTopic(StubServer.Request r, JsonObject circle, String me) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        if (topic == null || r.get("title").isEmpty()
                || !(topic.get("user_id").getAsString().equals(me) || admin(circle, r.get("aid")))) {
            return new StubServer.Reply("0", "修改失败", null);
        }
        topic.addProperty("title", r.get("title"));
        topic.addProperty("content", r.get("content"));
        topic.addProperty("updated", now());
        return "";
    }

    private static Object modifyComment(StubServer.Request r, JsonObject circle, String me) {
        JsonObject comment = find(circle.getAsJsonArray("comments"), "comment_id", r.get("comment_id"));
        if (comment == null || r.get("content").isEmpty()
                || !(comment.get("user_id").getAsString().equals(me) || admin(circle, r.get("aid")))) {
            return new StubServer.Reply("0", "修改失败", null);
        }
        comment.addProperty("content", r.get("content"));
        return "";
    }

    /** The user signed in with the request's token and secret ("" for none). */
    static String me(StubServer server, StubServer.Request r) {
        JsonObject user = AccountEndpoints.loggedIn(server, r);
        return user == null ? "" : user.get("user_id").getAsString();
    }

    /** The comment's author (signed in) or an admin deletes it. */
    private static Object deleteComment(StubServer.Request r, JsonObject circle, String me) {
        JsonObject comment = find(circle.getAsJsonArray("comments"), "comment_id", r.get("comment_id"));
        if (comment == null || !comment.get("topic_id").getAsString().equals(r.get("topic_id"))
                || !(comment.get("user_id").getAsString().equals(me) || admin(circle, r.get("aid")))) {
            return new StubServer.Reply("0", "删除失败", null);
        }
        circle.getAsJsonArray("comments").remove(comment);
        return "";
    }

    /** Type 1/3 sticks and unsticks, 2/4 marks and unmarks elite (admins only), 5 deletes (the author signed in, or an admin). */
    private static Object setTopic(StubServer.Request r, JsonObject circle, String me) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        String type = r.get("type");
        boolean owner = topic != null && topic.get("user_id").getAsString().equals(me);
        if (topic == null || !(admin(circle, r.get("aid")) || (owner && type.equals("5")))) {
            return new StubServer.Reply("0", "没有权限", null);
        }
        switch (type) {
            case "1": case "3":
                topic.addProperty("is_stick", type.equals("1") ? "1" : "0");
                break;
            case "2": case "4":
                topic.addProperty("is_elite", type.equals("2") ? "1" : "0");
                break;
            case "5":
                circle.getAsJsonArray("topics").remove(topic);
                break;
            default:
                return new StubServer.Reply("0", "操作失败", null);
        }
        return new StubServer.Reply("1", new String[] {"", "已置顶", "已加精", "已取消置顶", "已取消加精", "帖子已删除"}[Integer.parseInt(type)], "");
    }

    /** One praise a user and topic. */
    private static Object praiseTopic(StubServer.Request r, JsonObject circle) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        return praise(topic, r.get("user_id"));
    }

    private static Object praiseComment(StubServer.Request r, JsonObject circle) {
        return praise(find(circle.getAsJsonArray("comments"), "comment_id", r.get("comment_id")), r.get("user_id"));
    }

    private static Object praise(JsonObject target, String userId) {
        if (target == null || userId.isEmpty()) {
            return new StubServer.Reply("0", "点赞失败", null);
        }
        if (has(list(target, "praisers"), userId)) {
            return new StubServer.Reply("0", "已经赞过了", null);
        }
        list(target, "praisers").add(userId);
        target.addProperty("praise_num", (target.has("praise_num") ? target.get("praise_num").getAsInt() : 0) + 1);
        return new StubServer.Reply("1", "点赞成功", "");
    }

    /** An admin sets a topic's praise, view or reply count (an empty value leaves it). */
    private static Object setTopicNum(StubServer.Request r, JsonObject circle) {
        JsonObject topic = find(circle.getAsJsonArray("topics"), "id", r.get("topic_id"));
        if (topic == null || !admin(circle, r.get("aid"))) {
            return new StubServer.Reply("0", "没有权限", null);
        }
        String done = "";
        for (String[] field : new String[][] {{"praise", "praise_num", "点赞数"}, {"view", "view_num", "浏览数"}, {"reply", "reply_num", "回复数"}}) {
            if (!r.get(field[0]).isEmpty()) {
                topic.addProperty(field[1], Integer.parseInt(r.get(field[0])));
                done += (done.isEmpty() ? "" : "，") + field[2] + "已改为" + r.get(field[0]);
            }
        }
        return new StubServer.Reply("1", done, "");
    }

    private static Object setCommentNum(StubServer.Request r, JsonObject circle) {
        JsonObject comment = find(circle.getAsJsonArray("comments"), "comment_id", r.get("comment_id"));
        if (comment == null || !admin(circle, r.get("aid")) || r.get("praise").isEmpty()) {
            return new StubServer.Reply("0", "没有权限", null);
        }
        comment.addProperty("praise_num", Integer.parseInt(r.get("praise")));
        return new StubServer.Reply("1", "点赞数已改为" + r.get("praise"), "");
    }

    /** The user's own topics, newest first. */
    private static Object myTopics(StubServer server, StubServer.Request r, JsonObject circle) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : circle.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (topic.get("user_id").getAsString().equals(r.get("user_id"))) {
                JsonObject item = topicItem(server, topic, circle);
                item.add("topic_id", item.get("id"));
                mine.add(0, item);
            }
        }
        return page(r, mine);
    }

    /** Type 1: the comments the user wrote; type 2: the comments on the user's topics or quoting the user. */
    private static Object myReplies(StubServer server, StubServer.Request r, JsonObject circle) {
        List<JsonObject> found = new ArrayList<>();
        String me = r.get("user_id");
        for (JsonElement e : circle.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject();
            JsonObject topic = find(circle.getAsJsonArray("topics"), "id", comment.get("topic_id").getAsString());
            if (topic == null) {
                continue;
            }
            boolean mine = comment.get("user_id").getAsString().equals(me);
            boolean toMe = !mine && (topic.get("user_id").getAsString().equals(me) || (comment.get("reply").isJsonObject()
                    && comment.getAsJsonObject("reply").get("user_id").getAsString().equals(me)));
            if (r.get("reply_type").equals("2") ? toMe : mine) {
                JsonObject item = commentItem(server, r, comment, topic, commentsOf(circle, topic.get("id").getAsString()).indexOf(comment) + 1);
                item.addProperty("created", comment.get("created").getAsString());
                item.addProperty("title", topic.get("title").getAsString());
                found.add(0, item);
            }
        }
        return page(r, found);
    }

    private static Object myCollects(StubServer.Request r, JsonObject circle) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(circle, "collects")) {
            String[] key = e.getAsString().split(":");
            JsonObject topic = find(circle.getAsJsonArray("topics"), "id", key[1]);
            if (key[0].equals(r.get("user_id")) && topic != null) {
                JsonObject item = new JsonObject();
                item.addProperty("topic_id", key[1]);
                item.addProperty("bbs_cate_id", topic.get("bbs_cate_id").getAsString());
                item.addProperty("title", topic.get("title").getAsString());
                item.addProperty("created", topic.get("created").getAsString());
                found.add(0, item);
            }
        }
        return page(r, found);
    }
}
