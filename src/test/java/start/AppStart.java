package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.StubServer;

/**
 * The README's start command (run: mvn -B -ntp -o test -Dtest=AppStart): starts the server
 * stand-in, then runs the app under Robolectric as a phone would: the Application class from the
 * manifest, the launcher activity, then each activity that a shown screen starts. For each screen
 * it prints the text it shows and saves a screenshot under target/screens/. It is the host's part
 * only; the app's own classes do the rest. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Can be overridden with -Dstart.settleMs; the default is 4000 ms per screen.
     */
    static final long SETTLE_MS = Long.getLong("start.settleMs", 4000);

    @Test
    public void start() throws Exception {
        System.out.println("== server stand-in on " + StubServer.start() + " (log: target/stub-server.log)");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // -Dstart.push=TITLE: first hands one push with that title to the manifest's messaging service, as the host would.
        if (System.getProperty("start.push") != null) {
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            // Takes the service that the manifest registers for messaging events; this fails if
            // none is declared.
            String service = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
            // "gcm.n.e" = "1" marks a notification message, so the service sees a notification
            // with this title.
            RemoteMessage push = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("gcm.n.e", "1").addData("gcm.n.title", System.getProperty("start.push"))
                    .addData("google.sent_time", String.valueOf(System.currentTimeMillis())).build();
            ((FirebaseMessagingService) Robolectric.setupService(Class.forName(service).asSubclass(Service.class))).onMessageReceived(push);
            System.out.println("== push \"" + System.getProperty("start.push") + "\" delivered to " + service);
        }
        Deque<Intent> queue = new ArrayDeque<>();
        queue.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Screens are visited breadth-first, capped at 12 so screens that start each other cannot
        // loop forever.
        for (int n = 1; !queue.isEmpty() && n <= 12; n++) {
            Intent intent = queue.poll();
            String name = intent.getComponent().getClassName();
            System.out.println("== screen " + n + ": " + name);
            // Passing the intent lets its extras reach the activity.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            settle(activity);
            print(activity.getWindow().getDecorView(), "  ");
            // The latest dialog may belong to an earlier screen, so it is printed only if it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            screenshot(activity.getWindow().getDecorView(), png);
            System.out.println("  screenshot " + png.getPath());
            // Drains every start; intents without a component, such as a share or browser link,
            // are only printed.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) queue.add(next);
                else System.out.println("  starts " + next);
            }
        }
    }

    /** Runs the main looper while background work (network) completes, until the screen finishes or settles. */
    static void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MS;
        // Stops early once the screen finishes itself, as the splash screen does.
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One final pass runs work that was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view, String indent) {
        // Hidden views are skipped along with everything inside them.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
            CharSequence hint = ((TextView) view).getHint();
            // An empty field prints its hint in brackets.
            if ((text == null || text.length() == 0) && hint != null) System.out.println(indent + "[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    static void screenshot(View root, File file) throws Exception {
        // A view that was never laid out has size 0, so 480x800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
