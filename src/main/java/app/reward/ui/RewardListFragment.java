/*
 * A reward list page that loads rewards for the current loyalty state's id into a RecyclerView and
 * lets the user redeem a typed code. onAttach builds a list presenter and a redeem presenter over
 * one shared repository. onCreateView wires the views, the redeem button and an optional
 * pull-to-refresh, onViewCreated installs the adapter, and onStart and session events call
 * loadRewards. Both the load and the redemption run on the io scheduler, are observed on the main
 * thread, and add their observers to the presenters' disposables, which onDetach disposes.
 * Subclasses narrow the list by adding status filters to rewardAdapter after calling
 * super.onViewCreated.
 */
package app.reward.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import reward.campaign.ui.RewardListAdapter;
import app.analytics2.Analytics;
import errors.AuthRequiredException;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.notification.callback.LoadableView;
import app.notification.callback.RetryableView;
import events.SessionEvent;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import loyalty.CatalogueCache;
import loyalty.ClientProvider;
import loyalty.RewardFetchFunction;
import loyalty.RewardRedeemMapper;
import loyalty.RewardRepository;

import mapper.RewardErrorMapper;
import app.loyalty.store.ErrorFallback;

import my.com.tordenor.R;

import presenter.CataloguePresenter;
import presenter.RedeemObserver;
import presenter.RedeemPresenter;
import presenter.RedeemSuccessHandler;
import presenter.RewardListObserver;
import presenter.RewardListSuccessHandler;

import request.RedeemRequest;

import rewarddata.Reward;

/**
 * The fragment itself serves as the adapter's StatusFilter listener, which is set in
 * onViewCreated.
 */
