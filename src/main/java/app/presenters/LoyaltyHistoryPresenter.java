package app.presenters;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.HistoryAdapter;

import app.pointhistory.PointHistoryFragment;

import base.Disposable;

import cg.d_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import jf.o_2;
import jf.p;
import jf.t_2;

import login.verification.ServiceLocator;

import loyalty.CacheWriter;
import loyalty.CachedRepository;
import loyalty.GroupMode;
import loyalty.PointHistoryResponse;
import loyalty.Repository;

import my.com.tordenor.R;

import views.LoyaltyHistoryView;

import wf.f;
import wf.k_2;
import wf.l_2;

public final class LoyaltyHistoryPresenter implements Disposable {

    public final lf.b_2 disposables;
    public final Repository repository;
    public LoyaltyHistoryView view;

    public LoyaltyHistoryPresenter(Repository repository, LoyaltyHistoryView view) {
        this.disposables = new lf.b_2(0);
        this.repository = repository;
        this.view = view;
    }

    /**
     * Serves history from the cache while it is fresh; otherwise it fetches, and CacheWriter
     * stores the new result.
     */
    public final void loadHistory(String cardNo) {
        p history;
        Repository repository = this.repository;

        CachedRepository cachedRepository = (CachedRepository)repository;
        boolean valid = false;

        // the cached history is reused while it is still within the cache duration
        if (cachedRepository.cachedHistory != null) {
            Date now = new Date();
            // With a one-minute duration at time 100000, any fetch before 40000 counts as expired;
            // a fetch exactly at 40000 is still valid.
            long oldestValidTime = now.getTime() - CachedRepository.cacheDuration;
            boolean expired = oldestValidTime > cachedRepository.lastFetchTime;
            if (!expired) {
                valid = true;
            }
        }
        if (valid) {
            PointHistoryResponse cachedResponse = cachedRepository.cachedHistory;
            // A cached hit is emitted directly without a network call, but it still goes through
            // the same scheduling and loading steps below.
            history = p.e(cachedResponse);
        } else {

            p helperObservable = cachedRepository.dataSource.fetchHistory(cardNo);
            CacheWriter mapFunction = new CacheWriter(cachedRepository);

            Objects.requireNonNull(helperObservable);
            // CacheWriter runs on every successful fetch, so it refreshes cachedHistory for the
            // next call.
            f mappedObservable = new f<>(helperObservable, mapFunction);
            ServiceLocator errComposer = new ServiceLocator();
            // Errors pass through ServiceLocator before they reach the observer.
            p cachedObservable = new l_2<>(mappedObservable, errComposer);

            history = cachedObservable;
        }

        lf.b_2 disposables = this.disposables;
        t_2 disposable = history.h(eg.a_2.c);

        nf.b_2 loadingAction = new nf.b_2() {
            @Override
            public final void accept(Object o1) {
                lf.c_2 subscription = (lf.c_2) o1;
                LoyaltyHistoryView view = LoyaltyHistoryPresenter.this.view;
                if (view != null) {
                    PointHistoryFragment fragment = (PointHistoryFragment) view;
                    View loadingView = fragment.loadingView;
                    if (loadingView != null) {
                        // 0 is View.VISIBLE and 8 is View.GONE, so this shows only the loading
                        // indicator while the request runs.
                        loadingView.setVisibility(0);
                    }
                    View emptyView = fragment.emptyView;
                    if (emptyView != null) {
                        emptyView.setVisibility(8);
                    }
                    View recyclerView = fragment.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.setVisibility(8);
                    }
                }
            }
        };

        o_2 scheduler = kf.a_2.a();

