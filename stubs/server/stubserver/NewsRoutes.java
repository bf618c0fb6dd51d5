package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in routes for news (the public-message API of app.publicmessage.PublicMessageApi): the
 * primary, secondary, tertiary and popup feeds, messages by tag names and by id, and the tags of a
 * display section, answered from stubs/data/news.json.
 */
final class NewsRoutes {
    static void register(StubServer s) {
        JsonObject seed = State.seed("news").getAsJsonObject();
        JsonArray messages = seed.getAsJsonArray("messages");
        JsonArray tags = seed.getAsJsonArray("tags");
        for (String feed : new String[] {"primary", "secondary", "tertiary", "popup"}) {
            s.on("GET", "publicMessages/" + feed, call -> StubServer.Reply.ok(select(messages, feed, null)));
        }
        s.on("GET", "publicMessages/simplified", call -> {
            String names = call.query.get("tagNames");
            if (names == null || names.isEmpty()) return StubServer.Reply.error(400, "tagNames is required");
            return StubServer.Reply.ok(select(messages, null, Arrays.asList(names.split(","))));
        });
        s.on("GET", "publicMessages/simplified/{id}", call -> {
            for (JsonElement e : messages) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.vars.get("id"))) return StubServer.Reply.ok(e);
            }
            return StubServer.Reply.error(404, "News not found");
        });
        s.on("GET", "publicMessages/tag", call -> {
            String section = call.query.get("displaySection");
            JsonArray found = new JsonArray();
            for (JsonElement e : tags) {
                if (section == null || section.equals(e.getAsJsonObject().get("displaySection").getAsString())) found.add(e);
            }
            JsonObject body = new JsonObject();
            body.add("tagMasters", found);
            return StubServer.Reply.ok(body);
        });
    }

    /** Messages of a feed, or those carrying any of the tag names, newest first. */
    static JsonArray select(JsonArray messages, String feed, List<String> tagNames) {
        JsonArray found = new JsonArray();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            boolean match = feed != null ? feed.equals(m.get("feed").getAsString()) : false;
            if (tagNames != null) {
                for (JsonElement t : m.getAsJsonArray("tags")) match |= tagNames.contains(t.getAsString());
            }
            if (match) found.add(m);
        }
        List<JsonElement> sorted = new java.util.ArrayList<>();
        found.forEach(sorted::add);
        sorted.sort((a, b) -> b.getAsJsonObject().get("activeDate").getAsString().compareTo(a.getAsJsonObject().get("activeDate").getAsString()));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }
}
