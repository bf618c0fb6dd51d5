/*
 * Both loads go through subscribe, which shows the loading state, runs the request on io and
 * delivers the result or error on the main thread. Each result reaches the view only while one is
 * attached, so callbacks after dispose are dropped.
 */
package presenters;

import java.util.List;

import api3.ServiceLocator;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import loyalty.sales.data.SalesRepository;
import loyalty.sales.model.Message;
import loyalty.sales.model.Transaction;
import views.SalesDetailView;

/**
 * Loads the member's sales (loadSales) or one sale (loadDetail) off the main thread and reports
 * back to the sales screen on it. dispose cancels what is in flight and drops the view.
 */
public final class SalesDetailPresenter {
    public SalesDetailView view;
    /**
     * Each presenter builds its own repository from the shared ServiceLocator instance.
     */
    public final SalesRepository repository = new SalesRepository(ServiceLocator.getInstance());
    public final CompositeDisposable disposables = new CompositeDisposable();

    public SalesDetailPresenter(SalesDetailView view) {
        this.view = view;
    }

    public final void loadSales(String token) {
        subscribe(repository.getSales(token), new DisposableSingleObserver<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (view != null) {
                    view.showMessages(messages);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showError(e);
                }
            }
        });
    }

    public final void loadDetail(String token, String salesId) {
        subscribe(repository.getSalesDetail(token, salesId), new DisposableSingleObserver<Transaction>() {
            @Override
            public void onSuccess(Transaction detail) {
                if (view != null) {
                    view.showDetail(detail);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showError(e);
                }
            }
        });
    }

    /**
     * Loading is shown before subscribing, so it comes before the result, which observeOn posts to
     * the main thread later.
     */
    private <T> void subscribe(Single<T> source, DisposableSingleObserver<T> observer) {
        if (view != null) {
            view.showLoading();
        }
        source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // The observer is its own Disposable, which lets dispose cancel the request.
        disposables.add(observer);
    }

    public final void dispose() {
        // dispose, not clear: the composite stays disposed, so a load started after this is
        // cancelled as soon as its observer is added, and the view gets nothing.
        disposables.dispose();
        view = null;
    }
}
