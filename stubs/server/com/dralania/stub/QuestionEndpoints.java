/*
 * Stand-in server: the question bank's comments (post, list, like, edit, delete) and the
 * feedback/report box. Comments and feedback live in the server's state ("comments", "feedback").
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QuestionEndpoints {
    static void register(StubServer server) {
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
            return comment.get("comment_id").getAsString();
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
                found.sort((a, b) -> b.getAsJsonArray("diggers").size() - a.getAsJsonArray("diggers").size());
                for (JsonObject c : found.subList(0, Math.min(3, found.size()))) {
                    if (c.getAsJsonArray("diggers").size() > 0) {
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
            return String.valueOf(diggers.size());
        });
        server.on("Operation/Comment/edit", r -> {
            JsonObject c = comment(server, r.get("comment_id"));
            if (c == null || !c.get("user_id").getAsString().equals(author(server, r))) {
                return new StubServer.Reply("403", "不能修改这条评论", null);
            }
            c.addProperty("content", r.get("content"));
            return "";
        });
        server.on("Operation/Comment/delete", r -> {
            JsonObject c = comment(server, r.get("comment_id"));
            if (c == null || !c.get("user_id").getAsString().equals(author(server, r))) {
                return new StubServer.Reply("403", "不能删除这条评论", null);
            }
            c.addProperty("deleted", true);
            return "";
        });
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

    private static String userField(StubServer server, String userId, String field) {
        if (server.state.has("users") && server.state.get("users").isJsonArray()) {
            for (JsonElement e : server.state.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("user_id") && u.get("user_id").getAsString().equals(userId) && u.has(field)) {
                    return u.get(field).getAsString();
                }
            }
        }
        return field.equals("nickname") ? "用户" + userId : "";
    }

    /** A comment as the lists read it: counts, the viewer's like, and the comment it answers as "replay". */
    private static JsonObject shown(StubServer server, JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        JsonArray diggers = c.getAsJsonArray("diggers");
        o.remove("diggers");
        o.addProperty("digg_count", String.valueOf(diggers.size() + (c.has("digg_offset") ? c.get("digg_offset").getAsInt() : 0)));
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
