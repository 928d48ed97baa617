/*
 * Stand-in server: the ask bar (Faq/index/*). Hosts (teachers who answer) with their followers,
 * questions asked at them with their answers and likes, and the replies under each question; the
 * text an answerer reads to join. State: server.state's "askbar", seeded from askbar.json beside
 * seed.json. Lists page by "page" and "count"; who asks is the user of the token and secret.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class AskBarEndpoints {

    static void register(StubServer server) {
        server.state.add("askbar", JsonParser.parseReader(new InputStreamReader(
                AskBarEndpoints.class.getResourceAsStream("/askbar.json"), StandardCharsets.UTF_8)));
        server.on("Faq/index/introduction", r -> askbar(server).get("introduction"));
        server.on("Faq/index/getList", r -> {
            String me = userId(server, r);
            if (r.get("follow").equals("1") && me.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            List<JsonElement> bars = new ArrayList<>();
            for (JsonElement e : askbar(server).getAsJsonArray("bars")) {
                if (!r.get("follow").equals("1") || followers(e).contains(new JsonPrimitive(me))) {
                    bars.add(bar(server, e.getAsJsonObject(), me));
                }
            }
            return page(r, bars);
        });
        server.on("Faq/index/add_follow", r -> {
            String me = userId(server, r);
            JsonObject bar = find(askbar(server).getAsJsonArray("bars"), "faq_id", r.get("faq_id"));
            if (me.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            if (bar == null) {
                return new StubServer.Reply("400", "问吧不存在", null);
            }
            JsonArray followers = followers(bar);
            boolean following = followers.remove(new JsonPrimitive(me));
            if (!following) {
                followers.add(me);
            }
            return new StubServer.Reply("200", following ? "取消关注成功" : "关注成功", null);
        });
        server.on("Faq/index/get_question", r -> {
            String me = userId(server, r);
            List<JsonElement> answered = new ArrayList<>();
            for (JsonElement e : askbar(server).getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (text(q, "faq_id").equals(r.get("faq_id")) && !text(q, "answer_content").isEmpty()) {
                    answered.add(question(server, q, me));
                }
            }
            Comparator<JsonElement> order = r.get("is_hot").equals("1")
                    ? Comparator.comparingInt(q -> -Integer.parseInt(text(q.getAsJsonObject(), "digg_count")))
                    : Comparator.comparing(q -> text(q.getAsJsonObject(), "actime_str"), Comparator.reverseOrder());
            answered.sort(order);
            return page(r, answered);
        });
        server.on("Faq/index/get_question_by_user_id", r -> {
            String me = userId(server, r);
            if (me.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            List<JsonElement> mine = new ArrayList<>();
            JsonArray questions = askbar(server).getAsJsonArray("questions");
            for (int i = questions.size() - 1; i >= 0; i--) {
                JsonObject q = questions.get(i).getAsJsonObject();
                if (text(q, "user_id").equals(me)) {
                    JsonObject row = question(server, q, me);
                    row.add("faq", bar(server, find(askbar(server).getAsJsonArray("bars"), "faq_id", text(q, "faq_id")), me));
                    mine.add(row);
                }
            }
            return page(r, mine);
        });
        server.on("Faq/index/post_question", r -> {
            JsonObject user = AccountEndpoints.loggedIn(server, r);
            if (user == null) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            if (find(askbar(server).getAsJsonArray("bars"), "faq_id", r.get("faq_id")) == null) {
                return new StubServer.Reply("400", "问吧不存在", null);
            }
            if (r.get("content").trim().isEmpty()) {
                return new StubServer.Reply("400", "问题内容不能为空", null);
            }
            JsonArray questions = askbar(server).getAsJsonArray("questions");
            JsonObject q = new JsonObject();
            q.addProperty("faq_content_id", String.valueOf(next(questions, "faq_content_id")));
            q.addProperty("faq_id", r.get("faq_id"));
            q.addProperty("user_id", text(user, "user_id"));
            q.addProperty("nickname", text(user, "nickname"));
            q.addProperty("avatar", text(user, "avatar"));
            q.addProperty("question_content", r.get("content"));
            q.addProperty("answer_content", "");
            q.addProperty("ctime_str", now());
            q.addProperty("actime_str", "");
            for (String place : new String[] {"province", "city", "xian"}) {
                q.addProperty(place, r.get(place));
            }
            q.add("diggers", new JsonArray());
            questions.add(q);
            return new StubServer.Reply("200", "提问成功，等待回答", null);
        });
        server.on("Faq/index/digg_question", r -> {
            String me = userId(server, r);
            JsonObject q = find(askbar(server).getAsJsonArray("questions"), "faq_content_id", r.get("faq_content_id"));
            if (me.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            if (q == null) {
                return new StubServer.Reply("400", "问题不存在", null);
            }
            if (q.getAsJsonArray("diggers").contains(new JsonPrimitive(me))) {
                return new StubServer.Reply("400", "已经赞过了", null);
            }
            q.getAsJsonArray("diggers").add(me);
            return new StubServer.Reply("200", "点赞成功", null);
        });
        server.on("Faq/index/get_faq_comment", r -> {
            List<JsonElement> replies = new ArrayList<>();
            JsonArray comments = askbar(server).getAsJsonArray("comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (text(c, "faq_content_id").equals(r.get("faq_content_id"))) {
                    JsonObject row = c.deepCopy();
                    JsonObject to = find(comments, "faq_comment_id", text(c, "reply_id"));
                    if (to != null) {
                        JsonObject replay = new JsonObject();
                        replay.addProperty("user_id", text(to, "user_id"));
                        replay.addProperty("nickname", text(to, "nickname"));
                        row.add("replay", replay);
                    }
                    replies.add(row);
                }
            }
            return page(r, replies);
        });
        server.on("Faq/index/post_faq_comment", r -> {
            JsonObject user = AccountEndpoints.loggedIn(server, r);
            JsonArray comments = askbar(server).getAsJsonArray("comments");
            if (user == null) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            if (find(askbar(server).getAsJsonArray("questions"), "faq_content_id", r.get("faq_content_id")) == null
                    || !r.get("faq_comment_id").isEmpty() && find(comments, "faq_comment_id", r.get("faq_comment_id")) == null) {
                return new StubServer.Reply("400", "回复的内容不存在", null);
            }
            if (r.get("content").trim().isEmpty()) {
                return new StubServer.Reply("400", "回复内容不能为空", null);
            }
            JsonObject c = new JsonObject();
            c.addProperty("faq_comment_id", String.valueOf(next(comments, "faq_comment_id")));
            c.addProperty("faq_content_id", r.get("faq_content_id"));
            c.addProperty("reply_id", r.get("faq_comment_id"));
            c.addProperty("user_id", text(user, "user_id"));
            c.addProperty("nickname", text(user, "nickname"));
            c.addProperty("avatar", text(user, "avatar"));
            c.addProperty("content", r.get("content"));
            c.addProperty("publish_time", now());
            for (String place : new String[] {"province", "city", "xian"}) {
                c.addProperty(place, r.get(place));
            }
            comments.add(c);
            return new StubServer.Reply("200", "回复成功", null);
        });
    }

    private static JsonObject askbar(StubServer server) {
        return server.state.getAsJsonObject("askbar");
    }

    private static String userId(StubServer server, StubServer.Request r) {
        JsonObject user = AccountEndpoints.loggedIn(server, r);
        return user == null ? "" : text(user, "user_id");
    }

    private static JsonArray followers(JsonElement bar) {
        return bar.getAsJsonObject().getAsJsonArray("followers");
    }

    /** A host as the lists show it: its counts, and whether this user follows it. */
    private static JsonObject bar(StubServer server, JsonObject stored, String me) {
        JsonObject row = stored.deepCopy();
        row.remove("followers");
        int asked = 0;
        int answered = 0;
        for (JsonElement e : askbar(server).getAsJsonArray("questions")) {
            if (text(e.getAsJsonObject(), "faq_id").equals(text(stored, "faq_id"))) {
                asked++;
                answered += text(e.getAsJsonObject(), "answer_content").isEmpty() ? 0 : 1;
            }
        }
        row.addProperty("follow", String.valueOf(followers(stored).size()));
        row.addProperty("is_follow", !me.isEmpty() && followers(stored).contains(new JsonPrimitive(me)) ? "1" : "0");
        row.addProperty("content_count", String.valueOf(asked));
        row.addProperty("answer_content_count", String.valueOf(answered));
        return row;
    }

    /** A question as the lists show it: its likes, whether this user liked it, and its reply count. */
    private static JsonObject question(StubServer server, JsonObject stored, String me) {
        JsonObject row = stored.deepCopy();
        JsonArray diggers = row.getAsJsonArray("diggers");
        row.remove("diggers");
        int replies = 0;
        for (JsonElement c : askbar(server).getAsJsonArray("comments")) {
            replies += text(c.getAsJsonObject(), "faq_content_id").equals(text(stored, "faq_content_id")) ? 1 : 0;
        }
        row.addProperty("digg_count", String.valueOf(diggers.size()));
        row.addProperty("is_digg", !me.isEmpty() && diggers.contains(new JsonPrimitive(me)) ? "1" : "0");
        row.addProperty("comment_count", String.valueOf(replies));
        row.addProperty("is_show_ask", "0");
        row.addProperty("is_show_answer", "0");
        return row;
    }

    private static JsonArray page(StubServer.Request r, List<JsonElement> rows) {
        int count = Math.max(1, r.getInt("count", 10));
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < rows.size() && i < from + count; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (text(e.getAsJsonObject(), key).equals(value) && !value.isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int next(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) {
            max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), key)));
        }
        return max + 1;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
