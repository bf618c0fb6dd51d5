/*
 * Robolectric tests of the store detail screens against the server that StoreTestHost.start()
 * brings up. One test opens the map detail by store id and checks its fields, marker, camera and
 * navigation intent. The others reach the bottom-sheet detail the way the store screen does, by
 * selecting a store in its listing, and check the not-found state and the retry after a failed
 * load. The retry test swaps the shared ServiceLocator service for one aimed at a closed port,
 * then clears it again and fills the store cache directly so the retry can succeed.
 */
package app.store3;

import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.obtevia.loyalty2.store.presentation.activity.StoreActivity;
import com.obtevia.loyalty2.store.presentation.activity.StoreDetailWithMapActivity;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api3.ServiceLocator;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.StoreItem;
import app.store2.AppConfig;
import app.store4.RemoteSource;
import io.reactivex.schedulers.Schedulers;
import my.com.tordenor.R;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {
    Application app;

    @Before
    public void setUp() {
        app = StoreTestHost.start();
    }

    @Test
    public void detailWithMapShowsTheStoreMarkerAndStartsNavigation() throws Exception {
        // The id is passed as a long (103L) and read under that key.
        Intent intent = new Intent(app, StoreDetailWithMapActivity.class).putExtra("ARG_STORE_ID", 103L);
        StoreDetailWithMapActivity activity = Robolectric.buildActivity(StoreDetailWithMapActivity.class, intent).setup().get();
        StoreDetailFragment2 f = (StoreDetailFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
        // Waits until store 103 is in the fragment's stores map, which means its data has loaded.
        waitFor(() -> f.stores.containsKey(103L));

        assertEquals("TordeNor Subang Jaya", f.storeName.getText().toString());
        assertEquals("Selangor", f.storeState.getText().toString());
        // Tags are written as "#" plus the tag name, each followed by a space, so the one tag
        // leaves a trailing space.
        assertEquals("#Drive Thru ", f.storeTags.getText().toString());
        assertEquals(1, f.mapController.markers.size());
        // The camera is checked at zoom 14 and centred on the store's latitude.
        assertEquals(14F, f.mapController.camera.zoom, 0F);
        assertEquals(3.0738, f.mapController.camera.target.getLatitude(), 1e-6);

        f.directionFab.performClick();
        // The navigation intent is looked for on the application's shadow, not on the activity's.
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The geo URI gives latitude,longitude with the store name as the query.
        assertEquals("geo:3.0738,101.5183?q=TordeNor Subang Jaya", nav.getData().toString());
    }

    /** The store screen's detail sheet, as picking the store with this id in its listing opens it. */
    static StoreDetailFragment detail(long storeId) {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreMapFragment map = (StoreMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
        ((StoreListingFragment) map.getChildFragmentManager().findFragmentById(R.id.vStoreListingBottomSheetFrame)).onStoreSelected(new StoreItem(storeId,
                null, null, null, null, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                false, null, null, null, null, null, null, null, null, null, null, null));
        // Runs the fragment transactions and posts queued by the selection before the detail
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map.detailFragment;
    }

    @Test
    public void detailWithoutMapShowsTheEmptyStateForAStoreNotFound() throws Exception {
        StoreDetailFragment f = detail(999L);
        waitFor(() -> f.emptyStoreContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.storeContentContainer.getVisibility());
    }

    @Test
    public void detailRetryReloadsTheStoreAfterAnError() throws Exception {
        int closedPort;
        // Port 0 asks for a free port. The socket is closed at once, so nothing listens there and
        // every request fails to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Built with the same Gson and RxJava2 adapters the app's calls use, so the load fails
        // while connecting instead of while setting up the call.
        ServiceLocator.getInstance().service = new Retrofit.Builder().baseUrl("https://127.0.0.1:" + closedPort + "/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build();
        StoreDetailFragment f = detail(101L);
        waitFor(() -> f.alertView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.storeDetailContainer.getVisibility());

        // The server is back: the cache is filled, so the retry finds the store.
        ServiceLocator.getInstance().service = null;
        // Waits with blockingGet until the store data is written, before retry is tapped.
        new OfferRepository(ServiceLocator.getInstance().buildService().create(RemoteSource.class),
                AppConfig.getDatabase().getStoreDao()).getOffers(null).subscribeOn(Schedulers.io()).blockingGet();
        // The retry button is found by searching the alert's views, since its position among them
        // is not fixed.
        Button retry = findButton(f.alertView);
        retry.performClick();
        // Store 101 is expected to be Suria KLCC once the cached data is found.
        waitFor(() -> "TordeNor Suria KLCC".equals(f.storeName.getText().toString()));
        assertEquals(View.GONE, f.alertView.getVisibility());
    }

    /**
     * Depth-first search for a Button. The view passed in is returned as soon as it is a Button,
     * even if hidden, but a button found below it is returned only if visible; null if none is
     * found.
     */
    static Button findButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = findButton(g.getChildAt(i));
                if (b != null && b.getVisibility() == View.VISIBLE) return b;
            }
        }
        return null;
    }
}
