package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in routes for rewards, catalogue, campaigns and redeeming; StubServer registers them at start.
 * State (seeded from stubs/data/rewards.json): each member's vouchers, the catalogue, the redemption
 * codes and the campaigns. Redeeming a catalogue item takes its points and adds a voucher; redeeming a
 * code adds its voucher once. Each redeem adds its row to the member's point ledger in the shared State.
 */
final class RewardRoutes {
    static void register(StubServer s) {
        JsonObject seed = State.seed("rewards").getAsJsonObject();
        Map<String, JsonArray> vouchers = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("rewards").entrySet()) {
            vouchers.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        JsonArray catalogue = seed.getAsJsonArray("catalogue");
        JsonObject codes = seed.getAsJsonObject("codes");

        s.on("GET", "Rewards/{id}", c -> {
            String uid = member(s, c.vars.get("id"));
            return uid == null ? signIn() : StubServer.Reply.ok(mine(vouchers, uid));
        });
        s.on("POST", "Rewards/{id}/Redeem", c -> {
            String uid = member(s, c.vars.get("id"));
            if (uid == null) return signIn();
            String code = c.json().has("code") ? c.json().get("code").getAsString().trim().toUpperCase() : "";
            if (!codes.has(code)) return StubServer.Reply.error(400, "Invalid redemption code.");
            synchronized (vouchers) {
                for (JsonElement v : mine(vouchers, uid)) {
                    if (code.equals(string(v.getAsJsonObject(), "code"))) {
                        return StubServer.Reply.error(400, "This code has already been redeemed.");
                    }
                }
                JsonObject voucher = voucher(codes.getAsJsonObject(code), uid, mine(vouchers, uid).size());
                voucher.addProperty("code", code);
                mine(vouchers, uid).add(voucher);
            }
            s.state.post(uid, 0, "Code redeemed: " + string(codes.getAsJsonObject(code), "title"));
            return StubServer.Reply.empty();
        });
        s.on("GET", "Catalogue/{id}", c -> {
            if (member(s, c.vars.get("id")) == null) return signIn();
            String category = c.query.get("categoryId");
            JsonArray items = new JsonArray();
            for (JsonElement item : catalogue) {
                if (category == null || category.isEmpty() || category.equals(string(item.getAsJsonObject(), "categoryId"))) {
                    items.add(item);
                }
            }
            return StubServer.Reply.ok(items);
        });
        s.on("GET", "Catalogue/Items/{id}", c -> {
            if (member(s, c.header("token")) == null) return signIn();
            JsonObject item = item(catalogue, c.vars.get("id"));
            return item == null ? StubServer.Reply.error(404, "This reward is no longer available.") : StubServer.Reply.ok(item);
        });
        s.on("POST", "Catalogue/{id}/Redeem/{catalogueId}", c -> {
            String uid = member(s, c.vars.get("id"));
            if (uid == null) return signIn();
            JsonObject item = item(catalogue, c.vars.get("catalogueId"));
            if (item == null) return StubServer.Reply.error(404, "This reward is no longer available.");
            synchronized (s.state) {
                double balance = s.state.balance(uid);
                double cost = item.get("points").getAsDouble();
                if (balance < cost) {
                    return StubServer.Reply.error(400, String.format("Not enough points: this reward needs %.0f points and you have %.0f.", cost, balance));
                }
                s.state.post(uid, -cost, "Reward redeemed: " + string(item, "title"));
            }
            synchronized (vouchers) {
                mine(vouchers, uid).add(voucher(item, uid, mine(vouchers, uid).size()));
            }
            return StubServer.Reply.empty();
        });
        s.on("GET", "Campaigns", c -> {
            if (member(s, c.header("token")) == null) return signIn();
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                JsonObject campaign = e.getAsJsonObject();
                if ("JOINED".equals(c.query.get("statusFilter")) && !campaign.get("joined").getAsBoolean()) continue;
                if (!matches(c.query.get("stampType"), string(campaign, "stampType"))) continue;
                if (!matches(c.query.get("status"), string(campaign, "status"))) continue;
                list.add(campaign);
            }
            return StubServer.Reply.ok(list);
        });
    }

    /** The member a request names, by a live token or by member id; null when it names none. */
    static String member(StubServer s, String key) {
        if (key == null) return null;
        State.Token t = s.state.valid(key);
        if (t != null) return t.uid;
        return s.state.accounts.containsKey(key) ? key : null;
    }

    static StubServer.Reply signIn() {
        return StubServer.Reply.error(401, "Your session has expired. Please sign in again.");
    }

    static JsonArray mine(Map<String, JsonArray> vouchers, String uid) {
        return vouchers.computeIfAbsent(uid, k -> new JsonArray());
    }

    static JsonObject item(JsonArray catalogue, String id) {
        for (JsonElement e : catalogue) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new active voucher from a catalogue item or code, with its own barcode, valid 30 days. */
    static JsonObject voucher(JsonObject from, String uid, int n) {
        JsonObject v = new JsonObject();
        for (String key : new String[] {"title", "description", "imageUrl", "thumbnailUrl", "terms"}) {
            if (from.has(key)) v.add(key, from.get(key));
        }
        v.addProperty("barcode", String.format("RW%s%04d", uid, n + 1));
        v.addProperty("status", "ACTIVE");
        v.addProperty("expiryDate", State.date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        return v;
    }

    static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
