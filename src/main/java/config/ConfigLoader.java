package config;

import android.content.Context;

import app.analytics2.Analytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import login.verification.AuthMethod;

import my.com.tordenor.R;

/**
 * Loads the app's settings file (res/raw/loyalty_config.json) into the properties map that
 * Analytics.get reads, with each value in the type its readers expect (Boolean, String, Integer,
 * Long, Float, or an array of enum constants given by name), and gives the loyalty API's component
 * values to the registry.
 */
public final class ConfigLoader {
    /** The settings whose value is an array of enum constants, with the enum that their names belong to. */
    private static final Map<String, Class<? extends Enum>> ENUM_ARRAYS =
            Collections.singletonMap(":loyalty:auth:authMethods", AuthMethod.class);

    public static Map<String, Object> load(Context context) {
        Map<String, Object> settings = new HashMap<>();
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.loyalty_config), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Only the keys listed in ENUM_ARRAYS become enum arrays; every other value goes
                // through value().
                Class<? extends Enum> type = ENUM_ARRAYS.get(e.getKey());
                settings.put(e.getKey(), type == null ? value(e.getValue()) : constants(type, e.getValue()));
            }
        } catch (java.io.IOException e) {
            // An unreadable settings file stops the load instead of leaving the settings empty.
            throw new IllegalStateException("settings file unreadable", e);
        }
        // Without a component the registry gets nothing, but the settings are still returned.
        if (Analytics.component != null) {
            Analytics.component.read(settings);
        }
        return settings;
    }

    @SuppressWarnings("unchecked")
    private static Object constants(Class<? extends Enum> type, JsonElement names) {
        Object array = Array.newInstance(type, names.getAsJsonArray().size());
        for (int i = 0; i < Array.getLength(array); i++) {
            // A name with no matching constant makes Enum.valueOf throw, which fails the whole
            // load.
            Array.set(array, i, Enum.valueOf(type, names.getAsJsonArray().get(i).getAsString()));
        }
        return array;
    }

    private static Object value(JsonElement element) {
        if (element.isJsonNull()) return null;
        // Objects and arrays that are not enum arrays are kept as their JSON text.
        if (!element.isJsonPrimitive()) return element.toString();
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        // 3.5 becomes Float 3.5, but 2.0 equals its rounding and becomes Integer 2.
        if (d != Math.rint(d)) return (float) d;
        long l = p.getAsLong();
        // 7 stays Integer; 3000000000 does not fit an int and becomes Long.
        return l == (int) l ? (Object) (int) l : (Object) l;
    }
}
