package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in routes for sales and transaction history; StubServer registers them at start.
 * GET Sales lists the signed-in member's sales (newest first, as seeded in stubs/data/sales.json);
 * GET Sales/{salesId} gives one of them in full. Both need a live "token" header.
 */
final class SalesRoutes {
    static void register(StubServer s) {
        JsonArray sales = State.seed("sales").getAsJsonArray();
        s.on("GET", "Sales", call -> {
            State.Token t = s.state.valid(call.header("token"));
            if (t == null) return StubServer.Reply.error(401, "Session expired. Please sign in again.");
            JsonArray mine = new JsonArray();
            for (JsonElement e : sales) {
                if (t.uid.equals(e.getAsJsonObject().get("uid").getAsString())) mine.add(e);
            }
            return StubServer.Reply.ok(mine.toString());
        });
        s.on("GET", "Sales/{salesId}", call -> {
            State.Token t = s.state.valid(call.header("token"));
            if (t == null) return StubServer.Reply.error(401, "Session expired. Please sign in again.");
            for (JsonElement e : sales) {
                JsonObject sale = e.getAsJsonObject();
                if (t.uid.equals(sale.get("uid").getAsString()) && sale.get("id").getAsString().equals(call.vars.get("salesId"))) {
                    return StubServer.Reply.ok(sale.toString());
                }
            }
            return StubServer.Reply.error(404, "Sale not found.");
        });
    }
}
