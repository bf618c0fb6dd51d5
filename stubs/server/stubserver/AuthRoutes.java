package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in routes for sign-in, registration, OTP, profile and password; StubServer registers them at start.
 * Accounts live in the shared State; the codes that a real backend would send by SMS or e-mail are
 * written to the server's log ("[stub] code ..."), keyed by their serial number.
 */
final class AuthRoutes {
    /** A code sent: to whom (username), for what purpose, and the code itself. */
    static final class Code {
        final String username, purpose, code;

        Code(String username, String purpose, String code) {
            this.username = username;
            this.purpose = purpose;
            this.code = code;
        }
    }

    static final Map<String, Code> CODES = new LinkedHashMap<>();
    static final Random RANDOM = new Random();
    /** The profile fields that POST accounts/Update may change. */
    static final String[] EDITABLE = {"firstName", "lastName", "gender", "nric", "street", "street2", "street3", "homeCity",
            "zipCode", "homeState", "country", "race", "contactNumber", "dateOfBirth", "avatarIcon"};
    static final String[][] COUNTRIES = {{"MY", "60", "Malaysia"}, {"SG", "65", "Singapore"}, {"ID", "62", "Indonesia"}};

    static void register(StubServer s) {
        State st = s.state;
        s.on("POST", "accounts/validate", call -> {
            JsonObject acc = find(st, username(call.json()));
            JsonObject o = new JsonObject();
            o.addProperty("registered", acc != null);
            o.addProperty("authProvider", "XILNEX");
            return StubServer.Reply.ok(o);
        });
        s.on("POST", "accounts/login", call -> {
            JsonObject body = call.json();
            if (!body.has("xilnex")) {
                // Facebook's sign-in service is not rebuilt: the token that a seeded account holds stands for its answer.
                String fbToken = str(body.getAsJsonObject("facebook"), "accessToken");
                for (JsonObject a : st.accounts.values()) {
                    if (!fbToken.isEmpty() && fbToken.equals(str(a, "facebookToken"))) return StubServer.Reply.ok(st.issue(str(a, "uid"), 43200, "FACEBOOK").toJson(a));
                }
                return StubServer.Reply.error(400, "This Facebook account is not linked to a member.");
            }
            JsonObject x = body.getAsJsonObject("xilnex");
            JsonObject acc = find(st, str(x, "username"));
            if (x.has("otp")) {
                if (acc == null || !check(str(x, "serial"), str(x, "username"), "login", str(x, "otp"))) {
                    return StubServer.Reply.error(400, "Invalid verification code.");
                }
            } else if (acc == null || !str(acc, "password").equals(str(x, "password"))) {
                return StubServer.Reply.error(400, "Invalid username or password.");
            } else if (acc.has("verified") && !acc.get("verified").getAsBoolean()) {
                return StubServer.Reply.error(400, "Account is not verified. Please check your e-mail.");
            }
            return StubServer.Reply.ok(st.issue(str(acc, "uid"), 43200, "XILNEX").toJson(acc));
        });
        s.on("POST", "accounts/login/loginotp", call -> {
            String user = str(call.json().getAsJsonObject("xilnex"), "username");
            if (find(st, user) == null) return StubServer.Reply.error(400, "Account not found.");
            return serial(user, send(user, "login"));
        });
        s.on("POST", "accounts", call -> {
            JsonObject body = call.json();
            JsonObject x = body.has("xilnex") ? body.getAsJsonObject("xilnex") : null;
            if (x == null) return StubServer.Reply.error(400, "Facebook sign-up is not available here.");
            String user = str(x, "username");
            if (user.isEmpty() || str(x, "password").isEmpty()) return StubServer.Reply.error(400, "Username and password are required.");
            if (find(st, user) != null) return StubServer.Reply.error(400, "Account already exists.");
            JsonObject acc = body.has("profile") ? body.getAsJsonObject("profile").deepCopy() : new JsonObject();
            String uid = String.valueOf(1001 + st.accounts.size());
            acc.addProperty("uid", uid);
            acc.addProperty("username", user);
            acc.addProperty("password", str(x, "password"));
            if (user.contains("@")) acc.addProperty("email", user);
            else acc.addProperty("phone", user);
            acc.addProperty("verified", true);
            // A new member earns at the base rate: 1 point for every 1 spent.
            acc.addProperty("earnPoints", 1);
            acc.addProperty("earnPointsLimit", 1);
            synchronized (st) {
                st.accounts.put(uid, acc);
            }
            System.out.println("[stub] account " + uid + " created for " + user);
            JsonObject o = new JsonObject();
            o.add("tokenInfo", st.issue(uid, 43200, "XILNEX").toJson(acc));
            return StubServer.Reply.ok(o);
        });
        s.on("GET", "accounts", call -> {
            JsonObject acc = signedIn(st, call);
            return acc == null ? expired() : StubServer.Reply.ok(profile(st, acc));
        });
        s.on("POST", "accounts/Update", call -> {
            JsonObject acc = signedIn(st, call);
            if (acc == null) return expired();
            // Only the member's own details change: ids, points, tier, flags and the e-mail (the sign-in name) stay.
            JsonObject body = call.json();
            for (String key : EDITABLE) {
                if (body.has(key) && !body.get(key).isJsonNull()) acc.add(key, body.get(key));
            }
            if (acc.has("phone") && acc.has("contactNumber")) acc.add("phone", acc.get("contactNumber"));
            return StubServer.Reply.empty();
        });
        s.on("POST", "accounts/ChangePassword", call -> {
            JsonObject acc = signedIn(st, call);
            if (acc == null) return expired();
            JsonObject b = call.json();
            if (!str(acc, "password").equals(str(b, "oldPassword"))) return StubServer.Reply.error(400, "Current password is incorrect.");
            acc.addProperty("password", str(b, "newPassword"));
            return StubServer.Reply.empty();
        });
        s.on("POST", "accounts/Logout", call -> {
            State.Token t = st.valid(call.header("token"));
            // A session the server no longer holds can't be ended: it answers 500, which the app counts as done.
            if (t == null) return StubServer.Reply.error(500, "Session not found.");
            synchronized (st) {
                st.tokens.remove(t.token);
            }
            return StubServer.Reply.empty();
        });
        s.on("GET", "accounts/buddy", call -> {
            JsonObject acc = signedIn(st, call);
            if (acc == null) return expired();
            JsonArray buddies = new JsonArray();
            for (JsonObject a : st.accounts.values()) {
                if (str(acc, "referralCode").length() > 0 && str(acc, "referralCode").equals(str(a, "referrerCode"))) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", str(a, "uid"));
                    b.addProperty("name", (str(a, "firstName") + " " + str(a, "lastName")).trim());
                    buddies.add(b);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalBuddy", buddies.size());
            o.add("buddies", buddies);
            return StubServer.Reply.ok(o);
        });
        s.on("POST", "accounts/ResendVerification", call -> {
            String user = str(call.json(), "username");
            if (find(st, user) == null) return StubServer.Reply.error(400, "Account not found.");
            System.out.println("[stub] verification e-mail sent to " + user);
            return StubServer.Reply.empty();
        });
        s.on("POST", "accounts/ResetPassword", call -> {
            String user = str(call.json(), "username");
            if (find(st, user) == null) return StubServer.Reply.error(400, "Account not found.");
            System.out.println("[stub] password reset e-mail sent to " + user);
            return StubServer.Reply.empty();
        });
        s.on("POST", "accounts/resetPassword/generateOtp", call -> {
            String user = str(call.json().getAsJsonObject("xilnex"), "username");
            if (find(st, user) == null) return StubServer.Reply.error(400, "Account not found.");
            return serial(user, send(user, "reset"));
        });
        s.on("POST", "accounts/resetPassword/verifyOtp", call -> {
            JsonObject b = call.json();
            JsonObject otp = b.getAsJsonObject("otp");
            JsonObject acc = find(st, str(otp, "username"));
            if (acc == null || !check(str(otp, "serialNumber"), str(otp, "username"), "reset", str(otp, "code"))) {
                return StubServer.Reply.error(400, "Invalid verification code.");
            }
            acc.addProperty("password", str(b.getAsJsonObject("changePassword"), "newPassword"));
            return StubServer.Reply.empty();
        });
        s.on("GET", "xilnex/countryPhone", call -> {
            JsonArray a = new JsonArray();
            for (String[] c : COUNTRIES) {
                JsonObject o = new JsonObject();
                o.addProperty("countryCode", c[0]);
                o.addProperty("callingCode", c[1]);
                o.addProperty("name", c[2]);
                a.add(o);
            }
            return StubServer.Reply.ok(a);
        });
        s.on("POST", "xilnex/bypassRegistration/generate", call -> {
            String user = str(call.json(), "username");
            if (find(st, user) != null) return StubServer.Reply.error(400, "Account already exists.");
            return serial(user, send(user, "register"));
        });
        s.on("POST", "xilnex/bypassRegistration/verify", call -> {
            JsonObject b = call.json();
            return check(str(b, "serialNumber"), str(b, "username"), "register", str(b, "code"))
                    ? StubServer.Reply.empty() : StubServer.Reply.error(400, "Invalid verification code.");
        });
        s.on("POST", "xilnex/client/lookup", call -> {
            JsonObject b = call.json();
            JsonObject member = member(st, b);
            if (member == null) return StubServer.Reply.error(400, "No member matches these details.");
            return serial(str(b, "username"), send(str(b, "username"), "bind:" + str(member, "uid")));
        });
        s.on("POST", "xilnex/client/lookupVerification", call -> {
            JsonObject b = call.json();
            Code c = CODES.get(str(b, "serialNumber"));
            if (c == null || !c.purpose.startsWith("bind:") || !check(str(b, "serialNumber"), str(b, "username"), c.purpose, str(b, "code"))) {
                return StubServer.Reply.error(400, "Invalid verification code.");
            }
            return StubServer.Reply.ok(profile(st, st.accounts.get(c.purpose.substring(5))));
        });
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static String username(JsonObject body) {
        return str(body.has("xilnex") ? body.getAsJsonObject("xilnex") : body, "username");
    }

    /** The account whose username, e-mail or phone is this identifier. */
    static JsonObject find(State st, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject a : st.accounts.values()) {
            if (id.equalsIgnoreCase(str(a, "username")) || id.equalsIgnoreCase(str(a, "email")) || id.equals(str(a, "phone"))) return a;
        }
        return null;
    }

    /** The member whose details match every value of the lookup (e-mail, mobile, NRIC or member code). */
    static JsonObject member(State st, JsonObject b) {
        JsonObject x = b.getAsJsonObject("xLookup");
        if (x == null) return null;
        JsonArray values = x.getAsJsonArray("lookupValue"), kinds = x.getAsJsonArray("lookupSelection");
        for (JsonObject a : st.accounts.values()) {
            boolean all = values.size() > 0;
            for (int i = 0; i < values.size() && all; i++) {
                String v = values.get(i).getAsString(), k = kinds.get(i).getAsString();
                String field = k.equals("EMAIL") ? "email" : k.equals("MOBILE") ? "phone" : k.equals("NRIC") ? "nric" : "uid";
                all = v.equalsIgnoreCase(str(a, field));
            }
            if (all) return a;
        }
        return null;
    }

    static JsonObject signedIn(State st, StubServer.Call call) {
        State.Token t = st.valid(call.header("token"));
        return t == null ? null : st.account(t);
    }

    static StubServer.Reply expired() {
        return StubServer.Reply.error(401, "Session expired. Please sign in again.");
    }

    /** Makes a six-digit code, logs it as the SMS/e-mail would carry it, and returns its serial. */
    static synchronized String send(String user, String purpose) {
        String serial = "S" + (100000 + RANDOM.nextInt(900000));
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(serial, new Code(user, purpose, code));
        System.out.println("[stub] code " + code + " serial " + serial + " for " + user + " (" + purpose + ")");
        return serial;
    }

    /** A code is good once, for its own user and purpose. */
    static synchronized boolean check(String serial, String user, String purpose, String code) {
        Code c = CODES.get(serial);
        if (c == null || !c.username.equalsIgnoreCase(user) || !c.purpose.equals(purpose) || !c.code.equals(code)) return false;
        CODES.remove(serial);
        return true;
    }

    static StubServer.Reply serial(String user, String serial) {
        JsonObject o = new JsonObject();
        o.addProperty("username", user);
        o.addProperty("serialNumber", serial);
        return StubServer.Reply.ok(o);
    }

    /** The account as the API's Profile body: every stored field but the password, and the ledger's balance. */
    static JsonObject profile(State st, JsonObject acc) {
        JsonObject p = acc.deepCopy();
        p.remove("password");
        p.addProperty("currentPoint", st.balance(str(acc, "uid")));
        p.addProperty("xilnexClientId", str(acc, "uid"));
        p.addProperty("contactNumber", acc.has("phone") ? str(acc, "phone") : str(acc, "contactNumber"));
        p.addProperty("isEmailVerified", !acc.has("verified") || acc.get("verified").getAsBoolean());
        return p;
    }
}
