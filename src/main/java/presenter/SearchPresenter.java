package presenter;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import base.Disposable;
import config.ConfigLoader;
import contract.CardListView;
import contract.TransactionHistoryView;
import app.loyalty.data.GroupListMapper;
import app.loyalty.data.MembershipCache;
import data.MembershipRepository;
import jf.o_2;
import jf.p;
import jf.t_2;
import util.ExceptionWrapper;
import wf.l_2;

/**
 * Presenter for two screens. Each constructor fills only one of view or listView, and the other
 * stays null, so callbacks aimed at it do nothing.
 */
public final class SearchPresenter implements Disposable {

    public CardListView view;
    public TransactionHistoryView listView;
    public final MembershipRepository repository;
    public final lf.b_2 disposables = new lf.b_2(0);

    public SearchPresenter(TransactionHistoryView listView, MembershipRepository repository) {
        this.listView = listView;
        this.repository = repository;
    }
    public SearchPresenter(CardListView view, MembershipRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    /**
     * Loads the card list, from the cache if it is fresh and from the network otherwise, and
     * delivers it to the card list view.
     */
    public final void load(String token) {
        lf.b_2 disposables = this.disposables;
        // The cast assumes the repository is always a MembershipCache.
        MembershipCache cache = (MembershipCache) this.repository;

        p single;
        // Reuse the cached list while it is still within its maximum age
        if (cache.cachedItems != null && new Date().getTime() - MembershipCache.lastFetchTime <= cache.maxAgeMillis) {
            single = p.e(cache.cachedItems);
        } else {
            p request = cache.api.fetch(token);
            GroupListMapper mapper = new GroupListMapper(cache);
            Objects.requireNonNull(request);
            wf.f mapped = new wf.f<>(request, mapper);
            ConfigLoader loader = new ConfigLoader();
            single = new l_2<>(mapped, loader);
        }

        // Subscription work runs on the eg.a_2.c scheduler, and results are switched to kf.a_2.a
        // before they reach observer.
        t_2 source = single.h(eg.a_2.c);
        nf.b_2 showLoadingConsumer = new nf.b_2() {
            @Override
            public final void accept(Object disposable) {
                CardListView view = SearchPresenter.this.view;
                if (view != null) {
                    view.showLoadingState();
                }
            }
        };

        o_2 mainScheduler = kf.a_2.a();
        cg.d_2 observer = new cg.d_2() {
            @Override
            public final void c(Object result) {
                List items = (List) result;
                CardListView view = SearchPresenter.this.view;
                if (view != null) {
                    view.showCardNumber(items);
                }
            }

            @Override
            public final void onError(Throwable error) {
                CardListView view = SearchPresenter.this.view;
                if (view != null) {
                    view.showError(error);
                }
            }
        };
        // Subscribe on the io scheduler, observe on the main scheduler
        Objects.requireNonNull(observer, "observer is null");
        try {
            // The observer is wrapped so that its callbacks run on the main scheduler. The outer
            // d_2 wrapper calls showLoadingConsumer at subscribe time.
            wf.k_2.a_2 observeOnObserver = new wf.k_2.a_2<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                source.a(new wf.d_2.a_2<>(observeOnObserver, showLoadingConsumer));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                xb.b_2.j(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionWrapper.wrap(e, "subscribeActual failed", e);
        }
        // The observer is registered so that dispose cancels an in-flight load.
        disposables.b(observer);
    }


    @Override
    public final void dispose() {
        // Cancel first, then drop the views, so no pending callback can reach a detached screen.
        this.disposables.dispose();
        this.listView = null;
        this.view = null;
    }
}
