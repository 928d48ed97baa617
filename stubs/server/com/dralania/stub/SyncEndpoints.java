/*
 * Stand-in server: the sync of a user's answers, notes and favourites (Operation/Answer, Note and
 * Collection: post_batch adds or replaces records by question_id, get_batch lists them, clear_batch
 * drops a question's or a chapter's, with wrong=1 only the wrong answers). Records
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
            server.on("Operation/" + kind[0] + "/clear_batch", r -> {
                java.util.Map<String, String[]> bank = QuestionEndpoints.questions(server);
                JsonObject records = records(server, r.get("user_id"), kind[1]);
                for (String questionId : new java.util.ArrayList<>(records.keySet())) {
                    String[] question = bank.getOrDefault(questionId, new String[]{"", ""});
                    boolean wrong = records.getAsJsonObject(questionId).has("is_right")
                            && !records.getAsJsonObject(questionId).get("is_right").getAsString().equals("1");
                    if ((questionId.equals(r.get("question_id")) || question[0].equals(r.get("chapter_id")))
                            && (!r.get("wrong").equals("1") || wrong)) {
                        records.remove(questionId);
                    }
                }
                return "";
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
