/*
 * Dialog button handler that opens the system location settings screen through the listing
 * fragment, whatever button index arrives. It does not dismiss the dialog itself and holds only
 * the fragment reference.
 */
package app.store3;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final StoreListingFragment listingFragment;

    public LocationSettingsListener(final StoreListingFragment aListingFragment) {
        listingFragment = aListingFragment;
    }

    @Override public void onClick(final DialogInterface dialog, final int which) {
        listingFragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
