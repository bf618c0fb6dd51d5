package stubserver;

import com.google.gson.JsonArray;

/**
 * Stand-in route for the home tab's card events: GET events (cardapi.CardApi.fetchRewards, a path the code
 * doesn't give), the reward-voucher events shown as the lucky-draw banner, from stubs/data/events.json;
 * StubServer registers it at start.
 */
final class ShellRoutes {
    static void register(StubServer s) {
        JsonArray events = State.seed("events").getAsJsonArray();
        s.on("GET", "events", call -> StubServer.Reply.ok(events));
    }
}
