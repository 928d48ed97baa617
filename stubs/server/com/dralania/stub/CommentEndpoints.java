/*
 * Stand-in server: a question's video (Operation/Media: its title, trial length and comments), a
 * user's public profile (user/user/get_info), the admin's comment ban (User/UserManage/banComment),
 * like count (Operation/Comment/updateDigg) and identities (bbs/user_alt_group, bbs/user_alt, which
 * CircleGroupCurb sends unsigned). State: "media" (per media id), "media_comments", "comment_bans"
 * and "identities", seeded from seed.json; an admin is a user with "admin" "1".
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class CommentEndpoints {
    static void register(StubServer server) {
        server.on("Operation/Media/get", r -> {
            JsonObject media = media(server, r.get("media_id"));
            if (media == null) {
                return new StubServer.Reply("404", "视频不存在", null);
            }
            String viewer = QuestionEndpoints.tokenUser(server, r);
            List<JsonObject> newest = new ArrayList<>();
            for (JsonElement e : QuestionEndpoints.array(server, "media_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.has("deleted") && c.get("media_id").getAsString().equals(r.get("media_id"))) {
                    newest.add(c);
                }
            }
            Collections.reverse(newest);
            int count = Math.max(r.getInt("count", 20), 1);
            int page = Math.max(r.getInt("page", 1), 1);
            if (page == 1) {
                media.addProperty("visited", media.get("visited").getAsInt() + 1);
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(newest.size(), page * count); i++) {
                list.add(shown(server, newest.get(i), viewer));
            }
            JsonObject data = media.deepCopy();
            data.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            data.add("list", list);
            return data;
        });
        server.on("Operation/Media/post", r -> {
            String by = poster(server, r);
            if (banned(server, by)) {
                return new StubServer.Reply("403", "您已被禁止评论", null);
            }
            if (media(server, r.get("media_id")) == null || r.get("content").trim().isEmpty()) {
                return new StubServer.Reply("400", "评论内容不能为空", null);
            }
            JsonArray comments = QuestionEndpoints.array(server, "media_comments");
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", "m" + (comments.size() + 1));
            c.addProperty("media_id", r.get("media_id"));
            c.addProperty("user_id", by);
            c.addProperty("content", r.get("content"));
            c.addProperty("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            c.addProperty("reply_to", r.get("comment_id"));
            c.addProperty("to_user_id", r.get("to_user_id"));
            c.add("diggers", new JsonArray());
            comments.add(c);
            return new StubServer.Reply("200", r.get("comment_id").isEmpty() ? "评论成功" : "回复成功", shown(server, c, by));
        });
        server.on("Operation/Media/digg", r -> {
            JsonObject c = mediaComment(server, r.get("comment_id"));
            String viewer = QuestionEndpoints.author(server, r);
            if (c == null) {
                return new StubServer.Reply("404", "评论不存在", null);
            }
            for (JsonElement d : c.getAsJsonArray("diggers")) {
                if (d.getAsString().equals(viewer)) {
                    return new StubServer.Reply("300", "已经赞过了", null);
                }
            }
            c.getAsJsonArray("diggers").add(viewer);
            return String.valueOf(c.getAsJsonArray("diggers").size());
        });
        server.on("Operation/Media/edit", r -> {
            JsonObject c = mediaComment(server, r.get("comment_id"));
            if (c == null || !c.get("user_id").getAsString().equals(QuestionEndpoints.author(server, r))) {
                return new StubServer.Reply("403", "不能修改这条评论", null);
            }
            c.addProperty("content", r.get("content"));
            return new StubServer.Reply("200", "评论已修改", "");
        });
        server.on("Operation/Media/delete", r -> {
            JsonObject c = mediaComment(server, r.get("comment_id"));
            if (c == null || !c.get("user_id").getAsString().equals(QuestionEndpoints.author(server, r))) {
                return new StubServer.Reply("403", "不能删除这条评论", null);
            }
            c.addProperty("deleted", true);
            return new StubServer.Reply("200", "评论已删除", "");
        });
        server.on("user/user/get_info", r -> {
            JsonObject user = user(server, r.get("user_id"));
            if (user == null) {
                return new StubServer.Reply("404", "用户不存在", null);
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"user_id", "nickname", "avatar", "sex", "exam_now_name"}) {
                data.addProperty(k, QuestionEndpoints.userField(server, r.get("user_id"), k));
            }
            return data;
        });
        server.on("User/UserManage/banComment", r -> {
            if (!isAdmin(server, QuestionEndpoints.tokenUser(server, r))) {
                return new StubServer.Reply("403", "没有管理权限", null);
            }
            if (user(server, r.get("ban_user_id")) == null) {
                return new StubServer.Reply("404", "用户不存在", null);
            }
            long days = r.getInt("days", 0);
            JsonObject bans = bans(server);
            if (days == 0) {
                bans.remove(r.get("ban_user_id"));
                return new StubServer.Reply("200", "已解除禁止评论", null);
            }
            bans.addProperty(r.get("ban_user_id"), System.currentTimeMillis() / 1000 + days * 86400);
            return new StubServer.Reply("200", days >= 1000 ? "已永久禁止评论" : "已禁止评论" + days + "天", null);
        });
        server.on("Operation/Comment/updateDigg", r -> {
            if (!isAdmin(server, QuestionEndpoints.tokenUser(server, r))) {
                return new StubServer.Reply("403", "没有管理权限", null);
            }
            for (JsonElement e : QuestionEndpoints.array(server, "comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("comment_id").getAsString().equals(r.get("comment_id")) && !c.has("deleted")) {
                    int wanted = Math.max(r.getInt("digg_count", 0), 0);
                    c.addProperty("digg_offset", wanted - c.getAsJsonArray("diggers").size());
                    return new StubServer.Reply("200", "点赞数已改为" + wanted, "");
                }
            }
            return new StubServer.Reply("404", "评论不存在", null);
        });
        server.on("bbs/user_alt_group", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : identities(server, r)) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.remove("members");
                groups.add(g);
            }
            return new StubServer.Reply("1", "success", groups);
        });
        server.on("bbs/user_alt", r -> {
            for (JsonElement e : identities(server, r)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.get("gid"))) {
                    return new StubServer.Reply("1", "success", e.getAsJsonObject().getAsJsonArray("members"));
                }
            }
            return new StubServer.Reply("0", "没有这个分组", new JsonArray());
        });
    }

    /** Who a post is by: an admin may post as one of his identities (user_id), anyone else as himself. */
    static String poster(StubServer server, StubServer.Request r) {
        String user = QuestionEndpoints.tokenUser(server, r);
        if (isAdmin(server, user) && !r.get("user_id").isEmpty()) {
            return r.get("user_id");
        }
        return QuestionEndpoints.author(server, r);
    }

    /** True while the user's comment ban lasts. */
    static boolean banned(StubServer server, String user) {
        JsonObject bans = bans(server);
        return bans.has(user) && bans.get(user).getAsLong() > System.currentTimeMillis() / 1000;
    }

    private static JsonObject bans(StubServer server) {
        if (!server.state.has("comment_bans")) {
            server.state.add("comment_bans", new JsonObject());
        }
        return server.state.getAsJsonObject("comment_bans");
    }

    /** The admin's identity groups; none for anyone else. */
    private static JsonArray identities(StubServer server, StubServer.Request r) {
        return isAdmin(server, r.get("aid")) ? server.state.getAsJsonArray("identities") : new JsonArray();
    }

    private static boolean isAdmin(StubServer server, String userId) {
        JsonObject user = user(server, userId);
        return user != null && user.has("admin") && user.get("admin").getAsString().equals("1");
    }

    private static JsonObject user(StubServer server, String userId) {
        for (JsonElement e : server.state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("user_id") && u.get("user_id").getAsString().equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject media(StubServer server, String mediaId) {
        JsonObject all = server.state.getAsJsonObject("media");
        return all != null && all.has(mediaId) ? all.getAsJsonObject(mediaId) : null;
    }

    private static JsonObject mediaComment(StubServer server, String id) {
        for (JsonElement e : QuestionEndpoints.array(server, "media_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("comment_id").getAsString().equals(id) && !c.has("deleted")) {
                return c;
            }
        }
        return null;
    }

    private static String field(JsonObject user, String name) {
        return user != null && user.has(name) ? user.get(name).getAsString() : "";
    }

    /** A video comment as the player reads it: the author, counts, the viewer's like, the comment it answers. */
    private static JsonObject shown(StubServer server, JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        JsonObject author = user(server, c.get("user_id").getAsString());
        o.addProperty("nickname", author == null ? "用户" + c.get("user_id").getAsString() : field(author, "nickname"));
        o.addProperty("avatar", field(author, "avatar"));
        o.addProperty("exam_now_name", QuestionEndpoints.userField(server, c.get("user_id").getAsString(), "exam_now_name"));
        JsonArray diggers = o.getAsJsonArray("diggers");
        o.remove("diggers");
        o.addProperty("digg_count", String.valueOf(diggers.size()));
        o.addProperty("is_digg", diggers.contains(new com.google.gson.JsonPrimitive(viewer)) ? "1" : "0");
        JsonObject answered = mediaComment(server, c.get("reply_to").getAsString());
        if (answered == null) {
            o.addProperty("replay", "");
        } else {
            JsonObject replay = new JsonObject();
            JsonObject by = user(server, answered.get("user_id").getAsString());
            replay.add("comment_id", answered.get("comment_id"));
            replay.add("user_id", answered.get("user_id"));
            replay.add("content", answered.get("content"));
            replay.addProperty("nickname", by == null ? "用户" + answered.get("user_id").getAsString() : field(by, "nickname"));
            replay.addProperty("exam_now_name", QuestionEndpoints.userField(server, answered.get("user_id").getAsString(), "exam_now_name"));
            o.add("replay", replay);
        }
        return o;
    }
}
