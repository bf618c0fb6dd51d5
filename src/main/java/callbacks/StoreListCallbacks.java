package callbacks;

import java.util.List;

import app.loyalty.store.StoreItem;
import filters.FilterCriteria;

/**
 * Host that follows the listing's filtered stores and the map's marker clicks.
 */
public interface StoreListCallbacks {
    /**
     * The first result carries the filter criteria; later updates pass only the list.
     */
    void onStoreListLoaded(List<StoreItem> filteredStores, FilterCriteria filterCriteria);

    void onStoreListUpdated(List<StoreItem> filteredStores);

    /**
     * Called when a map marker is clicked.
     */
    void onStoreSelected(StoreItem storeItem);
}
