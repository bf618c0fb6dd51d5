/*
 * Passes each event it receives to Firebase Analytics under the same name, turning its value into
 * event parameters.
 */
package tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.events.EventObserver;

/**
 * Forwards the events that Analytics.dispatch sends to Firebase Analytics.
 */
public final class AnalyticsTracker implements EventObserver {
    public final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void handleEvent(String name, Object value) {
        // A Bundle value is sent as the parameters as it is; any other non-null value is sent as
        // its string form under "value", so 42 becomes "42"; a null value sends an empty Bundle.
        Bundle params = value instanceof Bundle ? (Bundle) value : new Bundle();
        if (value != null && !(value instanceof Bundle)) {
            params.putString("value", String.valueOf(value));
        }
        firebaseAnalytics.logEvent(name, params);
    }
}
