/*
 * Callbacks for loading one catalogue item: loading, result, or error.
 */
package app.notification.callback;

import catalogue.CatalogueItem;

public interface ItemObserver {
    void onItemError(Throwable e);

    void onItem(CatalogueItem item);

    void onItemLoading();
}
