/*
 * Drives the store screen under Robolectric against the stub server. It builds StoreActivity,
 * finds the map fragment in vFrame and the listing inside that fragment's bottom-sheet frame, then
 * checks three things in turn: the starting camera, what picking a store from the listing does,
 * and what the back button does. Each step waits with waitFor before asserting, because the
 * markers, camera moves and detail sheet all arrive asynchronously.
 */
package app.store3;

import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obtevia.loyalty2.store.presentation.activity.StoreActivity;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.loyalty.store.StoreItem;
import app.maps.Marker;
import app.qrcode.StateGeoData;
import my.com.tordenor.R;

@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {

    @Test
    public void storeScreenDrawsOneMarkerPerStoreAndOpensTheDetailSheet() throws Exception {
        // StubServer is started before the activity is built, because building the activity
        // triggers the screen's first store load.
        StoreTestHost.start();
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreMapFragment f = (StoreMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
        StoreListingFragment listing = (StoreListingFragment) f.getChildFragmentManager().findFragmentById(R.id.vStoreListingBottomSheetFrame);
        // The map null check comes first so that markers is only read once a map exists. Four is
        // the number of stores the server returns, one marker per store.
        waitFor(() -> f.mapFragment.map != null && f.mapFragment.map.markers.size() == 4);

        // No location permission: the camera starts on the country's centre.
        StateGeoData.MalaysianState country = StateGeoData.MalaysianState.MALAYSIA;
        assertEquals(StateGeoData.getLatitude(country), f.mapFragment.map.camera.target.getLatitude(), 1e-9);
        // The zoom must equal the country's factor exactly, hence the zero delta.
        assertEquals(StateGeoData.getFactor(country), f.mapFragment.map.camera.zoom, 0F);
        // markersById is keyed by store id. Each marker's tag holds the StoreItem it was drawn
        // for, and that same item is later passed to the listing.
        Marker klcc = f.mapFragment.markersById.get(101L);
        assertEquals("TordeNor Suria KLCC", ((StoreItem) klcc.getTag()).imageUrl);

        // Picking a store in the listing moves the camera and shows the detail sheet.
        listing.onStoreSelected((StoreItem) klcc.getTag());
        waitFor(() -> f.detailFragment.storeName != null && "TordeNor Suria KLCC".equals(f.detailFragment.storeName.getText().toString()));
        // Selecting a store zooms to 14 and centres on that store's latitude, 3.1579, checked to
        // within 1e-6.
        assertEquals(14F, f.mapFragment.map.camera.zoom, 0F);
        assertEquals(3.1579, f.mapFragment.map.camera.target.getLatitude(), 1e-6);

        // Back closes the detail sheet first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Waiting on isAdded shows that the first back press removed the sheet, and the activity
        // must still be open afterwards.
        waitFor(() -> !f.detailFragment.isAdded());
        assertFalse(activity.isFinishing());
    }
}
