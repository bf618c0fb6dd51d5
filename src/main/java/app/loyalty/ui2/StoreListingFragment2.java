/*
 * Dialog for picking a preferred store from a searchable list. onViewCreated binds the views,
 * wires the search box to a PublishSubject that filters the adapter, and starts loadStores.
 * loadStores fetches stores off the main thread and switches between three states: loading, list
 * and alert. An empty result counts as an error. A chosen store goes to the host activity through
 * AuthCallbacks, when it implements that interface, before the dialog closes. All subscriptions
 * share one CompositeDisposable that is disposed in onDestroy.
 */
package app.loyalty.ui2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.listing.StoreListingAdapter;

import app.store4.RemoteSource;

import app.loyalty.store.LayoutMode;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.StoreItem;

import app.store2.AppConfig;

import callbacks.AuthCallbacks;

import com.google.android.material.button.MaterialButton;
import com.obtevia.design.widget.alert.AlertView;

import api3.ServiceLocator;

import java.util.List;

import storeview.StoreListingListener;

import my.com.tordenor.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Dialog for choosing a preferred store from a searchable store listing
 */
public class StoreListingFragment2 extends DialogFragment implements StoreListingListener {

    public static final int DEFAULT_CODE = 0;

    /**
     * Holds the loaded stores and filters them by its query field whenever applyFilters is called.
     */
    public final StoreListingAdapter adapter = new StoreListingAdapter();
    /**
     * Collects the search observer and every store-load observer, including those from retries, so
     * onDestroy can cancel them all.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives the full text after every edit in the search box.
     */
    public final PublishSubject<String> searchSubject = PublishSubject.create();

    /**
     * The four view fields may be null when the layout lacks an id, and every later use checks for
     * null.
     */
    public RecyclerView recyclerView;
    public LinearLayout container;
    public ContentLoadingProgressBar loadingIndicator;
    public AlertView alertView;

