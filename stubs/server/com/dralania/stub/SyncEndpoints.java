/*
 * Stand-in server: the sync of a user's answers, notes and favourites (Operation/Answer, Note and
 * Collection: post_batch adds or replaces records by question_id, get_batch lists them). Records
 * live in the state's "records", per user_id and kind.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class SyncEndpoints {
    static void register(StubServer server) {
        for (String[] kind : new String[][] {{"Answer", "answer"}, {"Note", "note"}, {"Collection", "collection"}}) {
            server.on("Operation/" + kind[0] + "/post_batch", r -> {
                if (r.get("user_id").isEmpty()) {
                    return new StubServer.Reply("400", "请先登录", null);
                }
                JsonObject records = records(server, r.get("user_id"), kind[1]);
                for (JsonElement e : JsonParser.parseString(r.get(kind[1])).getAsJsonArray()) {
                    records.add(e.getAsJsonObject().get("question_id").getAsString(), e);
                }
                return "";
            });
            server.on("Operation/" + kind[0] + "/get_batch", r -> {
                JsonArray list = new JsonArray();
                for (String questionId : records(server, r.get("user_id"), kind[1]).keySet()) {
                    list.add(records(server, r.get("user_id"), kind[1]).get(questionId));
                }
                return list;
            });
        }
    }

    /** The records of one kind of a user, by question_id. */
    static JsonObject records(StubServer server, String userId, String kind) {
        JsonObject all = child(server.state, "records");
        return child(child(all, userId), kind);
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }
}
