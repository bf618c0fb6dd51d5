package loyalty.auth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.analytics2.Analytics;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import my.com.tordenor.R;

/** Shared steps of the sign-in tests: settings, the codes the stand-in sent, the screen, clicks. */
final class AuthTestSupport {
    static void set(String key, Object value) {
        // Builds a new map and swaps it in, so the earlier map is never changed. A setting must be
        // set before the screen that reads it is built.
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }

    /** The last code that the stand-in sent to this user, as its log shows it: {code, serial}. */
    static String[] lastCode(String user) throws Exception {
        // Reads the log the stub server writes under target, so a code must have been sent before
        // this is called.
        String log = new String(Files.readAllBytes(Paths.get("target", "stub-server.log")), StandardCharsets.UTF_8);
        // The user is quoted, so dots and plus signs in it match literally.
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
        // Runs the work the click posted, so the next screen is in place when this returns.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
