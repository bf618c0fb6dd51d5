package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in routes of the app's core: token validation on the loyalty API and the app-version
 * gateway (GET v2/gateway?packageName=, answered from stubs/data/gateway.json).
 */
final class CoreRoutes {
    static void register(StubServer s) {
        s.on("GET", "tokens/validate", call -> {
            State.Token t = s.state.valid(call.header("token"));
            if (t == null) return StubServer.Reply.error(401, "Session expired. Please sign in again.");
            return StubServer.Reply.ok(t.toJson(s.state.account(t)));
        });
        JsonObject gateway = State.seed("gateway").getAsJsonObject();
        s.on("GET", "v2/gateway", call -> {
            String pkg = call.query.get("packageName");
            JsonElement app = pkg == null ? null : gateway.get(pkg);
            if (app == null) return StubServer.Reply.error(404, "Unknown package: " + pkg);
            return StubServer.Reply.ok(app);
        });
    }
}
