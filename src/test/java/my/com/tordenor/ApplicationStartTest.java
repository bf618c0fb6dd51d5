/*
 * Checks what process start leaves behind: settings loaded, with the API host read from them, and
 * the event bus and subscription manager created. It then fires the sign-in hook that Analytics
 * keeps by calling its onInit on a bare activity. That call must start the auth gateway, and the
 * gateway, built from that same intent, must show the sign-in method choice first.
 */
package my.com.tordenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics2.Analytics;
import app.subscription.SubscriptionManager;
import events.EventBus;
import loyalty.auth.AuthMethodSelectionFragment;
import my.com.tordenor.activity.TordeNorAuthGatewayActivity;

/** Process start: the Application class sets up settings, the event bus, the gateway client and the sign-in hook. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    @Test
    public void startLoadsSettingsAndTheSignInHookOpensTheGateway() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TordeNorApplication);
        // The host comes from the loaded settings, so this fails if start skipped loading them.
        assertEquals("loyalty-api.tordenor.test", Analytics.component.host);
        assertNotNull(EventBus.instance);
        assertNotNull(SubscriptionManager.instance);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Calling the hook directly stands in for the app asking for sign-in; it starts the
        // gateway from this screen.
        Analytics.noOpListener.onInit(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TordeNorAuthGatewayActivity.class.getName(), next.getComponent().getClassName());
        // Building the gateway from the captured intent checks that the intent alone is enough to
        // open it.
        TordeNorAuthGatewayActivity gateway = Robolectric.buildActivity(TordeNorAuthGatewayActivity.class, next).setup().get();
        assertTrue(gateway.getSupportFragmentManager().findFragmentById(R.id.vFrame) instanceof AuthMethodSelectionFragment);
    }
}
