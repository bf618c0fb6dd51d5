/*
 * Callbacks receiving catalogue item lists, then completion or an error.
 */
package app.notification.callback;

import java.util.List;

import catalogue.CatalogueItem;

public interface ItemsObserver {
    void onComplete();

    void onError(Throwable e);

    void onItems(List<CatalogueItem> list);
}
