/*
 * Loads a card's point history for a PointHistoryFragment and renders it either as a flat list or
 * as sections grouped by month or day. loadHistory reuses the CachedRepository's cached history
 * while it is fresh, and otherwise fetches it through the data source and passes it through
 * CacheWriter and ErrorFallback. Either source is subscribed on the io scheduler and observed on
 * the main thread. On subscription the loading icon is shown, on success the adapter is filled and
 * the list or an empty-content message appears, and errors go to the fragment's showError. The
 * observer lives in a CompositeDisposable that dispose cancels before releasing the view.
 */
package app.presenters;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loyalty.data.GroupingMode;
import app.loyalty.history.PointHistorySectionAdapter;
import app.loyalty.store.ErrorFallback;
import app.pointhistory.PointHistoryFragment;

import base.Disposable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import loyalty.CacheWriter;
import loyalty.CachedRepository;
import loyalty.PointHistory;
import loyalty.Repository;

import my.com.tordenor.R;

import views.LoyaltyHistoryView;

public final class LoyaltyHistoryPresenter implements Disposable {

    public final CompositeDisposable disposables;
    public final Repository repository;
    /**
     * Nulled by dispose, and every callback checks it before touching the UI. It must be a
     * PointHistoryFragment, because the callbacks cast it to that class.
     */
    public LoyaltyHistoryView view;

    public LoyaltyHistoryPresenter(Repository repository, LoyaltyHistoryView view) {
        this.disposables = new CompositeDisposable();
        this.repository = repository;
        this.view = view;
    }

