package app.presenters;

import base.Disposable;
import java.util.Objects;
import jf.o_2;
import jf.p;
import jf.t_2;
import loyalty.CachedRepository;
import loyalty.CardResponse;
import loyalty.Repository;
import loyalty.TransactionMapper;
import mappers.FallbackMapper;
import views.CardView2;
import wf.f;
import wf.k_2;
import wf.l_2;

public final class CardPresenter implements Disposable {

    public final Repository repository;
    public final lf.b_2 disposables;

    public CardView2 view;

    public CardPresenter(Repository repository, CardView2 view) {
        this.disposables = new lf.b_2(0);
        this.repository = repository;

        this.view = view;
    }

    /**
     * Fetches cards straight from the data source every time, with no cache check, and shows the
     * result on the current view.
     */
    public final void loadTransactions(String token) {
        Repository repository = this.repository;
        // Assumes the repository is a CachedRepository; any other implementation throws
        // ClassCastException here.
        p single =
                ((CachedRepository) repository).dataSource.fetchCards(token);

        TransactionMapper mapper =
                new TransactionMapper();

        Objects.requireNonNull(single);
        f map = new f<>(single, mapper);

        lf.b_2 disposables = this.disposables;

        FallbackMapper fallbackMapper = new FallbackMapper();
        // Errors pass through FallbackMapper before the work is scheduled on the eg.a_2.c
        // scheduler.
        t_2 disposable = new l_2<>(map, fallbackMapper).h(eg.a_2.c);

        // Runs on subscription, before any result, to show the loading state.
        nf.b_2 loadingAction = new nf.b_2() {
            @Override
            public final void accept(Object o1) {
                lf.c_2 subscription = (lf.c_2) o1;
                CardView2 view = CardPresenter.this.view;
                // The view is null after dispose, so late callbacks are ignored rather than
                // touching a released view.
                if (view != null) {
                    view.showLoading();
                }
            }
        };

        o_2 scheduler = kf.a_2.a();

        cg.d_2 observer = new cg.d_2() {
            @Override
            public final void c(Object o1) {
                CardResponse response = (CardResponse) o1;
                CardView2 view = CardPresenter.this.view;
                if (view != null) {
                    view.showCards(response);
                }
            }

            @Override
            public final void onError(Throwable e) {
                CardView2 view = CardPresenter.this.view;
                if (view != null) {
                    view.showError();
                }
            }
        };

        Objects.requireNonNull(observer, "observer is null");

        try {
            // Results are delivered on the scheduler from kf.a_2.a(), so view calls run there.
            k_2.a_2 observerAdapter = new k_2.a_2<>(observer, scheduler);
            Objects.requireNonNull(observerAdapter, "observer is null");

            try {
                wf.d_2.a_2 subscriber = new wf.d_2.a_2<>(observerAdapter, loadingAction);
                disposable.a(subscriber);
            } catch (NullPointerException npe) {
                throw npe;
            } catch (Throwable error) {
                xb.b_2.j(error);
                NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(error);
                throw wrapped;
            }
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable error) {
            throw f4.a_2.a(error, "subscribeActual failed", error);
        }

        // Registered so dispose() can cancel the request while it is in flight.
        disposables.b(observer);
    }

    @Override
    public final void dispose() {
        // The view is cleared before disposing, so nothing reaches the view while disposal runs.
        this.view = null;
        disposables.dispose();
    }
}
