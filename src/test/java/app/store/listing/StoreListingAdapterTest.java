/*
 * Unit tests of StoreListingAdapter on three hand-built stores, with no server involved. The
 * adapter keeps the visible list sorted by distance from the device once a location is set, and by
 * state then name while distance is unknown. Search text, state filters and badge filters are set
 * through setters and only take effect when applyFilters() is called, while setLocation() reorders
 * the list right away. The filters combine with one another, as the sequence of asserts shows.
 */
package app.store.listing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.loyalty.store.Badge;
import app.loyalty.store.StoreItem;

@RunWith(RobolectricTestRunner.class)
public class StoreListingAdapterTest {

    /** A store as the repository fills it: display name in imageUrl, state in phone. */
    static StoreItem store(long id, String name, String state, double lat, double lon, Badge... tags) {
        // The name fills two constructor positions, the state sits in the seventeenth, and the
        // badges are copied into a mutable ArrayList.
        return new StoreItem(id, "L" + id, "C" + id, name, name, lat, lon, null, null, null, null, null, null,
                null, null, null, state, null, null, null, null, null, null, null, false, new ArrayList<>(List.of(tags)),
                null, null, null, null, null, null, null, null, null, null);
    }

    static List<String> names(StoreListingAdapter adapter) {
        List<String> names = new ArrayList<>();
        // visibleItems holds plain Objects, so each one is cast back to StoreItem to read the
        // display name.
        for (Object item : adapter.visibleItems) names.add(((StoreItem) item).imageUrl);
        return names;
    }

    static StoreListingAdapter adapter() {
        StoreListingAdapter adapter = new StoreListingAdapter();
        // KLCC is in Kuala Lumpur, Gurney in Pulau Pinang and Subang in Selangor, and only KLCC
        // and Subang have the wifi badge.
        adapter.setStores(List.of(
                store(1, "KLCC", "Kuala Lumpur", 3.1579, 101.7123, new Badge("wifi", "WiFi")),
                store(2, "Gurney", "Pulau Pinang", 5.4376, 100.3096),
                store(3, "Subang", "Selangor", 3.0738, 101.5183, new Badge("drive", "Drive Thru"), new Badge("wifi", "WiFi"))));
        return adapter;
    }

    @Test
    public void sortsByDistanceFromTheDeviceAndByStateWhileTheDistanceIsUnknown() {
        // Sorting the states alphabetically (Kuala Lumpur, Pulau Pinang, Selangor) gives the order
        // KLCC, Gurney, Subang.
        StoreListingAdapter adapter = adapter();
        // No location yet: equal (unknown) distances fall back to the state, then the name.
        assertEquals(List.of("KLCC", "Gurney", "Subang"), names(adapter));

        // From 3.08, 101.52, Subang is under 1 km away, KLCC about 23 km and Gurney roughly 300
        // km, which gives the new order. No applyFilters() call is needed here.
        adapter.setLocation(3.08, 101.52);
        assertEquals(List.of("Subang", "KLCC", "Gurney"), names(adapter));
        // Once a location is set, each visible entry is a DistanceStoreItem carrying its computed
        // distance.
        double km = ((StoreListingAdapter.DistanceStoreItem) adapter.visibleItems.get(1)).getDistanceKm();
        // The straight-line distance from the device to KLCC works out to about 23.04 km, checked
        // to within 10 m.
        assertEquals(23.04, km, 0.01);
    }

    @Test
    public void searchStateAndTagFiltersCombine() {
        StoreListingAdapter adapter = adapter();
        // " selang " has spaces and lowercase letters and still selects Subang through its state,
        // Selangor, not its name.
        adapter.setQuery(" selang ");
        adapter.applyFilters();
        assertEquals(List.of("Subang"), names(adapter));

        adapter.setQuery(null);
        // A null query removes the search, and the two state filters then keep the stores in
        // either state.
        adapter.setStoreTagFilters(new ArrayList<>(List.of("Kuala Lumpur", "Selangor")));
        adapter.applyFilters();
        assertEquals(List.of("KLCC", "Subang"), names(adapter));

        // A badge with id DRIVE and label Drive Thru still selects Subang, whose badge id is
        // lowercase drive. It narrows the state result, so the filters are combined.
        adapter.setAttributeFilters(new ArrayList<>(List.of(new Badge("DRIVE", "Drive Thru"))));
        adapter.applyFilters();
        assertEquals(List.of("Subang"), names(adapter));

        adapter.setStoreTagFilters(new ArrayList<>());
        // With the state filters cleared, the wifi badge alone gives KLCC and Subang, still in
        // state order.
        adapter.setAttributeFilters(new ArrayList<>(List.of(new Badge("wifi", "WiFi"))));
        adapter.applyFilters();
        assertEquals(List.of("KLCC", "Subang"), names(adapter));
    }
}
