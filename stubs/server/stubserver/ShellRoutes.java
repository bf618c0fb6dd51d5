package stubserver;

import com.google.gson.JsonArray;

/**
 * Stand-in routes for the shell's screens (referral, feedback, top-up) and the home tab's card events
 * (cardapi.CardApi: the reward-voucher events shown as the lucky-draw banner, from stubs/data/events.json);
 * StubServer registers them at start.
 */
final class ShellRoutes {
    static void register(StubServer s) {
        JsonArray events = State.seed("events").getAsJsonArray();
        s.on("GET", "events", call -> StubServer.Reply.ok(events));
    }
}
