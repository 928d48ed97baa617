/*
 * Stand-in server: the question bank's comments (post, list, like, edit, delete), the
 * feedback/report box and question corrections; the bank's statistics and labels (Operation/Label),
 * its updates (Index/chapter, Index/question_new), the share page and the score estimate's files
 * (Uploads/mock). Comments and feedback live in the server's state ("comments", "feedback"); the
 * bank's updates, labels and estimate files in "bank", seeded from bank.json beside seed.json; which
 * chapter and year a question is in is read from the app's bank SQL (src/main/sql/politics_tiku.sql).
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QuestionEndpoints {
    static void register(StubServer server) {
        server.state.add("bank", JsonParser.parseReader(new InputStreamReader(
                QuestionEndpoints.class.getResourceAsStream("/bank.json"), StandardCharsets.UTF_8)));
        server.on("Operation/common/questionfeedback", r -> {
            if (r.get("content_other").trim().isEmpty()) {
                return new StubServer.Reply("400", "请填写纠错内容", null);
            }
            JsonObject item = new JsonObject();
            item.addProperty("user_id", author(server, r));
            item.addProperty("type", "correction");
            item.addProperty("question_id", r.get("question_id"));
            item.addProperty("content", r.get("content_other"));
            array(server, "feedback").add(item);
            return "";
        });
        server.on("Operation/Label/get", r -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, String[]> q : questions(server).entrySet()) {
                if (!(q.getKey().equals(r.get("question_id")) || q.getValue()[0].equals(r.get("chapter_id"))
                        || q.getValue()[1].equals(r.get("year")))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("question_id", q.getKey());
                int comments = 0;
                for (JsonElement e : array(server, "comments")) {
                    JsonObject c = e.getAsJsonObject();
                    comments += c.get("question_id").getAsString().equals(q.getKey()) && !c.has("deleted") ? 1 : 0;
                }
                o.addProperty("comment_count", comments);
                int[] all = new int[3];
                JsonObject mine = new JsonObject();
                mine.addProperty("right_count", 0);
                mine.addProperty("wrong_count", 0);
                JsonObject users = child(server.state, "records");
                for (String user : users.keySet()) {
                    JsonObject answer = SyncEndpoints.records(server, user, "answer").getAsJsonObject(q.getKey());
                    all[2] += SyncEndpoints.records(server, user, "collection").has(q.getKey()) ? 1 : 0;
                    if (answer != null) {
                        boolean right = answer.get("is_right").getAsString().equals("1");
                        all[right ? 0 : 1]++;
                        if (user.equals(author(server, r))) {
                            mine.addProperty(right ? "right_count" : "wrong_count", 1);
                        }
                    }
                }
                o.addProperty("right_count", all[0]);
                o.addProperty("wrong_count", all[1]);
                o.add("answer", mine);
                o.addProperty("collection", String.valueOf(all[2]));
                data.add(o);
            }
            return data;
        });
        server.on("Operation/Label/get_label", r -> {
            JsonObject marks = child(child(server.state, "labels"), r.get("question_id"));
            JsonArray data = new JsonArray();
            for (JsonElement e : bank(server).getAsJsonArray("labels")) {
                JsonObject label = e.getAsJsonObject().deepCopy();
                int count = 0;
                for (String user : marks.keySet()) {
                    count += marks.getAsJsonArray(user).contains(label.get("label_id")) ? 1 : 0;
                }
                label.addProperty("count", count);
                label.addProperty("is_click", marks.has(author(server, r))
                        && marks.getAsJsonArray(author(server, r)).contains(label.get("label_id")) ? "1" : "0");
                data.add(label);
            }
            return data;
        });
        server.on("Operation/Label/post", r -> {
            if (tokenUser(server, r).isEmpty()) {
                return new StubServer.Reply("400", "请先登录", null);
            }
            JsonArray chosen = new JsonArray();
            for (String id : r.get("label_id").split(",")) {
                chosen.add(Integer.parseInt(id.trim()));
            }
            child(child(server.state, "labels"), r.get("question_id")).add(tokenUser(server, r), chosen);
            return "";
        });
        server.on("Index/chapter", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("message", "");
            reply.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            reply.add("data", since(bank(server).getAsJsonArray("chapters"), r.get("time")));
            return new StubServer.Raw(reply.toString(), "application/json; charset=utf-8");
        });
        server.on("Index/question_new", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            data.add("update", since(bank(server).getAsJsonArray("questions"), r.get("time")));
            data.add("delete", since(bank(server).getAsJsonArray("deleted"), r.get("time")));
            data.add("media", since(bank(server).getAsJsonArray("media"), r.get("time")));
            return data;
        });
        server.on("Operation/Common/share", r -> new StubServer.Raw("<html><body><h1>" + r.get("question_id")
                + "</h1></body></html>", "text/html; charset=utf-8"));
        server.on("Uploads/mock/choicejson.html", r -> new StubServer.Raw(bank(server).get("choicejson").toString(), "text/html; charset=utf-8"));
        server.on("Uploads/mock/subjson.html", r -> new StubServer.Raw(bank(server).get("subjson").toString(), "text/html; charset=utf-8"));
        server.on("Operation/Common/feedback", r -> {
            if (r.get("content").trim().isEmpty()) {
                return new StubServer.Reply("400", "请填写反馈内容", null);
            }
            JsonObject item = new JsonObject();
            item.addProperty("user_id", author(server, r));
            item.addProperty("type", r.get("type").isEmpty() ? "feedback" : r.get("type"));
            item.addProperty("content", r.get("content"));
            item.addProperty("contact", r.get("contact"));
            array(server, "feedback").add(item);
            server.log("feedback " + item);
            return "";
        });
        server.on("Operation/Comment/post", r -> {
            String by = CommentEndpoints.poster(server, r);
            if (CommentEndpoints.banned(server, by)) {
                return new StubServer.Reply("403", "您已被禁止评论", null);
            }
            if (r.get("content").trim().isEmpty()) {
                return new StubServer.Reply("400", "评论内容不能为空", null);
            }
            JsonArray comments = array(server, "comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", String.valueOf(comments.size() + 1));
            comment.addProperty("question_id", r.get("question_id"));
            comment.addProperty("user_id", by);
            comment.addProperty("nickname", userField(server, by, "nickname"));
            comment.addProperty("avatar", userField(server, by, "avatar"));
            comment.addProperty("exam_now_name", userField(server, by, "exam_now_name"));
            comment.addProperty("content", r.get("content"));
            comment.addProperty("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.addProperty("reply_to", r.get("comment_id"));
            comment.addProperty("to_user_id", r.get("to_user_id"));
            comment.add("diggers", new JsonArray());
            comments.add(comment);
            return new StubServer.Reply("200", r.get("comment_id").isEmpty() ? "评论成功" : "回复成功", comment.get("comment_id").getAsString());
        });
        server.on("Operation/Comment/get", r -> {
            String viewer = tokenUser(server, r);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : array(server, "comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("deleted")
                        || !matches(r.get("question_id"), c.get("question_id").getAsString())
                        || !matches(r.get("user_id"), c.get("user_id").getAsString())
                        || !matches(r.get("to_user_id"), c.get("to_user_id").getAsString())) {
                    continue;
                }
                found.add(c);
            }
            List<JsonObject> newest = new ArrayList<>(found);
            java.util.Collections.reverse(newest);
            int count = Math.max(r.getInt("count", 20), 1);
            int page = Math.max(r.getInt("page", 1), 1);
            JsonArray news = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(newest.size(), page * count); i++) {
                news.add(shown(server, newest.get(i), viewer));
            }
            JsonArray hot = new JsonArray();
            if (page == 1) {
                found.sort((a, b) -> diggs(b) - diggs(a));
                for (JsonObject c : found.subList(0, Math.min(3, found.size()))) {
                    if (diggs(c) > 0) {
                        hot.add(shown(server, c, viewer));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            data.add("hot", hot);
            data.add("new", news);
            return data;
        });
        server.on("Operation/Comment/digg", r -> {
            JsonObject c = comment(server, r.get("comment_id"));
            if (c == null) {
                return new StubServer.Reply("404", "评论不存在", null);
            }
            JsonArray diggers = c.getAsJsonArray("diggers");
            String viewer = author(server, r);
            for (JsonElement d : diggers) {
                if (d.getAsString().equals(viewer)) {
                    return new StubServer.Reply("300", "已经赞过了", null);
                }
            }
            diggers.add(viewer);
            return String.valueOf(diggs(c));
        });
        server.on("Operation/Comment/edit", r -> {
            JsonObject c = comment(server, r.get("comment_id"));
            if (c == null || !c.get("user_id").getAsString().equals(author(server, r))) {
                return new StubServer.Reply("403", "不能修改这条评论", null);
            }
            c.addProperty("content", r.get("content"));
            return new StubServer.Reply("200", "评论已修改", "");
        });
        server.on("Operation/Comment/delete", r -> {
            JsonObject c = comment(server, r.get("comment_id"));
            if (c == null || !c.get("user_id").getAsString().equals(author(server, r))) {
                return new StubServer.Reply("403", "不能删除这条评论", null);
            }
            c.addProperty("deleted", true);
            return new StubServer.Reply("200", "评论已删除", "");
        });
    }

    static JsonObject bank(StubServer server) {
        return server.state.getAsJsonObject("bank");
    }

    /** The items whose "time" is later than the given time. */
    private static JsonArray since(JsonArray items, String time) {
        JsonArray later = new JsonArray();
        for (JsonElement e : items) {
            if (time.isEmpty() || e.getAsJsonObject().get("time").getAsLong() > Long.parseLong(time)) {
                later.add(e);
            }
        }
        return later;
    }

    private static final Pattern QUESTION_ROW = Pattern.compile(
            "INSERT INTO QUESTION_INFO_BEAN VALUES \\((\\d+), '\\d*', '(\\d*)', '[^']*', '[^']*', \\d+, '[^']*', '[^']*', '(\\d*)'");

    /** The bank's questions (the app's SQL, then the served updates): id -> {chapter_id, year}. */
    static Map<String, String[]> questions(StubServer server) {
        Map<String, String[]> found = new LinkedHashMap<>();
        try {
            for (String line : Files.readAllLines(Paths.get("src/main/sql/politics_tiku.sql"), StandardCharsets.UTF_8)) {
                Matcher m = QUESTION_ROW.matcher(line);
                if (m.lookingAt()) {
                    found.put(m.group(1), new String[]{m.group(2), m.group(3)});
                }
            }
        } catch (java.io.IOException e) {
            server.log("no bank SQL: " + e);
        }
        for (JsonElement e : bank(server).getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            found.put(q.get("question_id").getAsString(), new String[]{q.get("chapter_id").getAsString(), q.get("year").getAsString()});
        }
        for (JsonElement e : bank(server).getAsJsonArray("deleted")) {
            found.remove(e.getAsJsonObject().get("question_id").getAsString());
        }
        return found;
    }

    static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    /** An empty or "0" filter lets every value through. */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    static JsonArray array(StubServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonArray());
        }
        return server.state.getAsJsonArray(name);
    }

    private static JsonObject comment(StubServer server, String id) {
        for (JsonElement e : array(server, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("comment_id").getAsString().equals(id) && !c.has("deleted")) {
                return c;
            }
        }
        return null;
    }

    /** The user whose token the request carries, or "" when none does. */
    static String tokenUser(StubServer server, StubServer.Request r) {
        if (server.state.has("users") && server.state.get("users").isJsonArray() && !r.get("token").isEmpty()) {
            for (JsonElement e : server.state.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("token") && u.get("token").getAsString().equals(r.get("token")) && u.has("user_id")) {
                    return u.get("user_id").getAsString();
                }
            }
        }
        return "";
    }

    /** The caller: the user of the request's token, else the user_id it names, else "0". */
    static String author(StubServer server, StubServer.Request r) {
        String user = tokenUser(server, r);
        if (!user.isEmpty()) {
            return user;
        }
        return r.get("user_id").isEmpty() ? "0" : r.get("user_id");
    }

    /** A field of the account with that user id: "" when it has none, its nickname "用户<id>", its school that of its now_id. */
    static String userField(StubServer server, String userId, String field) {
        if (server.state.has("users") && server.state.get("users").isJsonArray()) {
            for (JsonElement e : server.state.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("user_id") && u.get("user_id").getAsString().equals(userId)) {
                    if (u.has(field)) {
                        return u.get(field).getAsString();
                    }
                    if (field.equals("exam_now_name")) {
                        return AccountEndpoints.title(server, "now", AccountEndpoints.field(u, "now_id"));
                    }
                }
            }
        }
        return field.equals("nickname") ? "用户" + userId : "";
    }

    /** A comment's like count, shown and ranked by: its likes, moved to the admin's count (updateDigg). */
    private static int diggs(JsonObject c) {
        return c.getAsJsonArray("diggers").size() + (c.has("digg_offset") ? c.get("digg_offset").getAsInt() : 0);
    }

    /** A comment as the lists read it: counts, the viewer's like, and the comment it answers as "replay". */
    private static JsonObject shown(StubServer server, JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        JsonArray diggers = c.getAsJsonArray("diggers");
        o.remove("diggers");
        o.addProperty("digg_count", String.valueOf(diggs(c)));
        boolean dug = false;
        for (JsonElement d : diggers) {
            dug |= d.getAsString().equals(viewer);
        }
        o.addProperty("is_digg", dug ? "1" : "0");
        JsonObject answered = comment(server, c.get("reply_to").getAsString());
        if (answered == null) {
            o.addProperty("replay", "");
        } else {
            JsonObject replay = new JsonObject();
            for (String k : new String[]{"comment_id", "user_id", "nickname", "exam_now_name", "content"}) {
                replay.add(k, answered.get(k));
            }
            o.add("replay", replay);
        }
        return o;
    }
}
