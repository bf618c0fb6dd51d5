package app.store2;

import java.util.List;

import app.reactive.Completable;
import app.reactive.ItemResult;
import app.reactive.ResultStream;

/**
 * Data access object for stores
 */
public interface StoreDao {

    /**
     * Save stores
     * @param categories list of stores
     * @return completable task
     */
    Completable saveCategories(List<Store> categories);

    /**
     * Save store settings
     * @param settings list of store settings
     * @return completable task
     */
    Completable saveStoreSettings(List<OfferEntry> settings);

    /**
     * Save sync markers
     * @param links list of sync markers
     * @return completable task
     */
    Completable saveSyncMarkers(List<ItemLink> links);

    /**
     * @return completable task
     */
    Completable clearSyncMarkers();

    /**
     * @return completable task
     */
    Completable deleteStores();

    /**
     * Get single store by id
     * @param storeId store identifier
     * @return the store
     */
    ItemResult<OfferResult> observeStore(long storeId);

    /**
     * Get all stores
     * @return list of stores
     */
    ResultStream<List<OfferResult>> getStores();

    /**
     * Get stores by given ids
     * @param storeIds list of store identifiers
     * @return list of stores
     */
    ResultStream<List<OfferResult>> getStoresByIds(List<String> storeIds);

    /**
     * Get store settings
     * @return list of store settings
     */
    ResultStream<List<OfferEntry>> getSettings();

    /**
     * @return completable task
     */
    Completable clearStores();
}
