/*
 * Stand-in server: the account. Verify codes (the "SMS" is a line of the server log), register,
 * login with new token and secret, the secret check (getToken), profile edit, avatar upload,
 * password reset, and the lists of colleges, majors and exam times (state "user_data"); the profile
 * copy kept by controller/do.php (state "profiles", by user id), the invitees of a user's invite code
 * (state "invitees"), and unlock, which always refuses (no share happens here). Users live
 * in the state's "users" (one per mobile); the mobile reaches register and login only inside
 * mobile_desc: Base64 of the app's AES text (AES/ECB/PKCS5Padding, Base64) of salt + mobile, with
 * the key and salt each caller uses.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AccountEndpoints {
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.on("user/data/data", r -> server.state.get("user_data"));
        server.on("user/index/send_verify", r -> {
            String mobile = r.get("mobile");
            boolean registering = !r.get("type").equals("2");
            if (!mobile.matches("1\\d{10}")) {
                return new StubServer.Reply("400", "手机号格式不正确", null);
            }
            if (registering == (user(server, "mobile", mobile) != null)) {
                return new StubServer.Reply("400", registering ? "该手机号已注册" : "该手机号未注册", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(server).addProperty(mobile, code);
            server.log("SMS to " + mobile + ": verify code " + code);
            return new StubServer.Reply("200", "验证码已发送", code);
        });
        server.on("user/index/register", r -> {
            String mobile = decryptMobile(r.get("mobile_desc"), "ENCRYPTION_KEY00", "SALT_PLACEHOLDER");
            if (!useCode(server, mobile, r.get("code"))) {
                return new StubServer.Reply("400", "验证码错误", null);
            }
            if (user(server, "mobile", mobile) != null) {
                return new StubServer.Reply("400", "该手机号已注册", null);
            }
            JsonArray users = server.state.getAsJsonArray("users");
            JsonObject user = new JsonObject();
            user.addProperty("user_id", String.valueOf(1000 + users.size() + 1));
            user.addProperty("mobile", mobile);
            user.addProperty("password", decodeBase64(r.get("password")));
            for (String field : new String[] {"nickname", "avatar", "sex", "now_id", "now_major_id", "target_id", "target_major_id", "exam_time"}) {
                user.addProperty(field, r.get(field));
            }
            users.add(user);
            JsonObject data = new JsonObject();
            data.addProperty("user_id", user.get("user_id").getAsString());
            return data;
        });
        server.on("User/Index/login", r -> {
            JsonObject user = user(server, "mobile", decryptMobile(r.get("mobile_desc"), "YOUR_16_BYTE_KEY", "YOUR_MOBILE_SALT"));
            if (user == null) {
                return new StubServer.Reply("400", "该手机号未注册", null);
            }
            if (!user.get("password").getAsString().equals(decodeBase64(r.get("password")))) {
                return new StubServer.Reply("400", "密码错误", null);
            }
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
            JsonObject data = user.deepCopy();
            data.remove("password");
            data.addProperty("sex_str", field(user, "sex").equals("1") ? "男" : field(user, "sex").equals("2") ? "女" : "");
            data.addProperty("now_name", title(server, "now", field(user, "now_id")));
            data.addProperty("now_major_name", title(server, "now_major", field(user, "now_major_id")));
            data.addProperty("target_name", title(server, "target", field(user, "target_id")));
            data.addProperty("target_major_name", title(server, "target_major", field(user, "target_major_id")));
            data.addProperty("admin", field(user, "admin").equals("1") ? "1" : "0");
            data.add("unlock", server.state.getAsJsonObject("start").get("unlock"));
            return data;
        });
        server.on("user/index/getToken", r -> {
            JsonObject user = user(server, "user_id", r.get("user_id"));
            if (user == null) {
                return new StubServer.Reply("400", "用户不存在", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", field(user, "token"));
            data.addProperty("secret", field(user, "secret"));
            return data;
        });
        server.on("user/index/edit", r -> {
            JsonObject user = loggedIn(server, r);
            if (user == null) {
                return new StubServer.Reply("401", "登录已失效，请重新登录", null);
            }
            for (String field : new String[] {"sex", "now_id", "now_major_id", "target_id", "target_major_id", "exam_time"}) {
                if (r.fields.get(field) != null) {
                    user.addProperty(field, r.get(field));
                }
            }
            return "";
        });
        server.on("user/index/avatar", r -> {
            if (r.files.get("avatar") == null || r.files.get("avatar").length == 0) {
                return new StubServer.Reply("400", "请选择头像", null);
            }
            JsonObject count = server.state.getAsJsonObject("avatars");
            int n = count.get("uploaded").getAsInt() + 1;
            count.addProperty("uploaded", n);
            String url = "http://api.example:8026/Uploads/avatar/" + n + ".jpg";
            server.log("avatar " + url + ": " + r.files.get("avatar").length + " bytes");
            HomeEndpoints.picture(server, url, r.files.get("avatar"));
            JsonObject user = loggedIn(server, r);
            if (user != null) {
                user.addProperty("avatar", url);
            }
            return url;
        });
        server.on("user/index/password", r -> {
            JsonObject user = user(server, "mobile", r.get("mobile"));
            if (user == null) {
                return new StubServer.Reply("400", "该手机号未注册", null);
            }
            String password = decodeBase64(r.get("password"));
            if (password.length() < 6 || password.length() > 16) {
                return new StubServer.Reply("400", "密码长度为6到16位", null);
            }
            if (!useCode(server, r.get("mobile"), r.get("code"))) {
                return new StubServer.Reply("400", "验证码错误", null);
            }
            user.addProperty("password", password);
            return "";
        });
        server.on("controller/do.php", r -> {
            JsonObject profiles = server.state.getAsJsonObject("profiles");
            String id = r.get("id");
            if (id.isEmpty()) {
                return new StubServer.Raw("{\"success\":false}", "application/json");
            }
            if (!profiles.has(id)) {
                profiles.add(id, new JsonObject());
            }
            for (String field : r.fields.keySet()) {
                profiles.getAsJsonObject(id).addProperty(field, r.get(field));
            }
            return new StubServer.Raw("{\"success\":true}", "application/json");
        });
        server.on("User/Invite/useinvitelist", r -> {
            JsonObject user = loggedIn(server, r);
            if (user == null) {
                return new StubServer.Reply("401", "登录已失效，请重新登录", null);
            }
            JsonArray invitees = new JsonArray();
            for (JsonElement e : server.state.getAsJsonArray("invitees")) {
                if (field(e.getAsJsonObject(), "invite").equals(field(user, "invite"))) {
                    invitees.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("title", server.state.get("invite_title"));
            data.addProperty("invite", field(user, "invite"));
            data.add("data", invitees);
            return data;
        });
        server.on("user/index/unlock", r -> new StubServer.Reply("400", "分享未完成，未能解锁", null));
    }

    /** The user whose field has this value, or null. */
    static JsonObject user(StubServer server, String field, String value) {
        for (JsonElement e : server.state.getAsJsonArray("users")) {
            if (field(e.getAsJsonObject(), field).equals(value) && !value.isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of the request's token and secret, or null. */
    static JsonObject loggedIn(StubServer server, StubServer.Request r) {
        JsonObject user = user(server, "token", r.get("token"));
        return user != null && field(user, "secret").equals(r.get("secret")) ? user : null;
    }

    static String field(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject codes(StubServer server) {
        if (!server.state.has("verify_codes")) {
            server.state.add("verify_codes", new JsonObject());
        }
        return server.state.getAsJsonObject("verify_codes");
    }

    /** True when code is the last one sent to mobile; it is used up then. */
    private static boolean useCode(StubServer server, String mobile, String code) {
        JsonObject codes = codes(server);
        if (code.isEmpty() || !codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** The title of the item with this id in a list of user_data (colleges inside provinces too). */
    static String title(StubServer server, String list, String id) {
        for (JsonElement e : server.state.getAsJsonObject("user_data").getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (field(item, "id").equals(id)) {
                return field(item, "title");
            }
            if (item.has("colleges")) {
                for (JsonElement c : item.getAsJsonArray("colleges")) {
                    if (field(c.getAsJsonObject(), "id").equals(id)) {
                        return field(c.getAsJsonObject(), "title");
                    }
                }
            }
        }
        return "";
    }

    private static String decodeBase64(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /** The mobile inside mobile_desc: Base64 of Base64 AES text of salt + mobile. */
    static String decryptMobile(String mobileDesc, String key, String salt) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        String clear = new String(cipher.doFinal(Base64.getDecoder().decode(decodeBase64(mobileDesc))), StandardCharsets.UTF_8);
        if (!clear.startsWith(salt)) {
            throw new IllegalArgumentException("mobile_desc without the salt");
        }
        return clear.substring(salt.length());
    }
}
