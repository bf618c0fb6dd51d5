/*
 * Shows a membership card's transaction history, and optionally its expiring credits, through a
 * SearchPresenter built over MembershipCacheHolder's cache. onCreateView binds the views, creates
 * the presenter, reads the card number argument and calls refresh. refresh and session events
 * start remote requests on the io scheduler and deliver their results to presenter-owned observers
 * on the main thread, and those observers are added to the presenter's disposables. showLoading,
 * showTransactions and showError switch between the spinner, the list and the alert.
 */
package app.loyalty.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TransactionListAdapter;
import app.loyalty.store.ErrorFallback;

import app.analytics2.Analytics;

import com.obtevia.design.widget.alert.AlertView;

import app.loyalty.data.GroupingMode;
import app.loyalty.data.LabelledValueMapper;
import app.loyalty.data.MembershipCache;
import app.loyalty.data.MembershipCacheHolder;
import app.loyalty.data.ReceiptListMapper;
import app.loyalty.data.Transaction;
import app.loyalty.data.TransactionListMapper;

import contract.TransactionHistoryView;

import errors.AuthRequiredException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import app.loyalty.data.LabelledValue;
import membercard.RemoteLabelledValue;
import membercard.RemoteTransaction;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

import presenter.ExpiryObserver;
import presenter.HideLoadingConsumer;
import presenter.HideProgressConsumer;
import presenter.ListErrorObserver;
import presenter.ListObserver;
import presenter.SearchPresenter;
import presenter.ShowContentConsumer;

import events.EventBus;
import events.SessionEvent;

import app.loyalty.ui.BaseLoyaltyFragment;

/**
 * Every show method null-checks the spinner, alert and list fields, because those fields stay null
 * until onCreateView binds them.
 */
