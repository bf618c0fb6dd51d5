package loyalty.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.analytics2.Analytics;
import app.core.ComponentRegistry;
import config.ConfigLoader;
import events.EventBus;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import my.com.tordenor.R;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Shared steps of the sign-in tests: the stand-in server, settings, the codes it sent. */
final class AuthTestSupport {
    static void start() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (Analytics.appContext == null) {
            // What the Application class does at start, while it is not in the build.
            Analytics.appContext = app;
            Analytics.component = new ComponentRegistry();
        }
        Analytics.properties = ConfigLoader.load(app);
        if (EventBus.instance == null) {
            EventBus.instance = new EventBus(app);
        }
        EventBus.instance.clear();
    }

    static void set(String key, Object value) {
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }

    /** The last code that the stand-in sent to this user, as its log shows it: {code, serial}. */
    static String[] lastCode(String user) throws Exception {
        String log = new String(Files.readAllBytes(Paths.get("target", "stub-server.log")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\[stub\\] code (\\d+) serial (\\S+) for " + Pattern.quote(user)).matcher(log);
        String[] last = null;
        while (m.find()) last = new String[] {m.group(1), m.group(2)};
        if (last == null) throw new AssertionError("no code sent to " + user);
        return last;
    }

    /** The screen in the gateway's frame. */
    static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
    }

    static void click(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