        d_2 observer = new d_2() {
            @Override
            public final void c(Object o1) {
                PointHistoryResponse response = (PointHistoryResponse) o1;
                LoyaltyHistoryView view = LoyaltyHistoryPresenter.this.view;
                if (view != null) {
                    PointHistoryFragment fragment = (PointHistoryFragment) view;
                    View loadingView = fragment.loadingView;
                    int gone = 8;
                    if (loadingView != null) {
                        loadingView.setVisibility(8);
                    }
                    List<PointHistoryResponse.Entry> entries = response.entries;
                    // A null or empty entry list shows the empty-state message instead of the
                    // list.
                    if (entries != null && !entries.isEmpty()) {
                        View emptyView = fragment.emptyView;
                        if (emptyView != null) {
                            emptyView.setVisibility(8);
                        }
                        if (fragment.recyclerView != null) {
                            HistoryAdapter adapter = fragment.adapter;
                            // Throws if the fragment has a list view but no adapter yet.
                            Objects.requireNonNull(adapter);
                            adapter.summary = response.summary;
                            GroupMode groupMode = adapter.groupMode;
                            // Any group mode other than by date or by month shows a flat list in
                            // response order.
                            if (groupMode != GroupMode.BY_DATE && groupMode != GroupMode.BY_MONTH) {
                                adapter.items.clear();
                                ArrayList items = adapter.items;
                                List<PointHistoryResponse.Entry> allEntries = response.entries;
                                Objects.requireNonNull(allEntries);
                                items.addAll(allEntries);
                            } else {
                                // entries are grouped by month or by day, keeping the order of first appearance
                                DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
                                DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // LinkedHashMap keeps sections in the order their keys first
                                // appear, so entries arriving newest first give sections newest
                                // first.
                                LinkedHashMap groups = new LinkedHashMap<>();
                                List<PointHistoryResponse.Entry> allEntries = response.entries;
                                Objects.requireNonNull(allEntries);
                                for (PointHistoryResponse.Entry entry : allEntries) {
                                    // Entries without a date are left out of every section but
                                    // still count toward the list being non-empty.
                                    Date date = entry.date;
                                    if (date != null) {
                                        String key;
                                        // Month keys such as "March, 2024" merge every day of that
                                        // month; day keys such as "2024-03-05" keep one section
                                        // per day.
                                        if (adapter.groupMode == GroupMode.BY_MONTH) {
                                            key = monthFormat.format(date);
                                        } else {
                                            key = dayFormat.format(date);
                                        }
                                        if (groups.containsKey(key)) {
                                            List group = (List) groups.get(key);
                                            Objects.requireNonNull(group);
                                            group.add(entry);
                                            continue;
                                        }
                                        ArrayList group = new ArrayList<>();
                                        group.add(entry);
                                        groups.put(key, group);
                                    }
                                }
                                // Titles and item lists are filled from the same map, so the index
                                // of each title matches the index of its section.
                                adapter.sectionTitles.clear();
                                adapter.sectionTitles.addAll(groups.keySet());
                                adapter.sectionItems.clear();
                                adapter.sectionItems.addAll(groups.values());
                            }
                            adapter.refresh();
                            // The adapter and layout manager are set again on every result; a
                            // vertical LinearLayoutManager is used because the orientation
                            // argument is 1.
                            fragment.recyclerView.setAdapter(fragment.adapter);
                            RecyclerView recyclerView = fragment.recyclerView;
                            fragment.requireContext();
                            recyclerView.setLayoutManager(new LinearLayoutManager(1));
                            View historyView = fragment.recyclerView;
                            List<PointHistoryResponse.Entry> shownEntries = response.entries;
                            // Here the entries are always non-empty, so the list becomes visible.
                            historyView.setVisibility((shownEntries != null ? shownEntries.size() : 0) > 0 ? 0 : gone);
                        }
                    } else {
                        View emptyView = fragment.emptyView;
                        if (emptyView != null) {
                            emptyView.setVisibility(0);
                            // The empty message is set only when the empty view exists.
                            fragment.emptyView.setMessage(fragment.getString(R.string.loyalty_point_history_message_emptyContent));
                        }
                    }
                }
            }

            @Override
            public final void onError(Throwable e) {
                LoyaltyHistoryView view = LoyaltyHistoryPresenter.this.view;
                if (view != null) {
                    ((PointHistoryFragment) view).showError(e);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");

        try {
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

        disposables.b(observer);
    }

    @Override
    public final void dispose() {
        // Unlike CardPresenter, disposal runs before the view is cleared.
        this.disposables.dispose();
        this.view = null;
    }
}
