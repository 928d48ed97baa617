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
        on(server, "bbs/topics", CircleEndpoints::topics);
        on(server, "bbs/detail", (r, c) -> detail(server, r, c));
        on(server, "bbs/publish_topic", CircleEndpoints::publish);
        on(server, "bbs/comment_topic", (r, c) -> comment(r, c, null));
        on(server, "bbs/reply", (r, c) -> comment(r, c, find(c.getAsJsonArray("comments"), "comment_id", r.get("topic_comment_id"))));
        on(server, "bbs/vote_to_topic", CircleEndpoints::vote);
        // The image upload (ImageUploadTask) sends the file alone, unsigned; the answer names where it is kept.
        server.on("bbs/upload", r -> {
            if (!r.files.containsKey("img")) {
                return new StubServer.Reply("0", "上传失败", null);
            }
            JsonArray uploads = server.state.getAsJsonObject("circle").getAsJsonArray("uploads");
            uploads.add(r.files.get("img").length);
            JsonObject data = new JsonObject();
            data.addProperty("img", "http://social.quizapp.example:8023/uploads/" + uploads.size() + ".jpg");
            return new StubServer.Reply("1", "success", data);
        });
    }

    private static void on(StubServer server, String path, Call call) {
        server.on(path, r -> {
            if (!sign(r.fields).equals(r.get("sign"))) {
                return new StubServer.Reply("0", "签名错误", null);
            }
            Object data = call.handle(r, server.state.getAsJsonObject("circle"));
            return data instanceof StubServer.Reply ? data : new StubServer.Reply("1", "success", data);
        });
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

    private static JsonObject topicItem(JsonObject topic, JsonObject circle) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "bbs_cate_id", "topic_label_id", "user_id", "title", "content",
                "is_stick", "is_elite", "type", "view_num", "created", "updated"}) {
            item.addProperty(key, topic.get(key).getAsString());
        }
        item.addProperty("is_img_topic", topic.getAsJsonArray("img").size() > 0 ? "1" : "0");
        item.addProperty("reply_num", String.valueOf(commentsOf(circle, topic.get("id").getAsString()).size()));
        item.addProperty("nickname", "用户" + topic.get("user_id").getAsString());
        item.addProperty("head_img", "");
        return item;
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

    /** Page 1 holds the stuck topics; "other" pages the rest of the category, newest first. */
    private static Object topics(StubServer.Request r, JsonObject circle) {
        int page = r.getInt("page", 1);
        int size = r.getInt("page_num", 10);
        JsonArray stick = new JsonArray();
        List<JsonObject> other = new ArrayList<>();
        for (JsonElement e : circle.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (!topic.get("bbs_cate_id").getAsString().equals(r.get("bbs_cate_id"))
                    || (!r.get("topic_label_id").isEmpty() && !topic.get("topic_label_id").getAsString().equals(r.get("topic_label_id")))) {
                continue;
            }
            if (topic.get("is_stick").getAsString().equals("1")) {
                if (page == 1) {
                    stick.add(topicItem(topic, circle));
                }
            } else {
                other.add(topicItem(topic, circle));
            }
        }
        other.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(other.size(), page * size); i++) {
            pageItems.add(other.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("stick", stick);
        data.add("other", pageItems);
        return data;
    }

    private static JsonObject commentItem(JsonObject comment, JsonObject topic, int floor) {
        JsonObject item = new JsonObject();
        item.addProperty("comment_id", comment.get("comment_id").getAsString());
        item.addProperty("topic_id", comment.get("topic_id").getAsString());
        item.addProperty("bbs_cate_id", topic.get("bbs_cate_id").getAsString());
        item.addProperty("user_id", comment.get("user_id").getAsString());
        item.addProperty("nickname", "用户" + comment.get("user_id").getAsString());
        item.addProperty("head_img", "");
        item.addProperty("school_name", "");
        item.addProperty("content", comment.get("content").getAsString());
        item.addProperty("floor_num", String.valueOf(floor));
        item.addProperty("praise_num", comment.get("praise_num").getAsString());
        item.addProperty("is_praise", "0");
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
        JsonObject data = topicItem(topic, circle);
        data.addProperty("sort_pos", "0");
        data.addProperty("school_name", "");
        data.addProperty("is_praise", "0");
        data.addProperty("praise_num", "0");
        data.addProperty("vote_num", "0");
        boolean voted = false;
        for (JsonElement voter : topic.getAsJsonArray("voters")) {
            voted |= voter.getAsString().equals(r.get("user_id"));
        }
        data.addProperty("is_vote", voted ? "1" : "0");
        data.add("img", urls(topic.getAsJsonArray("img")));
        data.add("option", topic.getAsJsonArray("option"));
        data.addProperty("collect", false);
        List<JsonObject> comments = commentsOf(circle, topic.get("id").getAsString());
        JsonArray hot = new JsonArray();
        List<JsonObject> shown = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            JsonObject item = commentItem(comments.get(i), topic, i + 1);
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
}
