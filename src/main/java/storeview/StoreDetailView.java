package storeview;

import app.loyalty.store.StoreItem;

/**
 * A store detail screen, as the presenter's loadStore drives it.
 */
public interface StoreDetailView {
    void showLoading();

    void showStore(StoreItem storeItem);

    /**
     * Distinct from showError: this is a lookup that found no store.
     */
    void showStoreNotFound();

    void showError(Throwable error);
}
