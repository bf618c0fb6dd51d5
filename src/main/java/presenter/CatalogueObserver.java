/*
 * Single observer that forwards a catalogue listing result to the presenter's itemsObserver.
 */
package presenter;

import java.util.List;

import catalogue.CatalogueItem;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Hands a loaded catalogue listing, or its failure, to the catalogue screen.
 */
public final class CatalogueObserver extends DisposableSingleObserver<List<CatalogueItem>> {
    private final CataloguePresenter presenter;

    public CatalogueObserver(CataloguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<CatalogueItem> items) {
        // Needs a presenter built with the listing constructor; the item constructor leaves
        // itemsObserver null, so both callbacks would then throw.
        presenter.itemsObserver.onItems(items);
    }

    @Override
    public void onError(Throwable e) {
        presenter.itemsObserver.onError(e);
    }
}