    public final void loadHistory(String cardNo) {
        Single<PointHistory> history;
        Repository repository = this.repository;

        // Only a CachedRepository is supported, and any other implementation throws
        // ClassCastException here.
        CachedRepository cachedRepository = (CachedRepository)repository;
        boolean valid = false;

        // the cached history is reused while it is still within the cache duration
        if (cachedRepository.cachedHistory != null) {
            Date now = new Date();
            // With lastFetchTime T, a call at exactly T + cacheDuration gives oldestValidTime T,
            // which is not greater than T, so the cache is still used. One millisecond later it
            // counts as expired and a fetch follows.
            long oldestValidTime = now.getTime() - CachedRepository.cacheDuration;
            boolean expired = oldestValidTime > cachedRepository.lastFetchTime;
            if (!expired) {
                valid = true;
            }
        }
        if (valid) {
            PointHistory cachedResponse = cachedRepository.cachedHistory;
            history = Single.just(cachedResponse);
        } else {

            // Fetched history passes through a CacheWriter built over the same repository before
            // it reaches the view.
            Single<PointHistory> helperObservable = cachedRepository.dataSource.fetchHistory(cardNo);
            CacheWriter mapFunction = new CacheWriter(cachedRepository);

            Objects.requireNonNull(helperObservable);
            Single<PointHistory> mappedObservable = helperObservable.flatMap(mapFunction);
            ErrorFallback<PointHistory> errComposer = new ErrorFallback<>();
            // Errors pass through ErrorFallback before they reach the observer.
            Single<PointHistory> cachedObservable = mappedObservable.onErrorResumeNext(errComposer);

            history = cachedObservable;
        }

        CompositeDisposable disposables = this.disposables;
        // Both the cached branch and the fetched branch get this scheduling, so even a cache hit
        // is delivered later through the main thread.
        Single<PointHistory> disposable = history.subscribeOn(Schedulers.io());

        // Runs when the subscription starts. Here 0 is View.VISIBLE and 8 is View.GONE, so the
        // spinner shows while the alert and the list stay hidden until the result arrives.
        Consumer<Object> loadingAction = new Consumer<Object>() {
            @Override
            public final void accept(Object o1) {
                LoyaltyHistoryView view = LoyaltyHistoryPresenter.this.view;
                if (view != null) {
                    PointHistoryFragment fragment = (PointHistoryFragment) view;
                    View loadingView = fragment.loadingIcon;
                    if (loadingView != null) {
                        loadingView.setVisibility(0);
                    }
                    View emptyView = fragment.alertView;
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

        Scheduler scheduler = AndroidSchedulers.mainThread();

        DisposableSingleObserver<PointHistory> observer = new DisposableSingleObserver<PointHistory>() {
            @Override
            public final void onSuccess(PointHistory response) {
                LoyaltyHistoryView view = LoyaltyHistoryPresenter.this.view;
                if (view != null) {
                    PointHistoryFragment fragment = (PointHistoryFragment) view;
                    View loadingView = fragment.loadingIcon;
                    int gone = 8;
                    if (loadingView != null) {
                        loadingView.setVisibility(8);
                    }
                    List<PointHistory.Entry> entries = response.entries;
                    // A null or empty entry list skips the adapter and takes the empty-content
                    // branch at the bottom.
                    if (entries != null && !entries.isEmpty()) {
                        View emptyView = fragment.alertView;
                        if (emptyView != null) {
                            emptyView.setVisibility(8);
                        }
                        // Without a recycler view the adapter is left untouched, although the
                        // alert has already been hidden.
                        if (fragment.recyclerView != null) {
                            PointHistorySectionAdapter adapter = fragment.adapter;
                            Objects.requireNonNull(adapter);
                            adapter.currency = response.summary;
                            GroupingMode groupMode = adapter.grouping;
                            // Any grouping other than BY_DATE or BY_MONTH shows the entries as one
                            // flat list. It replaces the previous contents and keeps entries that
                            // have no date.
                            if (groupMode != GroupingMode.BY_DATE && groupMode != GroupingMode.BY_MONTH) {
                                adapter.flatItems.clear();
                                ArrayList items = adapter.flatItems;
                                List<PointHistory.Entry> allEntries = response.entries;
                                Objects.requireNonNull(allEntries);
                                items.addAll(allEntries);
                            } else {
                                // entries are grouped by month or by day, keeping the order of first appearance
                                DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
                                // BY_MONTH keys are a full month name, a comma and a four-digit
                                // year, while BY_DATE keys are year-month-day. Both formatters
                                // follow the device's default locale and time zone.
                                DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // Sections follow the incoming entries instead of being sorted.
                                // For example, entries dated on days A, B, A give section A with
                                // two entries, then section B with one.
                                LinkedHashMap groups = new LinkedHashMap<>();
                                List<PointHistory.Entry> allEntries = response.entries;
                                Objects.requireNonNull(allEntries);
                                for (PointHistory.Entry entry : allEntries) {
                                    Date date = entry.date;
                                    // Entries without a date fall out of the grouped view
                                    // entirely, unlike in the flat view.
                                    if (date != null) {
                                        String key;
                                        if (adapter.grouping == GroupingMode.BY_MONTH) {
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
                                // A LinkedHashMap iterates keySet and values in the same order, so
                                // sectionDates[i] titles sectionItems[i].
                                adapter.sectionDates.clear();
                                adapter.sectionDates.addAll(groups.keySet());
                                adapter.sectionItems.clear();
                                adapter.sectionItems.addAll(groups.values());
                            }
                            // Every successful load reattaches the adapter and installs a new
                            // LinearLayoutManager. This needs the fragment to be attached, because
                            // requireContext throws IllegalStateException otherwise.
                            adapter.notifyDataSetChanged();
                            fragment.recyclerView.setAdapter(fragment.adapter);
                            RecyclerView recyclerView = fragment.recyclerView;
                            fragment.requireContext();
                            recyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext()));
                            View historyView = fragment.recyclerView;
                            List<PointHistory.Entry> shownEntries = response.entries;
                            // This branch is only reached with a non-empty list, so the expression
                            // yields 0 and the list becomes visible.
                            historyView.setVisibility((shownEntries != null ? shownEntries.size() : 0) > 0 ? 0 : gone);
                        }
                    } else {
                        // The list is still hidden from the loading step, so only the alert with
                        // the empty-content text appears. With no alert view, nothing happens here
                        // beyond hiding the spinner.
                        View emptyView = fragment.alertView;
                        if (emptyView != null) {
                            emptyView.setVisibility(0);
                            fragment.alertView.showMessage(fragment.getString(R.string.loyalty_point_history_message_emptyContent));
                        }
                    }
                }
            }

            @Override
            public final void onError(Throwable e) {
                // Any error that reaches the observer is handed to the fragment's showError.
                LoyaltyHistoryView view = LoyaltyHistoryPresenter.this.view;
                if (view != null) {
                    ((PointHistoryFragment) view).showError(e);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");

        // A NullPointerException from subscribing is rethrown as is, and every other throwable
        // becomes the cause of a new NullPointerException.
        try {

            try {
                disposable.doOnSubscribe(loadingAction).observeOn(scheduler).subscribe(observer);
            } catch (NullPointerException npe) {
                throw npe;
            } catch (Throwable error) {
                Exceptions.throwIfFatal(error);
                NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(error);
                throw wrapped;
            }
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable error) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(error);
        }

        // Adding the observer lets dispose cancel a load that is still running.
        disposables.add(observer);
    }

    @Override
    public final void dispose() {
        // Cancels every load still tracked, then drops the view so that later callbacks find null
        // and skip the UI.
        this.disposables.dispose();
        this.view = null;
    }
}
