/*
 * Tests the freshness rule of OfferRepository against the stub server and its local store dao. The
 * first call, made while the cache is stale, fetches every store. Calls made within
 * CACHE_DURATION_MS read the local store instead and filter by tag. Freshness is judged from the
 * time saved under the preference key "lu", which the test moves back and forth to probe the
 * boundary.
 */
package app.store3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api3.ServiceLocator;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.StoreItem;
import app.store2.AppConfig;
import app.store4.RemoteSource;

@RunWith(RobolectricTestRunner.class)
public class StoreRepositoryTest {
    OfferRepository repository;

    @Before
    public void setUp() {
        StoreTestHost.start();
        repository = new OfferRepository(ServiceLocator.getInstance().buildService().create(RemoteSource.class),
                AppConfig.getDatabase().getStoreDao());
    }

    /**
     * Subscribes on the io scheduler and then blocks, so any database or network work inside the
     * Single runs off the test thread while the test still gets the value back.
     */
    static <T> T get(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    static List<String> names(List<StoreItem> stores) {
        List<String> names = new ArrayList<>();
        // Each store is reduced to imageUrl/phone/tag count, for example "TordeNor Subang
        // Jaya/Selangor/1". A single list equality then checks the order, the field values and the
        // size of each tag list together.
        for (StoreItem s : stores) names.add(s.imageUrl + "/" + s.phone + "/" + s.tags.size());
        return names;
    }

    @Test
    public void fetchesWhenStaleThenServesTheCacheForSixHoursByTag() {
        assertFalse(repository.isCacheFresh());
        // A null tag list returns all four stores, and the call leaves the cache marked fresh.
        List<StoreItem> all = get(repository.getOffers(null));
        assertEquals(List.of("TordeNor Suria KLCC/Kuala Lumpur/2", "TordeNor Mid Valley/Kuala Lumpur/2",
                "TordeNor Subang Jaya/Selangor/1", "TordeNor Gurney Plaza/Pulau Pinang/0"), names(all));
        assertTrue(repository.isCacheFresh());

        // Fresh: read from the local store, filtered by tag id.
        assertEquals(List.of("TordeNor Mid Valley/Kuala Lumpur/2", "TordeNor Subang Jaya/Selangor/1"),
                names(get(repository.getOffers(List.of("drive")))));

        long sixHours = OfferRepository.CACHE_DURATION_MS;
        // Setting the saved time one minute short of the full duration keeps the cache fresh; one
        // minute past it makes the cache stale. This pins the cutoff to within a minute either
        // side. commit() writes synchronously, so isCacheFresh sees the new value straight away.
        repository.preferences.edit().putLong("lu", System.currentTimeMillis() - sixHours + 60_000).commit();
        assertTrue(repository.isCacheFresh());
        repository.preferences.edit().putLong("lu", System.currentTimeMillis() - sixHours - 60_000).commit();
        assertFalse(repository.isCacheFresh());
    }
}
