package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state, in memory: accounts (seeded from stubs/data/accounts.json), the
 * tokens it has issued and each member's point ledger. Each area keeps its own state beside these,
 * loaded with {@link #seed}.
 */
public final class State {
    /** Accounts by uid; each is the seed's JSON object, changed in place by the routes. */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    /** Each member's point history, newest first (seeded from stubs/data/points.json); the balance is its sum. */
    private final Map<String, JsonArray> ledger = new LinkedHashMap<>();

    State() {
        for (JsonElement e : seed("accounts").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("uid").getAsString(), a);
        }
        // Tokens given in the seed are issued with their own lifetime in minutes (negative: expired).
        for (JsonElement e : seed("tokens").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            Token token = new Token(t.get("token").getAsString(), t.get("uid").getAsString(),
                    System.currentTimeMillis() + t.get("minutes").getAsLong() * 60_000L, "seed");
            tokens.put(token.token, token);
        }
        for (Map.Entry<String, JsonElement> e : seed("points").getAsJsonObject().getAsJsonObject("members").entrySet()) {
            ledger.put(e.getKey(), e.getValue().getAsJsonObject().getAsJsonArray("history"));
        }
    }

    /** The member's point history, newest first. */
    public synchronized JsonArray history(String uid) {
        return ledger.computeIfAbsent(uid, k -> new JsonArray());
    }

    /** The member's point balance: the sum of its history. */
    public synchronized double balance(String uid) {
        double sum = 0;
        for (JsonElement row : history(uid)) sum += row.getAsJsonObject().get("points").getAsDouble();
        return sum;
    }

    /** Adds a row to the member's history (a redeem takes points with a negative amount). */
    public synchronized void post(String uid, double points, String remarks) {
        JsonObject row = new JsonObject();
        row.addProperty("date", date(System.currentTimeMillis()));
        row.addProperty("points", points);
        row.addProperty("outletName", "");
        row.addProperty("remarks", remarks);
        JsonArray rows = new JsonArray();
        rows.add(row);
        rows.addAll(history(uid));
        ledger.put(uid, rows);
    }

    /** Reads stubs/data/NAME.json (relative to the project directory). */
    public static JsonElement seed(String name) {
        try (Reader r = new FileReader(System.getProperty("stub.data", "stubs/data") + "/" + name + ".json")) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    /** Issues a new token for an account, valid for the given minutes. */
    public synchronized Token issue(String uid, long minutes, String source) {
        Token t = new Token(UUID.randomUUID().toString(), uid, System.currentTimeMillis() + minutes * 60_000L, source);
        tokens.put(t.token, t);
        return t;
    }

    /** The live token for a request's token header, or null when it is unknown or expired. */
    public synchronized Token valid(String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null || t.expiresAt <= System.currentTimeMillis() ? null : t;
    }

    public JsonObject account(Token t) {
        return accounts.get(t.uid);
    }

    /** Dates as the app parses them (app.qrcode.DateUtils: local time with a literal Z). */
    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(new Date(millis));
    }

    public static final class Token {
        public final String token;
        public final String uid;
        public final long expiresAt;
        public final String source;
        public final long issuedAt = System.currentTimeMillis();

        Token(String token, String uid, long expiresAt, String source) {
            this.token = token;
            this.uid = uid;
            this.expiresAt = expiresAt;
            this.source = source;
        }

        /** The API's TokenInfo body (account.TokenInfo). */
        public JsonObject toJson(JsonObject account) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("token", token);
            o.addProperty("expiredOn", date(expiresAt));
            o.addProperty("isVerified", account == null || !account.has("verified") || account.get("verified").getAsBoolean());
            o.addProperty("tokenSource", source);
            o.addProperty("lastLoginDateTime", date(issuedAt));
            return o;
        }
    }
}
