package app.core;

import java.util.Map;

/**
 * The loyalty API's host, path and version and the app id, read from the app's settings
 * (config.ConfigLoader fills them from the settings file whenever it loads it).
 */
public final class ComponentRegistry {
    public Object host;
    public Object path;
    public Object version;
    public Object appId;

    /**
     * Every call overwrites all four fields. A key missing from the map sets its field to null.
     */
    public void read(Map<String, Object> settings) {
        host = settings.get("__lc.component.host");
        path = settings.get("__lc.component.path");
        version = settings.get("__lc.component.version");
        appId = settings.get("__lc.component.appId");
    }

}
