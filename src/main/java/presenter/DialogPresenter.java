/*
 * Holds the top-up view, its repository and the subscriptions made for them. dispose cancels every
 * tracked subscription and drops the view, so callbacks that check the view for null then do
 * nothing.
 */
package presenter;

import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import contract.TopUpView;
import repository.TopUpRepository;

public final class DialogPresenter implements Disposable {
    public TopUpView view;
    public final TopUpRepository store;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public DialogPresenter(TopUpView view, TopUpRepository store) {
        this.view = view;
        this.store = store;
    }

    @Override
    public final void dispose() {
        this.disposables.dispose();
        this.view = null;
    }
}
