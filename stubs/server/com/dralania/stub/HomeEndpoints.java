/*
 * Stand-in server: the start screen's configuration and its picture, the version check, the
 * settings (the exam countdown), the settings' feature page (a plain page) and each user's
 * messages, a page at a time, newest first; and every
 * picture URL the stand-in hands out: an uploaded one as it came, a seeded one as a plain placeholder.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class HomeEndpoints {
    static void register(StubServer server) {
        server.on("index.php/home/index/start", r -> server.state.get("start"));
        server.on("Uploads/start/welcome.png", r -> new StubServer.Raw(picture(), "image/png"));
        server.on("index.php/home/index/setting", r -> server.state.get("setting"));
        server.on("index.php/home/index/introduce", r -> new StubServer.Raw("<html><body><h1>功能介绍</h1><p>章节练习与历年真题、错题、笔记、收藏和评论，"
                + "视频讲解与直播课，商城，圈子，问吧。</p></body></html>", "text/html; charset=utf-8"));
        server.on("app/checkVersion", r -> {
            com.google.gson.JsonObject v = server.state.getAsJsonObject("version");
            boolean newer = v.get("version_code").getAsInt() > r.getInt("version", 0);
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("is_force_update", newer ? v.get("is_force_update").getAsString() : "");
            data.addProperty("message", newer ? v.get("message").getAsString() : "");
            data.addProperty("app_link", newer ? v.get("app_link").getAsString() : "");
            return data;
        });
        server.on("message/index/getMessageList", r -> {
            JsonObject user = AccountEndpoints.loggedIn(server, r);
            if (user == null) {
                return new StubServer.Reply("400", "请先登录", null);
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : server.state.getAsJsonArray("messages")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
            int count = Math.max(1, r.getInt("count", 20));
            int from = (Math.max(1, r.getInt("page", 1)) - 1) * count;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + count); i++) {
                page.add(mine.get(i));
            }
            return page;
        });
    }

    /** Serves a picture at its URL's path (an avatar's big form "_b" too): the uploaded bytes as they came, or (null) the placeholder. */
    static void picture(StubServer server, String url, byte[] uploaded) {
        StubServer.Handler h = r -> uploaded == null ? new StubServer.Raw(picture(), "image/png") : new StubServer.Raw(uploaded, "image/jpeg");
        server.on(URI.create(url).getPath(), h);
        if (url.contains("/avatar/")) {
            server.on(URI.create(url).getPath().replaceFirst("(\\.[^./]*)$", "_b$1"), h);
        }
    }

    /** Every picture URL of the seed (goods images, avatars, a video's picture) not served yet is served as the placeholder. */
    static void seededPictures(StubServer server, JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(field -> seededPictures(server, field.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> seededPictures(server, item));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("http://[^ ]*\\.(jpg|png)") && server.find(URI.create(e.getAsString()).getPath()) == null) {
            picture(server, e.getAsString(), null);
        }
    }

    /** The welcome screen's picture: a plain placeholder, a blue field with a lighter band. */
    static byte[] picture() throws Exception {
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E6FD8));
        g.fillRect(0, 0, 72, 128);
        g.setColor(new Color(0x9CC3F5));
        g.fillRect(0, 52, 72, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
