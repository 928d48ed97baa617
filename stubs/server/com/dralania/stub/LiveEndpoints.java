/*
 * Stand-in server: the live classes (rooms, their banner, bookings, the IM accounts that the NIM
 * sign-in stand-in takes, the pull and push addresses of a room). State: server.state's "live",
 * seeded from live.json beside seed.json; a room's start is its "starts_in" seconds from the
 * server's start. The courses a user holds are the shop's user_services (payment never succeeds
 * here: one is held only where seed.json lists it or a test's own call grants it). Addresses and replay URLs go out
 * AES-encrypted as the app reads them
 * (CryptoUtils: AES/ECB/PKCS5, the key zero-padded to 16 bytes, Base64).
 * Answers carry code "1" (IM) or res "200" (chatroom addresses), as the live tab reads them.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class LiveEndpoints {
    static final String KEY = "YOUR_LIVE_KEY";

    static void register(StubServer server) {
        JsonObject live = JsonParser.parseReader(new InputStreamReader(
                LiveEndpoints.class.getResourceAsStream("/live.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server.state.add("live", live);
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : live.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            room.addProperty("started", now + room.get("starts_in").getAsLong());
        }
        live.add("im_users", new JsonArray());

        server.on("IM/chatroom/getList", r -> {
            long time = System.currentTimeMillis() / 1000;
            JsonArray slider = new JsonArray(), soon = new JsonArray(), list = new JsonArray();
            for (JsonElement e : live.getAsJsonArray("rooms")) {
                JsonObject room = view(live, e.getAsJsonObject(), r.get("user_id"), time);
                (room.get("media_status").getAsString().equals("4") ? list : soon).add(room);
                if (e.getAsJsonObject().get("slider").getAsBoolean()) {
                    JsonObject banner = new JsonObject();
                    banner.addProperty("name", room.get("name").getAsString());
                    banner.addProperty("thumb", room.get("thumb").getAsString());
                    banner.add("room_info", room);
                    slider.add(banner);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", live.get("title").getAsString());
            data.addProperty("count", String.valueOf(list.size()));
            data.add("slider", slider);
            data.add("soon", soon);
            data.add("list", list);
            return im("1", "success", data, time);
        });

        server.on("IM/IM/bookRoom", r -> {
            JsonObject room = ShopEndpoints.find(live.getAsJsonArray("rooms"), "room_id", r.get("room_id"));
            if (r.get("user_id").isEmpty()) {
                return im("0", "请先登录", null, 0);
            }
            if (room == null || room.get("started").getAsLong() <= System.currentTimeMillis() / 1000) {
                return im("0", "该直播不能预约", null, 0);
            }
            if (booked(live, r.get("user_id"), r.get("room_id"))) {
                return im("0", "您已预约该直播", null, 0);
            }
            JsonObject book = new JsonObject();
            book.addProperty("user_id", r.get("user_id"));
            book.addProperty("room_id", r.get("room_id"));
            live.getAsJsonArray("books").add(book);
            return im("1", "预约成功", "", 0);
        });

        server.on("IM/IM/getUser", r -> {
            if (ShopEndpoints.find(server.state.getAsJsonArray("users"), "user_id", r.get("user_id")) == null) {
                return im("0", "用户不存在", null, 0);
            }
            JsonObject account = ShopEndpoints.find(live.getAsJsonArray("im_users"), "user_id", r.get("user_id"));
            if (account == null) {
                account = new JsonObject();
                account.addProperty("user_id", r.get("user_id"));
                account.addProperty("acc_id", "im" + r.get("user_id"));
                account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                live.getAsJsonArray("im_users").add(account);
            }
            JsonArray anchored = new JsonArray();
            for (JsonElement e : live.getAsJsonArray("rooms")) {
                if (e.getAsJsonObject().get("anchor").getAsString().equals(r.get("user_id"))) {
                    anchored.add(e.getAsJsonObject().get("room_id").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("acc_id", account.get("acc_id").getAsString());
            data.addProperty("token", account.get("token").getAsString());
            data.add("room_id", anchored);
            return im("1", "success", data, 0);
        });

        server.on("IM/IM/refreshToken", r -> {
            JsonObject account = ShopEndpoints.find(live.getAsJsonArray("im_users"), "user_id", r.get("user_id"));
            if (account == null) {
                return new StubServer.Raw("{\"code\":\"0\",\"errmsg\":\"用户不存在\"}", "application/json; charset=utf-8");
            }
            account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            JsonObject data = new JsonObject();
            data.addProperty("acc_id", account.get("acc_id").getAsString());
            data.addProperty("token", account.get("token").getAsString());
            return im("1", "success", data, 0);
        });

        server.on("IM/chatroom/requestAddress", r -> address(server, live, r, false));
        server.on("IM/chatroom/anchorEntrance", r -> address(server, live, r, true));
    }

    /** A room as the list shows it to this user at this time. */
    static JsonObject view(JsonObject live, JsonObject room, String user, long time) {
        JsonObject v = room.deepCopy();
        long started = room.get("started").getAsLong();
        boolean ended = time >= started + room.get("ends_after").getAsLong();
        v.addProperty("media_status", time < started ? "1" : ended ? "4" : "2");
        v.addProperty("started", String.valueOf(started));
        v.addProperty("start_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(started * 1000)));
        v.addProperty("is_book", booked(live, user, room.get("room_id").getAsString()) ? "1" : "0");
        v.addProperty("media_url", ended && room.has("media_url") ? encrypt(room.get("media_url").getAsString()) : "");
        for (String hidden : new String[] {"starts_in", "ends_after", "anchor", "slider"}) {
            v.remove(hidden);
        }
        return v;
    }

    /** The pull address of a live room for a user who holds its course; the push address for its anchor. */
    static Object address(StubServer server, JsonObject live, StubServer.Request r, boolean anchor) {
        JsonObject room = ShopEndpoints.find(live.getAsJsonArray("rooms"), "room_id", r.get("room_id"));
        JsonObject answer = new JsonObject();
        long time = System.currentTimeMillis() / 1000;
        String refused = room == null ? "直播间不存在"
                : anchor ? (room.get("anchor").getAsString().equals(r.get("uid")) ? null : "您不是该直播间的主播")
                : !"2".equals(view(live, room, "", time).get("media_status").getAsString()) ? "直播未开始或已结束"
                : !holds(server, r.get("uid"), room.get("service_id").getAsString()) ? "您还未购买该课程" : null;
        if (refused != null) {
            answer.addProperty("res", "403");
            answer.addProperty("errmsg", refused);
        } else {
            String base = "rtmp://live.example:1935/live/" + room.get("room_id").getAsString();
            JsonObject urls = new JsonObject();
            urls.addProperty(anchor ? "pushUrl" : "rtmpPullUrl", encrypt(base + (anchor ? "?push=" + r.get("uid") : "")));
            JsonObject msg = new JsonObject();
            msg.add("live", urls);
            answer.addProperty("res", "200");
            answer.add("msg", msg);
        }
        return new StubServer.Raw(answer.toString(), "application/json; charset=utf-8");
    }

    /** Whether the user holds the course that a room's service_id names (the goods that sells it). */
    static boolean holds(StubServer server, String user, String goodsId) {
        for (JsonElement e : ShopEndpoints.held(server.state.getAsJsonObject("shop"), user)) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                return true;
            }
        }
        return false;
    }

    static boolean booked(JsonObject live, String user, String roomId) {
        for (JsonElement e : live.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("user_id").getAsString().equals(user) && b.get("room_id").getAsString().equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    static StubServer.Raw im(String code, String message, Object data, long time) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (time > 0) {
            answer.addProperty("time", String.valueOf(time));
        }
        answer.add("data", data == null ? null : new com.google.gson.Gson().toJsonTree(data));
        return new StubServer.Raw(answer.toString(), "application/json; charset=utf-8");
    }

    static String encrypt(String clear) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
