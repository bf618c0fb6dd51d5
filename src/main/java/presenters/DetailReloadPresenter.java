/*
 * Fetches the sales of the session held by EventBus on the io scheduler and hands the list to the
 * view on the main thread. Each reload adds its observer to disposables.
 */
package presenters;

import java.util.List;

import api3.ServiceLocator;
import events.EventBus;
import events.SessionEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import loyalty.sales.data.SalesRepository;
import loyalty.sales.model.Message;
import views.MessageListView;

/**
 * Reloads the signed-in member's sales for a MessageListView; without a session it does nothing.
 * Errors are dropped: the view only takes a list.
 */
public final class DetailReloadPresenter {
    public final SalesRepository repository;
    public MessageListView view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public DetailReloadPresenter(ServiceLocator locator, MessageListView view) {
        this.repository = new SalesRepository(locator);
        this.view = view;
    }

    public final void reload() {
        // The session is read on each call, so a reload after sign-in uses the new token; a
        // missing or invalid session makes no request.
        SessionEvent session = EventBus.getInstance().session;
        if (session == null || !session.isValid()) {
            return;
        }
        DisposableSingleObserver<List<Message>> observer = new DisposableSingleObserver<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (view != null) {
                    view.showMessages(messages);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // The request carries the session's token, and the observer is tracked afterwards so that
        // dispose can cancel it.
        repository.getSales(session.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);
    }

    public final void dispose() {
        // dispose, unlike clear, leaves the composite disposed, so a reload after this is
        // cancelled as soon as its observer is added.
        disposables.dispose();
        view = null;
    }
}