    /**
     * Set only when the host context implements AuthCallbacks. If it is null, picking a store just
     * closes the dialog.
     */
    public AuthCallbacks listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AuthCallbacks) {
            listener = (AuthCallbacks) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a store load still in flight, so its callbacks do not touch views or call
        // getString after destruction.
        disposables.dispose();
    }

    @Override
    @SuppressLint("RxDefaultScheduler")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadingIndicator = view.findViewById(R.id.vStoreListingLoadingIcon);
        alertView = view.findViewById(R.id.vStoreListingAlertView);
        container = view.findViewById(R.id.vStoreListingContainer);

        // Unlike the other views, the search input is used without a null check, so the layout
        // must contain it.
        EditText searchInput = view.findViewById(R.id.vStoreListingSearchBarInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchSubject.onNext(editable.toString());
            }
        });

        // distinctUntilChanged drops an emission equal to the one before it. For example, an edit
        // that leaves the text "ab" unchanged does not filter again.
        Observable<String> searchTexts = searchSubject.distinctUntilChanged()
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread());
        // Each new text replaces the adapter query and refilters the list on the main thread;
        // completion and errors are ignored.
        DisposableObserver<String> searchObserver = new DisposableObserver<String>() {
            @Override
            public void onNext(String searchText) {
                adapter.query = searchText;
                adapter.applyFilters();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        searchTexts.subscribe(searchObserver);
        // Disposed with the other subscriptions in onDestroy.
        disposables.add(searchObserver);

        recyclerView = view.findViewById(R.id.vStoreListing);

        MaterialButton cancelButton = view.findViewById(R.id.vCancelButton);
        // Cancel closes the dialog without notifying the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter.viewMode = LayoutMode.LIST;
        // Taps on a store row arrive at onStoreSelected through this listener.
        adapter.clickListener = this;

        // Loads once per view creation; failures can start it again through the alert's retry
        // action.
        loadStores();
    }

    @Override
    public void onStoreSelected(StoreItem store) {
        // The listener is told first and the dialog is dismissed afterwards, whether or not a
        // listener is set.
        if (listener != null) {
            listener.showProfileInfo(store);
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Stretches the dialog window to full width and lets its height follow the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Each call builds a new service, repository and subscription, and passes null to getOffers.
     * The retry action calls this method again, so every attempt goes through the same loading,
     * list or alert flow.
     */
    public void loadStores() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        RemoteSource remoteSource = serviceLocator.buildService().create(RemoteSource.class);
        OfferRepository offerRepository = new OfferRepository(remoteSource, AppConfig.getDatabase().getStoreDao());
        // The fetch runs on io, and results are delivered to storeObserver on the main thread.
        Single<List<StoreItem>> stores = offerRepository.getOffers(null)
                                       .subscribeOn(Schedulers.io())
                                       .doOnSubscribe(new Consumer<Disposable>() {
                                           @Override
                                           public void accept(Disposable disposable) {
                                               // Switches to the loading state when the
                                               // subscription starts, hiding the list and any
                                               // earlier alert, including on a retry.
                                               if (loadingIndicator != null) loadingIndicator.setVisibility(View.VISIBLE);
                                               if (container != null) container.setVisibility(View.GONE);
                                               if (alertView != null) alertView.setVisibility(View.GONE);

                                           }
                                       })
                                       .observeOn(AndroidSchedulers.mainThread());

        DisposableSingleObserver<List<StoreItem>> storeObserver = new DisposableSingleObserver<List<StoreItem>>() {

                                           @Override
                                           public void onSuccess(List<StoreItem> list) {
                                               // A null or empty list is routed to onError with the
                                               // empty-store message, so the user sees an alert
                                               // instead of a blank list.
                                               if (list == null || list.size() == 0) {
                                                   String emptyStoreError = getString(R.string.loyalty_auth_createAccount_errorMessage_empty_store);
                                                   onError(new Throwable(emptyStoreError));
                                               } else {
                                                   if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
                                                   if (container != null) container.setVisibility(View.VISIBLE);
                                                   if (alertView != null) alertView.setVisibility(View.GONE);

                                                   // The layout manager and adapter are attached on
                                                   // success only; until then the RecyclerView has
                                                   // neither.
                                                   adapter.setStores(list);
                                                   if (recyclerView != null) {
                                                       recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                                       recyclerView.setAdapter(adapter);
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onError(@NonNull Throwable e) {
                                               // Any failure hides the loader and the list before
                                               // the alert is filled in.
                                               if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
                                               if (container != null) container.setVisibility(View.GONE);
                                               if (alertView != null) {
                                                   alertView.setVisibility(View.VISIBLE);
                                                   // An empty or null message becomes null, so
                                                   // showError gets null text.
                                                   String errorMessage = TextUtils.isEmpty(e.getMessage()) ? null : e.getMessage();
                                                   String emptyStoreError = getString(R.string.loyalty_auth_createAccount_errorMessage_empty_store);
                                                   // A message found inside the empty-store text shows
                                                   // as a plain message with no retry. For example, an
                                                   // empty list sends exactly that text, so contains is
                                                   // true. Any other message, or a null one, gets a
                                                   // retry action that calls loadStores.
                                                   if (errorMessage != null && emptyStoreError.contains(errorMessage)) {
                                                       alertView.showMessage(e.getMessage());
                                                   } else {
                                                       alertView.showError(errorMessage, getString(R.string.general_retry), new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               loadStores();
                                                           }
                                                       });
                                                   }
                                               }
                                           }
                                       };
        stores.subscribe(storeObserver);
        // Kept so onDestroy can dispose it; observers from finished attempts stay in the set until
        // then.
        disposables.add(storeObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Provides the layout whose ids onViewCreated looks up; the container argument is used
        // only for layout params and the view is not attached to it.
        return inflater.inflate(R.layout.dialog_auth_registration_store_listing, container, false);
    }

}
