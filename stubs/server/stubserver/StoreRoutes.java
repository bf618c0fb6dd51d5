package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Stand-in routes for stores: GET stores answers the store list held in the server's state,
 * seeded from stubs/data/stores.json (each store with its coordinates and tags).
 */
final class StoreRoutes {
    static void register(StubServer s) {
        JsonArray stores = State.seed("stores").getAsJsonArray();
        s.on("GET", "stores", call -> {
            JsonArray list = new JsonArray();
            synchronized (stores) {
                for (JsonElement store : stores) {
                    list.add(store.deepCopy());
                }
            }
            return StubServer.Reply.ok(list);
        });
    }
}