public class RewardListFragment extends BaseLoyaltyFragment  implements
    LoadableView, RetryableView, RewardListAdapter.StatusFilter {

    /**
     * Null until onViewCreated; subclasses must call super.onViewCreated before using it.
     */
    public RewardListAdapter rewardAdapter;
    public TextInputEditText redemptionCodeInput;
    public Button redeemButton;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView rewardsRecycler;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIndicator;
    public LinearLayout contentContainer;
    public MaterialCardView redemptionCard;
    public LinearLayout backgroundContainer;
    public ImageView backgroundImage;
    public TextView callToActionText;
    /**
     * Both presenters live from onAttach to onDetach and share the same repository instance.
     */
    public CataloguePresenter listPresenter;
    public RedeemPresenter redeemPresenter;
    public ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        final RewardRepository rewardRepository = ClientProvider.getRepository();
        // Later code casts each presenter's repository to CatalogueCache, so the repository
        // returned here must be one, or those casts throw ClassCastException.
        listPresenter = new CataloguePresenter(this, null, null, rewardRepository);
        redeemPresenter = new RedeemPresenter(rewardRepository, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loyalty_reward_fragment_reward_listing,
            container, false);

        swipeRefresh = view.findViewById(R.id.vRewardListingRefreshLayout);

        alertView = view.findViewById(R.id.vAlertView);

        loadingIndicator = view.findViewById(R.id.vLoadingIcon);

        contentContainer = view.findViewById(R.id.vContentView);

        redemptionCard = view.findViewById(R.id.vRedemptionContainer);
        redemptionCodeInput = view.findViewById(R.id.vRedemptionCode);
        redeemButton = view.findViewById(R.id.vRedeemAction);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is only whitespace counts as empty; it only shows a toast and makes
                // no request.
                final String code = redemptionCodeInput.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(
                        requireActivity(), R.string.loyalty_reward_emptyRedemptionCodePrompt, Toast.LENGTH_SHORT)
                        .show();
                } else {
                    RedeemPresenter presenter = redeemPresenter;
                    String id = getLoyaltyState().getId();
                    CompositeDisposable disposables = presenter.disposables;
                    CatalogueCache cache = (CatalogueCache) presenter.repository;
                    // The request carries only the code; its first field is left null.
                    RedeemRequest request = new RedeemRequest(null, code);
                    // RewardRedeemMapper runs with the cache only after the server call completes,
                    // so a failed redemption never reaches it.
                    Completable redemption = cache.api.redeemReward(id, request).doOnComplete(new RewardRedeemMapper(cache));
                    RewardErrorMapper errorMapper = new RewardErrorMapper();
                    // The request runs on a background scheduler and the result is delivered on
                    // the main thread.
                    Completable scheduled = redemption.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
                    // Because it is attached with doOnSubscribe, this handler runs as soon as the
                    // subscription starts, before any result arrives; the empty action makes the
                    // completion hook a no-op.
                    RedeemSuccessHandler successHandler = new RedeemSuccessHandler(presenter);
                    Action action = Functions.EMPTY_ACTION;
                    Completable source = scheduled.doOnSubscribe(successHandler).doOnComplete(action);
                    Scheduler scheduler = AndroidSchedulers.mainThread();
                    RedeemObserver observer = new RedeemObserver(presenter);
                    // A NullPointerException from subscribing is rethrown unchanged. Fatal errors
                    // escape through throwIfFatal. Any other failure is first reported to
                    // RxJavaPlugins.onError and then rethrown inside a NullPointerException that
                    // keeps it as the cause.
                    Objects.requireNonNull(observer, "observer is null");
                    try {
                        source.observeOn(scheduler).subscribe(observer);
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        RxJavaPlugins.onError(e);
                        NullPointerException npe =
                            new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                        npe.initCause(e);
                        throw npe;
                    }
                    // Adding the observer lets redeemPresenter.dispose() in onDetach cancel a
                    // redemption that is still in flight.
                    disposables.add(observer);
                }
            }
        });

        rewardsRecycler = view.findViewById(R.id.vActiveRewardsList);

        backgroundContainer = view.findViewById(R.id.vBackgroundContainer);
        backgroundImage = view.findViewById(R.id.vBackgroundImageView);
        callToActionText = view.findViewById(R.id.vCallToActionText);

        // Pull-to-refresh stays off unless the remote flag enables it.
        final boolean isSwipeRefreshEnabled =
            Analytics.get(":loyalty:reward:rewardListingsSwipeToRefresh-enabled", Boolean.FALSE).booleanValue();
        if (isSwipeRefreshEnabled) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is cleared at once, so the pull gesture does not leave it
                        // showing while loadRewards runs.
                        swipeRefresh.setRefreshing(false);

                        swipeRefresh.setColorSchemeColors(requireContext().getColor(R.color.colorPrimary));

                        CataloguePresenter presenter = listPresenter;
                        if (presenter != null) {
                            // Drop the cached rewards so the reload fetches fresh data.
                            ((CatalogueCache) presenter.repository).cachedRewards = null;
                            loadRewards();
                        }
                    }
                });
        } else {
            swipeRefresh.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with onAttach; the presenters are not rebuilt until the fragment attaches again.
        listPresenter.dispose();
        redeemPresenter.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the page reloads; while the cache is fresh, this
        // replays the cached list without a network call.
        loadRewards();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without the list view, neither the adapter nor the listener is set, and rewardAdapter
        // stays null.
        if (rewardsRecycler == null) {
            return;
        }

        rewardsRecycler.setLayoutManager(createLayoutManager());
        rewardsRecycler.setAdapter(rewardAdapter = createAdapter());
        rewardAdapter.listener = this;
    }

    /**
     * Overridable hooks that let subclasses supply a different adapter or layout manager.
     */
    @NonNull
    public RewardListAdapter createAdapter() {
        return new RewardListAdapter();
    }

    @NonNull
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(requireActivity());
    }

    public final void loadRewards() {
        // Without a session no request is made, and the sign-in alert is shown instead.
        if (eventBus.session == null) {
            showError(new AuthRequiredException());
            return;
        }

        CataloguePresenter presenter = listPresenter;
        // The cached list is not keyed by this id; only the network fetch uses it.
        String id = getLoyaltyState().getId();
        CompositeDisposable disposables = presenter.disposables;
        CatalogueCache cache = (CatalogueCache) presenter.repository;
        Single<List<Reward>> rewards;
        // Serve the cached rewards while they are still fresh, otherwise fetch them again.
        if (cache.cachedRewards != null
            && new Date().getTime() - CatalogueCache.lastFetchTime <= cache.cacheDuration) {
            // Freshness is measured in milliseconds against a static last-fetch time shared by
            // every CatalogueCache. With cacheDuration 60000 and the last fetch at T, a load at
            // T+30000 reuses the cached list and one at T+61000 fetches again; a null cache always
            // fetches.
            rewards = Single.just(cache.cachedRewards);
        } else {
            // The fetched list passes through RewardFetchFunction with the cache, and any error on
            // this path is handed to ErrorFallback through onErrorResumeNext.
            Single<List<Reward>> fetched = cache.api.getRewards(id);
            RewardFetchFunction fetchFunction = new RewardFetchFunction(cache);
            Single<List<Reward>> mapped = fetched.flatMap(fetchFunction);
            ErrorFallback<List<Reward>> resultMapper = new ErrorFallback<>();
            rewards = mapped.onErrorResumeNext(resultMapper);
        }
        // Like redemption, the fetch runs on a background scheduler and is observed on the
        // main thread.
        Single<List<Reward>> scheduled = rewards.subscribeOn(Schedulers.io());
        // As with redemption, this handler is hooked to the start of the subscription, not to
        // success.
        RewardListSuccessHandler successHandler = new RewardListSuccessHandler(presenter);
        Scheduler scheduler = AndroidSchedulers.mainThread();
        RewardListObserver observer = new RewardListObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        // A NullPointerException is rethrown as is. Other failures become a NullPointerException
        // ("subscribeActual failed") that keeps the failure as its cause.
        try {
            Single<List<Reward>> observeOnObserver = scheduled.doOnSubscribe(successHandler).observeOn(scheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                observeOnObserver.subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // The outer catch applies the same rule to failures that happen while the chain is
            // being built.
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // Registered with the presenter so that dispose() in onDetach cancels an in-flight load.
        disposables.add(observer);
    }

    /**
     * Replaces the content with an alert: the loading indicator and the content container are
     * hidden, and the alert shows the error message with a single action.
     */
    public final void showError(Throwable e) {
        loadingIndicator.hide();
        contentContainer.setVisibility(View.GONE);
        if (e instanceof AuthRequiredException) {
            // An auth failure offers sign-in; the click hands this fragment to
            // Analytics.noOpListener.onFragment.
            alertView.c(e.getMessage(), getString(R.string.general_signIn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.noOpListener.onFragment(RewardListFragment.this);
                    }
                });
        } else {
            // Any other error offers retry, which runs loadRewards again, including its session
            // check.
            alertView.c(e.getMessage(), getString(R.string.general_retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadRewards();
                    }
                });
        }
    }

    /**
     * A session change reloads, which either fetches with the new session or shows the sign-in
     * alert if the session is gone.
     */
    @Override
    public void onSessionEvent(@NonNull SessionEvent event) {
        loadRewards();
    }
}
