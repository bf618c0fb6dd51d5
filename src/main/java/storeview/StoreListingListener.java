package storeview;

import app.loyalty.store.StoreItem;

/**
 * Told when a store row is clicked.
 */
public interface StoreListingListener {
    /**
     * Called with the store item of the clicked row.
     */
    void onStoreSelected(StoreItem item);
}