public class TransactionHistoryFragment extends BaseLoyaltyFragment implements TransactionHistoryView {
    /**
     * One adapter lives as long as the fragment and is set on the RecyclerView again on every
     * non-empty showTransactions call. Its groupingMode decides flat or grouped display.
     */
    public final TransactionListAdapter adapter = new TransactionListAdapter();
    public AlertView alertView;
    public TextView expiryText;
    public ContentLoadingProgressBar expiryLoadingIcon;
    /**
     * Filled from the ARG_MEMBERSHIP_CARD_NUMBER argument. A null or empty value selects the
     * token-only getTransactions request instead of the card-specific one.
     */
    public String membershipCardNumber;
    /**
     * Null until onCreateView, so a load method called earlier throws NullPointerException. Each
     * onCreateView replaces it with a new presenter.
     */
    public SearchPresenter presenter;
    public TextView retryAction;
    public RecyclerView transactionList;
    public ContentLoadingProgressBar loadingView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here; findViewById returns null for an id missing from the
        // layout, which the null checks in the show methods tolerate.
        View view = inflater.inflate(R.layout.loyalty_membership_fragment_card_transaction_history, container, false);
        expiryText = view.findViewById(R.id.vCreditExpiry);
        retryAction = view.findViewById(R.id.vCreditExpiryRetryAction);
        expiryLoadingIcon = view.findViewById(R.id.vCreditExpiryLoadingIcon);
        transactionList = view.findViewById(R.id.vTransactionHistoryRecyclerView);
        alertView = view.findViewById(R.id.vAlertView);
        loadingView = view.findViewById(R.id.vLoadingIcon);
        // The load methods cast this presenter's repository to MembershipCache, so the cache
        // returned here must be of that type.
        presenter = new SearchPresenter(this, MembershipCacheHolder.getCache());
        Bundle arguments = getArguments();
        // Without arguments the card number keeps its current value, which on a new fragment is
        // null and leads to the general transactions request.
        if (arguments != null) {
            membershipCardNumber = arguments.getString("ARG_MEMBERSHIP_CARD_NUMBER");
        }
        // The first loads start while the view is still being created; their results arrive
        // asynchronously on the main thread.
        refresh();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        presenter.dispose();
    }

    public final void loadExpiringCredits() {
        SearchPresenter presenter = this.presenter;
        // Needs an active session: a null session on the EventBus throws NullPointerException
        // before any request is built.
        SessionEvent session = EventBus.getInstance().session;
        Objects.requireNonNull(session);
        String token = session.getToken();
        CompositeDisposable disposables = presenter.disposables;
        // A repository that is not a MembershipCache fails here with ClassCastException.
        Single<RemoteLabelledValue> request = ((MembershipCache) presenter.repository).remoteService.getExpiringCredits(token);
        LabelledValueMapper mapper = new LabelledValueMapper();
        Objects.requireNonNull(request);
        Single<LabelledValue> mapped = request.flatMap(mapper);
        ErrorFallback<LabelledValue> fallback = new ErrorFallback<>();
        // Errors from the request or from LabelledValueMapper are handed to ErrorFallback by
        // onErrorResumeNext, and subscribeOn(io) keeps the network call off the main thread.
        Single<LabelledValue> single = mapped.onErrorResumeNext(fallback).subscribeOn(Schedulers.io());
        // ShowContentConsumer runs at subscription time through doOnSubscribe below, before any
        // result arrives.
        ShowContentConsumer callback = new ShowContentConsumer(presenter);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        ExpiryObserver observer = new ExpiryObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        // Failures while subscribing are rethrown as NullPointerException.
        try {
            try {
                // observeOn(mainThread) makes ExpiryObserver receive the value or error on the UI
                // thread.
                single.doOnSubscribe(callback).observeOn(mainScheduler).subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                // Fatal errors such as VirtualMachineError are rethrown as they are by
                // throwIfFatal and are never wrapped.
                Exceptions.throwIfFatal(e);
                Throwable npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // The observer joins the presenter's disposables only after subscribe returns. If
        // subscribing threw, nothing is added.
        disposables.add(observer);
    }

    public final void loadTransactionHistory() {
        String membershipCardNumber = this.membershipCardNumber;
        // A non-empty card number selects that card's transactions. Null or empty uses the
        // token-only request in the else branch.
        if (membershipCardNumber != null && !membershipCardNumber.isEmpty()) {
            SearchPresenter presenter = this.presenter;
            SessionEvent session = EventBus.getInstance().session;
            Objects.requireNonNull(session);
            String token = session.getToken();
            String cardNumber = this.membershipCardNumber;
            CompositeDisposable disposables = presenter.disposables;
            Single<List<RemoteTransaction>> request = ((MembershipCache) presenter.repository).remoteService.getCardTransactions(token, cardNumber);
            TransactionListMapper mapper = new TransactionListMapper();
            Objects.requireNonNull(request);
            // This branch has no onErrorResumeNext, so a failed request or mapping reaches
            // ListObserver as an error. The other branch sends errors through ErrorFallback
            // instead.
            Single<List<Transaction>> single = request.flatMap(mapper).subscribeOn(Schedulers.io());
            // HideLoadingConsumer runs when the subscription starts, before the request completes.
            HideLoadingConsumer callback = new HideLoadingConsumer(presenter);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            ListObserver observer = new ListObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                try {
                    single.doOnSubscribe(callback).observeOn(mainScheduler).subscribe(observer);
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    Throwable npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
            }
            disposables.add(observer);
        } else {
            SearchPresenter presenter = this.presenter;
            SessionEvent session = EventBus.getInstance().session;
            Objects.requireNonNull(session);
            String token = session.getToken();
            CompositeDisposable disposables = presenter.disposables;
            Single<List<RemoteTransaction>> request = ((MembershipCache) presenter.repository).remoteService.getTransactions(token);
            ReceiptListMapper mapper = new ReceiptListMapper();
            Objects.requireNonNull(request);
            Single<List<Transaction>> mapped = request.flatMap(mapper);
            ErrorFallback<List<Transaction>> fallback = new ErrorFallback<>();
            Single<List<Transaction>> single = mapped.onErrorResumeNext(fallback).subscribeOn(Schedulers.io());
            // This branch pairs HideProgressConsumer with ListErrorObserver, so its subscription
            // and result handling differ from the card branch.
            HideProgressConsumer callback = new HideProgressConsumer(presenter);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            ListErrorObserver observer = new ListErrorObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                try {
                    single.doOnSubscribe(callback).observeOn(mainScheduler).subscribe(observer);
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    Throwable npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
            }
            disposables.add(observer);
        }
    }

    /**
     * Shows only the spinner and hides both the alert and the list.
     */
    public final void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (transactionList != null) {
            transactionList.setVisibility(View.GONE);
        }
    }

    /**
     * transactions must be non-null, since isEmpty is called unchecked. An empty list shows the
     * empty-content message and hides the list.
     */
    public final void showTransactions(List<Transaction> transactions) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (transactions.isEmpty()) {
            if (alertView != null) {
                alertView.setVisibility(View.VISIBLE);
                alertView.showMessage(getString(R.string.loyalty_membership_transactionHistory_message_emptyContent));
            }
            if (transactionList != null) {
                this.transactionList.setVisibility(View.GONE);
            }
        } else {
            if (alertView != null) {
                alertView.setVisibility(View.GONE);
            }
            if (transactionList != null) {
                TransactionListAdapter adapter = this.adapter;
                GroupingMode groupingMode = adapter.groupingMode;
                // Any mode other than BY_DATE and BY_MONTH, including null, displays the list flat
                // by replacing the adapter's transactions in full.
                if (groupingMode != GroupingMode.BY_DATE && groupingMode != GroupingMode.BY_MONTH) {
                    adapter.transactions.clear();
                    adapter.transactions.addAll(transactions);
                } else {
                    // Group transactions by day or by month of their timestamp.
                    DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    // Month keys are the full month name in the default locale, a comma, and the
                    // four-digit year; day keys are year-month-day.
                    DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
                    DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // A LinkedHashMap keeps insertion order, so groups follow the order of the
                    // transactions. Keys and values are copied from the same map, so their
                    // positions match.
                    HashMap groups = new LinkedHashMap<>();
                    for (Transaction transaction : transactions) {
                        String key;
                        try {
                            // A date that does not match the pattern is logged and skipped, so
                            // grouped views can hold fewer items than the list passed in.
                            Date date = timestampFormat.parse(transaction.date);
                            if (adapter.groupingMode == GroupingMode.BY_MONTH) {
                                key = monthFormat.format(date);
                            } else {
                                key = dayFormat.format(date);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // In BY_MONTH, for example, three transactions from one month followed by
                        // one from the next give two keys in first-seen order, with groups of
                        // three and one.
                        if (groups.containsKey(key)) {
                            List existing = (List) groups.get(key);
                            Objects.requireNonNull(existing);
                            existing.add(transaction);
                            continue;
                        }
                        ArrayList group = new ArrayList<>();
                        group.add(transaction);
                        groups.put(key, group);
                    }
                    // Keys and groups are both replaced in full, so each call rebuilds the
                    // grouping from scratch.
                    adapter.groupKeys.clear();
                    adapter.groupKeys.addAll(groups.keySet());
                    adapter.groupedTransactions.clear();
                    adapter.groupedTransactions.addAll(groups.values());
                }
                // notifyDataSetChanged runs first; the adapter and a new LinearLayoutManager are
                // then set on the list on every call.
                adapter.notifyDataSetChanged();
                transactionList.setAdapter(this.adapter);
                transactionList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
                // This branch only runs for a non-empty list, so the list always ends up VISIBLE
                // here.
                transactionList.setVisibility(transactions.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the alert with the error's message. AuthRequiredException offers sign-in; every other
     * error offers a retry that reloads only the transaction history, not the expiring credits.
     */
    public final void showError(Throwable error) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);
        }
        if (transactionList != null) {
            this.transactionList.setVisibility(View.GONE);
        }
        if (error instanceof AuthRequiredException) {
            if (alertView != null) {
                alertView.showAction(error.getMessage(), getString(R.string.general_signIn), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The sign-in button passes the fragment's context to
                        // Analytics.noOpListener.onInit, and requireContext throws if the fragment
                        // is detached at click time.
                        Analytics.noOpListener.onInit(requireContext());
                    }

                });
            }
        } else if (alertView != null) {
            alertView.showAction(error.getMessage(), getString(R.string.loyalty_membership_transactionHistory_action_retry), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    loadTransactionHistory();
                }

            });
        }
    }

    public final void refresh() {
        // The expiring-credits request runs only when the flag stored under this key is true;
        // Boolean.FALSE is the default when it is absent.
        boolean expiringCreditsVisible = Analytics.get(":loyalty:membership:cardTransactionHistory-expiringCredits-visibility", Boolean.FALSE).booleanValue();
        if (expiringCreditsVisible) {
            loadExpiringCredits();
        }
        // Transaction history loads on every refresh, after the optional expiring-credits request
        // has started.
        loadTransactionHistory();
    }

    @Override
    public final void onSessionEvent(SessionEvent sessionEvent) {
        // Every session event reruns both loads and adds new subscriptions without disposing
        // earlier ones first.
        refresh();
    }
}
