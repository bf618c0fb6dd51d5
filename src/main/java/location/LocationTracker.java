/*
 * Broadcast receiver that watches location provider changes. It tells a callback whether GPS is
 * on, but only when that differs from the state last reported.
 */
package location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public final class LocationTracker extends BroadcastReceiver {

    public PermissionCallback listener;
    /**
     * -1 means nothing has been reported yet, 0 means off and 1 means on, so the first matching
     * broadcast always notifies.
     */
    public int lastProviderState = -1;

    public LocationTracker(final PermissionCallback callback) {
        this.listener = callback;
    }

    @Override
    public final synchronized void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() != null && intent.getAction().matches("android.location.PROVIDERS_CHANGED") ) {
            final LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            final boolean turnedOnGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The two checks skip off-to-off and on-to-on. For example, from 1, a broadcast with
            // GPS still on is ignored, while GPS off stores 0 and notifies false.
            if (lastProviderState != 0 || turnedOnGPS) {
                if (lastProviderState != 1 || !turnedOnGPS) {
                    this.lastProviderState = turnedOnGPS ? 1 : 0;
                    if (listener != null) {
                        listener.onProviderStateChanged(turnedOnGPS);
                    }
                }
            }
        }
    }

    public interface PermissionCallback {
        void onProviderStateChanged(boolean switchedOn);
    }
}
