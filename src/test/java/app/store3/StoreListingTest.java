/*
 * Robolectric tests of the store listing screen against the server that StoreTestHost.start()
 * brings up. The device location is set before the screen opens, so the first list is already
 * sorted by distance. Then the search bar, the state chips and the tag chips are driven, and the
 * visible names are checked after each step. A second test turns GPS off and checks the location
 * permission request and the dialog that opens the location settings.
 */
package app.store3;

import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.Chip;
import com.obtevia.loyalty2.store.presentation.activity.StoreListingActivity;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.loyalty.store.StoreItem;
import my.com.tordenor.R;

@RunWith(RobolectricTestRunner.class)
public class StoreListingTest {
    Application app;

    @Before
    public void setUp() {
        app = StoreTestHost.start();
    }

    static List<String> names(StoreListingFragment f) {
        List<String> names = new ArrayList<>();
        // Names are read from imageUrl, the field that holds each store's display name.
        for (Object item : f.adapter.visibleItems) names.add(((StoreItem) item).imageUrl);
        return names;
    }

    static StoreListingFragment open() {
        StoreListingActivity activity = Robolectric.buildActivity(StoreListingActivity.class).setup().get();
        return (StoreListingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
    }

    /**
     * Finds a chip by its view tag and fails the test if no chip has that tag.
     */
    static Chip chip(com.google.android.material.chip.ChipGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(group.getChildAt(i).getTag())) return (Chip) group.getChildAt(i);
        }
        throw new AssertionError("no chip " + tag);
    }

    @Test
    public void listsServerStoresNearestFirstWithSearchStateAndTagFilters() throws Exception {
        // The location must be set before the screen opens so the first sort already uses
        // distance.
        StoreTestHost.locate(app, 3.08, 101.52);
        StoreListingFragment f = open();
        // Waits for both the four server stores and the four tag chips, since they load
        // separately.
        waitFor(() -> f.adapter.getItemCount() == 4 && f.tagChipGroup.getChildCount() == 4);
        // Nearest first from 3.08, 101.52: Subang Jaya, then the two Kuala Lumpur stores, with
        // Gurney Plaza furthest away.
        assertEquals(List.of("TordeNor Subang Jaya", "TordeNor Mid Valley", "TordeNor Suria KLCC", "TordeNor Gurney Plaza"), names(f));

        f.searchBar.setText("pinang");
        waitFor(() -> f.adapter.getItemCount() == 1);
        assertEquals(List.of("TordeNor Gurney Plaza"), names(f));
        // Clearing the search brings all four stores back.
        f.searchBar.setText("");
        waitFor(() -> f.adapter.getItemCount() == 4);

        // State chips: "All" plus each state, title-cased and sorted.
        assertEquals(4, f.stateChipGroup.getChildCount());
        // Checking a chip refilters at once; the assert follows without waiting.
        chip(f.stateChipGroup, "Kuala Lumpur").setChecked(true);
        assertEquals(List.of("TordeNor Mid Valley", "TordeNor Suria KLCC"), names(f));

        // Tag chips ("all" first) from the cached tags.
        chip(f.tagChipGroup, "wifi").setChecked(true);
        // The tag chip narrows the state result, so the state and tag filters are combined.
        assertEquals(List.of("TordeNor Suria KLCC"), names(f));
        // Picking "all" tags leaves the Kuala Lumpur state filter in place.
        chip(f.tagChipGroup, "tagAll").setChecked(true);
        assertEquals(List.of("TordeNor Mid Valley", "TordeNor Suria KLCC"), names(f));
    }

    @Test
    public void asksForLocationAndOffersGpsSettingsWhenGpsIsOff() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before the screen opens, so its first location check finds it
        // disabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StoreListingFragment f = open();

        // Reads the permissions from the last permission request the activity made.
        String[] asked = shadowOf(f.requireActivity()).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(asked).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work on the main looper, so the settings intent has been
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Collects every started intent's action, so the settings intent is found even if other
        // activities were started before it.
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i.getAction());
        assertTrue(started.toString(), started.contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // The listing still loads all four stores with GPS off.
        waitFor(() -> f.adapter.getItemCount() == 4);
    }
}
