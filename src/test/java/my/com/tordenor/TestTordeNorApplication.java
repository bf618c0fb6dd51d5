package my.com.tordenor;

import app.analytics2.Analytics;
import events.EventBus;

/**
 * Robolectric starts this in place of TordeNorApplication (Test prefix). The JVM keeps statics
 * between tests while each test gets a fresh Application, so the state the Application sets up
 * once per process is cleared first; otherwise its init guard rejects the second start.
 */
public class TestTordeNorApplication extends TordeNorApplication {
    public TestTordeNorApplication() {
        Analytics.appContext = null;
        Analytics.listeners.clear();
        EventBus.instance = null;
    }
}
