/*
 * Click handler that opens the system location settings screen through the map view fragment,
 * ignoring which view was clicked; the fragment is its only state.
 */
package app.store3;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class MapLocationSettingsListener implements View.OnClickListener {
    public final StoreMapViewFragment mapFragment;

    public MapLocationSettingsListener(final StoreMapViewFragment aMapFragment) {
        mapFragment = aMapFragment;
    }

    @Override public void onClick(final View v) {
        mapFragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
