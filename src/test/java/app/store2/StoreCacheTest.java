/*
 * Checks the Room store cache round trip: stores, tag entries and store-to-tag links are written
 * through the DAO's Completables, then read back as OfferResult rows that pair a store with its
 * linked entries. Reads are made by tag and by id, and clearing every table is checked last. Each
 * test opens the database before it runs and closes it afterwards. allowMainThreadQueries lets the
 * blocking Rx calls run on the test thread.
 */
package app.store2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.obtevia.loyalty2.store.repository.database.StoreRoom;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreCacheTest {
    private StoreRoom db;
    private StoreDao dao;

    @Before
    public void open() {
        // Room would reject queries on the main thread, and blockingGet/blockingAwait run on the
        // test thread, hence allowMainThreadQueries.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), StoreRoom.class, "com.obtevia.loyalty.store")
                .allowMainThreadQueries().build();
        dao = db.getStoreDao();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Every field is filled with fixed values except the id, the name and the state. ns is true
     * only for id 2, which the test reads back.
     */
    static Store store(long id, String name, String state) {
        return new Store(id, "L" + id, "C" + id, name, name, 3.1, 101.7, null, null, "a1", null, null, null, null,
                "50000", "KL", state, "MY", null, null, "+60", "outlet", "10-22", null, id == 2,
                null, null, null, null, null, null, null, null, null, null);
    }

    static List<String> names(List<OfferResult> rows) {
        List<String> names = new ArrayList<>();
        // Each entry joins the store name with its number of linked entries; for example, "one2"
        // is store one with two tags.
        for (OfferResult r : rows) names.add(r.store.nm + r.offers.size());
        return names;
    }

    @Test
    public void storesTagsAndLinksReadBackByTagAndById() {
        dao.insertStores(List.of(store(1, "one", "Selangor"), store(2, "two", "Johor"), store(3, "three", null))).blockingAwait();
        dao.insertStoreTags(List.of(new OfferEntry("wifi", "WiFi"), new OfferEntry("drive", "Drive Thru"))).blockingAwait();
        // Store one links to both tags, store two to drive only, and store three to none.
        dao.insertStoreTagRefs(List.of(new ItemLink(1, "wifi"), new ItemLink(1, "drive"), new ItemLink(2, "drive"))).blockingAwait();

        // All three stores come back in id order, including store three, which has no links and so
        // shows as "three0".
        assertEquals(List.of("one2", "two1", "three0"), names(dao.getStores().blockingGet()));
        assertEquals(List.of("one2"), names(dao.getStoresByTags(List.of("wifi")).blockingGet()));
        // Asking for either tag returns each matching store once, and store one still counts both
        // of its tags, not just the one that matched.
        assertEquals(List.of("one2", "two1"), names(dao.getStoresByTags(List.of("drive", "wifi")).blockingGet()));
        OfferResult two = dao.getStoreById(2).blockingGet();
        assertEquals("Johor", two.store.stt);
        assertEquals(true, two.store.ns);
        // Entries come back as a general type, so the cast to OfferEntry is needed to read the tag
        // name.
        assertEquals("Drive Thru", ((OfferEntry) two.offers.get(0)).tnm);
        // An unknown id yields null instead of throwing.
        assertNull(dao.getStoreById(9).blockingGet());
        assertEquals(2, dao.getStoreTags().blockingGet().size());

        // andThen runs the three clears one after another, and blockingAwait waits for the last of
        // them.
        dao.clearStores().andThen(dao.clearStoreTagRefs()).andThen(dao.clearStoreTags()).blockingAwait();
        assertEquals(0, dao.getStores().blockingGet().size());
        assertEquals(0, dao.getStoreTags().blockingGet().size());
    }
}
