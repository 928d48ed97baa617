/* Stand-in server: the start screen's configuration and the version check. */
package com.dralania.stub;

class HomeEndpoints {
    static void register(StubServer server) {
        server.on("index.php/home/index/start", r -> server.state.get("start"));
        server.on("app/checkVersion", r -> {
            com.google.gson.JsonObject v = server.state.getAsJsonObject("version");
            boolean newer = v.get("version_code").getAsInt() > r.getInt("version", 0);
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("is_force_update", newer ? v.get("is_force_update").getAsString() : "");
            data.addProperty("message", newer ? v.get("message").getAsString() : "");
            data.addProperty("app_link", newer ? v.get("app_link").getAsString() : "");
            return data;
        });
    }
}
