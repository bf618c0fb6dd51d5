package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in routes for points, point history, member cards, transactions and member upgrade; StubServer
 * registers them at start. Each member's data is seeded from stubs/data/points.json by uid and changed
 * in place: an upgrade code is used once and adds a member card to the account that used it. The point
 * history is the member's ledger in the shared State.
 */
final class PointsRoutes {
    static void register(StubServer s) {
        JsonObject seed = State.seed("points").getAsJsonObject();
        JsonObject members = seed.getAsJsonObject("members");
        JsonObject codes = seed.getAsJsonObject("upgradeCodes");

        s.on("GET", "MemberCards", call -> member(s, members, call, "cards"));
        s.on("GET", "MemberCards/Transactions", call -> member(s, members, call, "receipts"));
        s.on("GET", "MemberCards/ExpiringCredits", call -> member(s, members, call, "expiringCredits"));
        s.on("GET", "MemberCards/{cardNo}/Transactions", call -> {
            StubServer.Reply reply = member(s, members, call, "cards");
            if (reply.code != 200) return reply;
            for (JsonElement card : StubServer.GSON.fromJson(reply.body, JsonArray.class)) {
                if (card.getAsJsonObject().get("title").getAsString().equals(call.vars.get("cardNo"))) {
                    return member(s, members, call, "transactions");
                }
            }
            return StubServer.Reply.error(404, "Member card not found.");
        });
        s.on("GET", "Points/History", call -> {
            State.Token t = s.state.valid(call.header("token"));
            if (t == null) return StubServer.Reply.error(401, "Session expired. Please sign in again.");
            JsonObject history = new JsonObject();
            history.add("entries", s.state.history(t.uid));
            history.add("summary", data(s, members, call).get("summary"));
            return StubServer.Reply.ok(history);
        });
        s.on("GET", "Points/Expiry", call -> {
            StubServer.Reply reply = member(s, members, call, "expiry");
            if (reply.code != 200) return reply;
            JsonObject expiry = new JsonObject();
            expiry.add("entries", StubServer.GSON.fromJson(reply.body, JsonArray.class));
            return StubServer.Reply.ok(expiry);
        });
        s.on("POST", "xilnex/upgradeaccount", call -> {
            State.Token t = s.state.valid(call.header("token"));
            if (t == null) return StubServer.Reply.error(401, "Session expired. Please sign in again.");
            JsonElement code = call.json().get("voucherNumber");
            synchronized (codes) {
                JsonElement card = code == null ? null : codes.remove(code.getAsString().trim());
                if (card == null) return StubServer.Reply.error(400, "Invalid member code.");
                JsonObject newCard = new JsonObject();
                newCard.addProperty("title", card.getAsString());
                newCard.add("items", new JsonArray());
                data(s, members, call).getAsJsonArray("cards").add(newCard);
                s.state.account(t).addProperty("accountType", "loyalty");
            }
            return StubServer.Reply.empty();
        });
    }

    /** The signed-in member's data (created empty for an account without a seed). */
    static JsonObject data(StubServer s, JsonObject members, StubServer.Call call) {
        State.Token t = s.state.valid(call.header("token"));
        synchronized (members) {
            if (!members.has(t.uid)) {
                JsonObject m = StubServer.GSON.fromJson("{\"cards\":[],\"summary\":\"pts\",\"expiry\":[],"
                        + "\"transactions\":[],\"receipts\":[],\"expiringCredits\":{\"value\":0}}", JsonObject.class);
                members.add(t.uid, m);
            }
            return members.getAsJsonObject(t.uid);
        }
    }

    /** One part of the signed-in member's data, or 401 without a live token. */
    static StubServer.Reply member(StubServer s, JsonObject members, StubServer.Call call, String part) {
        if (s.state.valid(call.header("token")) == null) return StubServer.Reply.error(401, "Session expired. Please sign in again.");
        return StubServer.Reply.ok(data(s, members, call).get(part));
    }
}
