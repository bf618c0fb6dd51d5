package callbacks;

import java.util.List;

import app.loyalty.store.StoreItem;

/**
 * Host of an embedded store listing: told of the loaded stores and of the store picked.
 */
public interface StoreSelectionCallbacks {
    void onStoreSelected(StoreItem storeItem);

    /**
     * Pairs with onStoreSelected, so the host can drop the earlier pick.
     */
    void onStoreDeselected(StoreItem storeItem);

    void onStoreListUpdated(List<StoreItem> stores);
}
