package app.store2;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * Data access object for stores
 */
public interface StoreDao {

    /**
     * Save stores
     * @param categories list of stores
     * @return completable task
     */
    Completable insertStores(List<Store> categories);

    /**
     * Save store tags
     * @param settings list of store tags
     * @return completable task
     */
    Completable insertStoreTags(List<OfferEntry> settings);

    /**
     * Save store tag links
     * @param links list of store tag links
     * @return completable task
     */
    Completable insertStoreTagRefs(List<ItemLink> links);

    /**
     * @return completable task
     */
    Completable clearStoreTagRefs();

    /**
     * @return completable task
     */
    Completable clearStoreTags();

    /**
     * Get single store by id
     * @param storeId store identifier
     * @return the store
     */
    Maybe<OfferResult> getStoreById(long storeId);

    /**
     * Get all stores
     * @return list of stores
     */
    Single<List<OfferResult>> getStores();

    /**
     * Get stores by given ids
     * @param storeIds list of store identifiers
     * @return list of stores
     */
    Single<List<OfferResult>> getStoresByTags(List<String> storeIds);

    /**
     * Get store tags
     * @return list of store tags
     */
    Single<List<OfferEntry>> getStoreTags();

    /**
     * @return completable task
     */
    Completable clearStores();
}
