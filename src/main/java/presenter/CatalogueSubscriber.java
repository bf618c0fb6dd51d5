package presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Tells the catalogue screen that a listing load has started.
 */
public final class CatalogueSubscriber implements Consumer<Disposable> {
    private final CataloguePresenter presenter;

    public CatalogueSubscriber(CataloguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        // The screen reads onComplete as "listing load started". It is called on the subscribing
        // thread, before any result.
        presenter.itemsObserver.onComplete();
    }
}
