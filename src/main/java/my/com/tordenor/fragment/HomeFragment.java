/*
 * Drives the loyalty home screen: a membership card, a points-information dialog, a reward-voucher
 * label and several news carousels. onAttach builds the presenters and the activity-scoped view
 * model, and onViewCreated then binds the views, wires the click and refresh listeners and starts
 * the card, voucher and news loads. The presenters report back through the view-interface methods
 * here, such as showUserProfile, showMemberCardError, showPointExpiry and onItems. Most of those
 * methods switch a group of content, loading and retry views so that one of them is visible. Loads
 * run only when eventBus.session is set, since its token is passed to each presenter. onDetach
 * disposes the presenters, so onAttach must run again before a new view uses them.
 */
package my.com.tordenor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import login.verification.AccountRequest;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.analytics2.Analytics;

import cardapi.CardApi;

import errors.AuthRequiredException;

import app.loyalty.ui.BaseLoyaltyFragment;

import callbacks.HomeCallbacks;
import callbacks.ScanCallbacks;

import app.presenters.CardPresenter;

import app.cards.mapping.ApiSource;
import app.cards.mapping.ItemListMapper;

import views.CardView2;

import presenter.CataloguePresenter;

import com.google.android.material.card.MaterialCardView;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.point.presentation.activity.PointHistoryActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.schedulers.Schedulers;

import feedback.FeedbackView;

import app.analytics.AmountFormatter;

import app.loyalty.ui2.HomeViewSwitchListener;
import app.loyalty.ui2.HomeViewToggleListener;
import app.loyalty.ui2.NewsCarouselFragment;

import app.notification.callback.ItemsObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import api3.ServiceLocator;

import app.publicmessage.PublicMessageApi;

import my.com.tordenor.R;
import my.com.tordenor.activity.MemberUpgradeActivity;

import app.news2.LoadingStateConsumer;

import app.news2.NewsSectionsObserver;

import news.model.NewsCarouselConfig;
import app.news2.NewsTagMasterPresenter;
import models.NewsTagRepository;
import newsfeed.NewsLoaderRegistry;
import news.model.NewsSource;

import views.NewsTagView;

import observers.HomeObserver;


import app.points.PointExpiry;
import loyalty.Repository;
import app.points.Injector;

import io.reactivex.Scheduler;



import catalogue.CatalogueItem;
import loyalty.ClientProvider;
import loyalty.RewardRepository;

import rewardvoucher.RewardVoucherConsumer;
import rewardvoucher.RewardVoucherObserver;
import rewardvoucher.RewardVoucherPresenter;


import events.SessionEvent;

import app.loyalty.auth.TokenRequestSubscription;

import app.loyalty.store.ErrorFallback;

import viewmodel.HomeViewModel;

/**
 * Implements the view interfaces that the presenters built in onAttach receive as their view, so
 * each presenter result ends in one of the overriding methods below.
 */
public class HomeFragment extends BaseLoyaltyFragment
        implements FeedbackView, NewsTagView, ItemsObserver, CardView2 {

    /**
     * Serves two roles: the index of the first list entry and a zero amount. In showPointExpiry
     * both uses meet, since an entry at index 0 whose amount equals 0 and whose date is null hides
     * the details.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Pull-to-refresh for the membership card only. The news and voucher sections are not reloaded
     * by a swipe.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    // news (by tag)
    public ContentLoadingProgressBar newsTagLoadingIcon;
    public AlertView newsTagAlertView;
    public LinearLayout dynamicNewsContainer;

    // membership card (and point)
    public MaterialCardView membershipCardContainer;
    /**
     * Shown by showMemberCardLoading and hidden again by the success, error and logged-out paths
     * through hideMemberCardLoading.
     */
    public ContentLoadingProgressBar memberCardLoadingIcon;
    public AlertView membershipCardAlertView;

    /**
     * Shown only when showUserProfile sees the no-card account type, and hidden for every other
     * type.
     */
    public Button upgradeTierButton;

    /**
     * Toggled opposite to membershipCardLoginContent: showNotLoggedInCard shows this one, and
     * showUserProfile shows the other.
     */
    public LinearLayout membershipCardNotLoginContent;

    public LinearLayout membershipCardLoginContent;
    public TextView membershipCardUsername;
    public TextView membershipCardUsernameRetryAction;
    public ContentLoadingProgressBar membershipCardUsernameLoadingIcon;

    public LinearLayout membershipCardPointInfoContent;
    public TextView membershipCardCurrentPointsAmount;
    public TextView membershipCardMoreInfo;
    /**
     * Set once in onViewCreated from the current hour and not refreshed while the view lives.
     */
    public TextView membershipCardGreetingLabel;

    // point information dialog
    public View pointInfoDialogView;
    /**
     * This and the fields below belong to the separately inflated points dialog, not to the
     * fragment layout. They are null until onViewCreated has inflated that dialog.
     */
    public TextView earnPointDesc;
    public TextView earnPointDescRetryAction;
    public ContentLoadingProgressBar earnPointDescLoadingIcon;
    public ContentLoadingProgressBar getRewardLabelLoadingIcon;
    public TextView getRewardLabel;
    public TextView pointAmountAndDateExpiryDesc;
    public TextView pointAmountAndDateExpiryDescRetryAction;
    /**
     * Paired with pointAmountAndDateExpiryDesc and its retry action: showPointsInfoLoading,
     * showPointsInfoRetry, showPointExpiry and hidePointsInfoDetails each set all three together.
     */
    public ContentLoadingProgressBar pointAmountAndDateExpiryDescLoadingIcon;

    /**
     * Obtained from the activity's ViewModelProvider in onAttach, so it is shared with the host
     * activity rather than owned by this fragment.
     */
    public HomeViewModel homeViewModel;

    public CataloguePresenter pointsPresenter;
    public TokenRequestSubscription membershipPresenter;
    public CardPresenter pointsInfoPresenter;
    /**
     * The four presenters above are recreated on each onAttach and disposed in onDetach.
     */
    public RewardVoucherPresenter rewardVoucherPresenter;

    public HomeCallbacks cardActionListener;
    /**
     * Assigned only when the host context implements ScanCallbacks. showUserProfile calls it
     * without a check, so a profile must not be shown under a host that lacks it.
     */
    public ScanCallbacks cardDisplayListener;

    /**
     * Holds the last profile passed to showUserProfile. While it is null, onViewCreated starts
     * from the logged-out card.
     */
    public AccountRequest.UserProfile membershipCard;

    public ImageView luckyDrawImage;

    public final HashMap<String, View> viewsById = new HashMap<>();

    /**
     * Built in onAttach around the shared "_home" NewsTagRepository. Used by loadNewsTags.
     */
    public NewsTagMasterPresenter newsTagPresenter;

    /**
     * Requests point transactions with the current session token. It does nothing when there is no
     * session or pointsInfoPresenter is not yet built. Called from the More Info click and from
     * the points retry action.
     */
    public static void loadPointsInfo(HomeFragment fragment) {
        final SessionEvent session = fragment.eventBus.session;
        if (session != null) {
            final CardPresenter presenter = fragment.pointsInfoPresenter;
            if (presenter != null) {
                presenter.loadTransactions(session.getToken());
            }
        }
    }

    /**
     * Replaces the card with the alert view and picks its action from the error type.
     * AuthRequiredException offers sign-in, which makes the same Analytics.noOpListener.onInit
     * call as the login button. Any other error offers retry through loadMembershipCard, and a
     * repeated failure arrives back here.
     */
    @Override
    public final void showMemberCardError(Throwable error) {
        hideMemberCardLoading();

        if (membershipCardContainer != null) {
            membershipCardContainer.setVisibility(View.GONE);
        }
        if (membershipCardAlertView != null) {
            membershipCardAlertView.setVisibility(View.VISIBLE);
        }
        if (error instanceof AuthRequiredException) {
            if (membershipCardAlertView != null) {
                membershipCardAlertView.show(
                        error.getMessage(),
                        getString(R.string.general_signIn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Analytics.noOpListener.onInit(requireContext());
                            }
                        });
            }
        } else {
            if (membershipCardAlertView != null) {
                membershipCardAlertView.show(
                        error.getMessage(),
                        getString(R.string.general_retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadMembershipCard();
                            }
                        });
            }
        }
    }

    @Override
    public final void showRetryState() {
        showPointsInfoRetry();
    }

    /**
     * Depends on onAttach having set homeViewModel and the presenters, because both are used
     * without construction here. The card views are all bound before loadMembershipCard runs, so
     * presenter callbacks find them set.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        swipeRefreshLayout = view.findViewById(R.id.vHomeSwipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(requireContext().getColor(R.color.colorPrimary));
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Clears the membership presenter's cache before reloading the card.
                            // The refresh spinner is stopped straight away, not when the load
                            // finishes.
                            membershipPresenter.clearCache();
                            loadMembershipCard();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }

        LinearLayout bannerNewsContainer = view.findViewById(R.id.vHomeBannerNewsContainer);

        newsTagLoadingIcon = view.findViewById(R.id.vNewsTagLoadingIcon);
        newsTagAlertView = view.findViewById(R.id.vNewsTagAlertView);
        dynamicNewsContainer = view.findViewById(R.id.vDynamicNewsContainer);

        // The observer is tied to the view lifecycle owner, so observation ends with this view and
        // a recreated view registers afresh.
        homeViewModel.pointsInfo.observe(getViewLifecycleOwner(), new HomeObserver(this, 9));

        // membership card
        membershipCardContainer = view.findViewById(R.id.vHomeMembershipCardContainer);
        memberCardLoadingIcon = view.findViewById(R.id.vHomeMemberCardLoadingIcon);
        membershipCardAlertView = view.findViewById(R.id.vHomeMembershipCardAlertView);

        membershipCardNotLoginContent = view.findViewById(R.id.vHomeMembershipCardNotLoginContent);

        Button loginButton = view.findViewById(R.id.vLoginButton);
        if (loginButton != null) {
            loginButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same sign-in call as the alert action in showMemberCardError.
                            Analytics.noOpListener.onInit(requireContext());
                        }
                    });
        }

        upgradeTierButton = view.findViewById(R.id.vUpgradeTierButton);
        upgradeTierButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(requireContext(), MemberUpgradeActivity.class);
                        startActivity(intent);
                    }
                });

        // At this point membershipCardLoginContent has not yet been looked up for this view, so
        // this call affects only the fields that are already bound.
        if (membershipCard == null) {
            showNotLoggedInCard();
        }

        membershipCardLoginContent = view.findViewById(R.id.vHomeMembershipCardLoginContent);
        membershipCardUsername = view.findViewById(R.id.vHomeMembershipCardUsername);
        membershipCardUsernameRetryAction =
                view.findViewById(R.id.vHomeMembershipCardUsernameRetryAction);
        membershipCardUsernameLoadingIcon =
                view.findViewById(R.id.vHomeMembershipCardUsernameLoadingIcon);

        membershipCardPointInfoContent =
                view.findViewById(R.id.vHomeMembershipCardPointInfoContent);
        membershipCardCurrentPointsAmount =
                view.findViewById(R.id.vHomeMembershipCardCurrentPointsAmount);
        membershipCardMoreInfo = view.findViewById(R.id.vHomeMembershipCardMoreInfo);
        membershipCardGreetingLabel = view.findViewById(R.id.vHomeMembershipCardGreetingLabel);

        // Picks the greeting from the 24-hour clock: 6 to 11 is morning, 12 to 16 is afternoon, 17
        // to 21 is evening, and anything else, such as hour 22 or hour 5, falls to the generic
        // welcome.
        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (membershipCardGreetingLabel != null) {
            if (hour >= 6 && hour < 12) {
                membershipCardGreetingLabel.setText(R.string.membershipCard_label_greeting_morning);
            } else if (hour >= 12 && hour < 17) {
                membershipCardGreetingLabel.setText(
                        R.string.membershipCard_label_greeting_afternoon);
            } else if (hour >= 17 && hour < 22) {
                membershipCardGreetingLabel.setText(
                        R.string.membershipCard_label_greeting_evening);
            } else {
                membershipCardGreetingLabel.setText(R.string.membershipCard_label_greeting_welcome);
            }
        }

        // point information dialog
        pointInfoDialogView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_point_information, null, false);
        earnPointDesc = pointInfoDialogView.findViewById(R.id.vEarnPointDesc);
        earnPointDescRetryAction = pointInfoDialogView.findViewById(R.id.vEarnPointDescRetryAction);
        earnPointDescLoadingIcon =
                pointInfoDialogView.findViewById(R.id.vEarnPointDescLoadingIcon);
        getRewardLabelLoadingIcon =
                pointInfoDialogView.findViewById(R.id.vGetRewardLabelLoadingIcon);
        getRewardLabel = pointInfoDialogView.findViewById(R.id.vGetRewardLabel);
        pointAmountAndDateExpiryDesc =
                pointInfoDialogView.findViewById(R.id.vPointAmountAndDateExpiryDesc);
        pointAmountAndDateExpiryDescRetryAction =
                pointInfoDialogView.findViewById(R.id.vPointAmountAndDateExpiryDescRetryAction);
        pointAmountAndDateExpiryDescLoadingIcon =
                pointInfoDialogView.findViewById(R.id.vPointAmountAndDateExpiryDescLoadingIcon);

        final LinearLayout getRewardActionContainer =
                pointInfoDialogView.findViewById(R.id.vGetRewardActionContainer);
        if (getRewardActionContainer != null) {
            getRewardActionContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cardActionListener != null) {
                                cardActionListener.openVoucherCatalogue();
                            }
                        }
                    });
        }

        final LinearLayout viewPointsTransactionActionContainer =
                pointInfoDialogView.findViewById(R.id.vViewPointsTransactionActionContainer);
        if (viewPointsTransactionActionContainer != null) {
            viewPointsTransactionActionContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(
                                    new Intent(requireContext(), PointHistoryActivity.class));
                        }
                    });
        }

        // A theme override of 0 keeps the theme taken from the context. The dialog is built once
        // per view and reused on every More Info click. The Close button has no listener, so it
        // only dismisses.
        final MaterialAlertDialogBuilder pointInfoDialogBuilder =
                new MaterialAlertDialogBuilder(view.getContext(), 0);
        pointInfoDialogBuilder.setView(pointInfoDialogView);
        pointInfoDialogBuilder.setNegativeButton(R.string.general_close, null);
        final AlertDialog dialog = pointInfoDialogBuilder.create();
        if (membershipCardMoreInfo != null) {
            membershipCardMoreInfo.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts a fresh catalogue load, which fills the reward label through
                            // onItems or onError, and a points-expiry load before showing the
                            // dialog. The dialog opens at once, and its rows update as those
                            // callbacks arrive.
                            SessionEvent session = eventBus.session;
                            if (session != null && pointsPresenter != null) {
                                pointsPresenter.loadCatalogueItems(session.getToken());
                            }
                            loadPointsInfo(HomeFragment.this);
                            dialog.show();
                        }
                    });
        }

        luckyDrawImage = view.findViewById(R.id.vHomeLuckyDraw);

        // Runs after all card and dialog views are bound, since showUserProfile writes into both.
        loadMembershipCard();

        //
        // request (loyalty) voucher rewards
        //
        final RewardVoucherPresenter voucherPresenter = rewardVoucherPresenter;
        if (voucherPresenter != null) {
            final CompositeDisposable disposables = voucherPresenter.disposables;
            final ApiSource source = (ApiSource) voucherPresenter.source;
            final Single rewards = source.api.fetchRewards();
            final ItemListMapper mapper = new ItemListMapper(source);
            final Single mapped = rewards.flatMap(mapper);
            final ErrorFallback listFactory = new ErrorFallback();
            final Single single =
                    mapped.onErrorResumeNext(listFactory).subscribeOn(Schedulers.io());
            final RewardVoucherConsumer consumer = new RewardVoucherConsumer(voucherPresenter);
            final Scheduler mainThread = AndroidSchedulers.mainThread();
            final RewardVoucherObserver observer = new RewardVoucherObserver(voucherPresenter);
            Objects.requireNonNull(observer, "observer is null");
            // subscribe with results delivered on the main thread
            try {
                final Single observeOnObserver =
                        single.doOnSubscribe(consumer).observeOn(mainThread);
                Objects.requireNonNull(observeOnObserver, "observer is null");
                // A NullPointerException is rethrown as is. Exceptions.throwIfFatal rethrows fatal
                // errors, and any other failure is wrapped in a NullPointerException whose cause
                // is the original.
                try {
                    observeOnObserver.subscribe(observer);
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    final NullPointerException npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
            }
            // Registering the observer with the presenter's CompositeDisposable lets the
            // presenter's dispose in onDetach reach this subscription.
            disposables.add(observer);
        }

        //
        // news (dynamically loaded using tags)
        //
        loadNewsTags();

        //
        // news (sticky banner)
        //
        final NewsCarouselConfig.Builder builder = new NewsCarouselConfig.Builder();
        final NewsCarouselConfig bannerConfig = builder.build();
        // The banner uses the news-package carousel, with its config passed by hand in a Bundle.
        // The other two use NewsCarouselFragment.newInstance.
        final Fragment bannerFragment = new news.NewsCarouselFragment();
        final Bundle bannerArguments = new Bundle();
        bannerArguments.putParcelable("arg_ncc", bannerConfig);
        bannerFragment.setArguments(bannerArguments);
        // Each carousel goes into the child fragment manager, so it is tied to this fragment.
        // replace swaps out any fragment already in that container, which covers the view being
        // recreated.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.vHomeBannerNewsContainer, bannerFragment)
                .commit();

        //
        // news (secondary news source)
        //
        builder.source(NewsSource.SECONDARY_SOURCE);
        builder.scale(0.3f);
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.vHomeSecondaryNewsContainer,
                        NewsCarouselFragment.newInstance(builder.build()))
                .commit();

        //
        // news (tertiary news source)
        //
        builder.source(NewsSource.TERTIARY_SOURCE);
        builder.scale(0.3f);
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.vHomeTertiaryNewsContainer,
                        NewsCarouselFragment.newInstance(builder.build()))
                .commit();
    }

    /**
     * Keeps the host as a callback target only for the interfaces it implements, then builds a new
     * set of presenters for this attach. The news loader is the exception: it comes from a shared
     * registry and survives across attaches.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeCallbacks) {
            cardActionListener = (HomeCallbacks) context;
        }
        if (context instanceof ScanCallbacks) {
            cardDisplayListener = (ScanCallbacks) context;
        }

        final RewardRepository rewardRepository = ClientProvider.getRepository();
        // Passes this fragment as the presenter's view, so its results come back through onItems,
        // onError and onComplete.
        pointsPresenter = new CataloguePresenter(null, null, this, rewardRepository);

        // TokenRequestSubscription
        final login.verification.ServiceLocator authSession = login.verification.ServiceLocator.getInstance();
        membershipPresenter = new TokenRequestSubscription(authSession, this);

        final Repository repository = Injector.provide();
        pointsInfoPresenter = new CardPresenter(repository, this);

        final CardApi cardApi = ServiceLocator.getInstance().buildService().create(CardApi.class);
        final ApiSource source = new ApiSource(cardApi);
        rewardVoucherPresenter = new RewardVoucherPresenter(source, this);

        // NewsTagMasterPresenter
        NewsTagRepository newsLoader;
        // The lock on the registry class makes the lookup and lazy creation under "_home" atomic,
        // so concurrent callers end up with the same NewsTagRepository instance.
        synchronized (NewsLoaderRegistry.class) {
            final HashMap<String, NewsTagRepository> loaders = NewsLoaderRegistry.loaders;
            newsLoader = loaders.get("_home");
            if (newsLoader == null) {
                final PublicMessageApi newsService =
                        ServiceLocator.getInstance().buildService().create(PublicMessageApi.class);
                newsLoader = new NewsTagRepository(newsService);
                loaders.put("_home", newsLoader);
            }
        }
        newsTagPresenter = new NewsTagMasterPresenter(this, newsLoader);

        // view models
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, as the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public final void onDetach() {
        // Disposes pointsPresenter, membershipPresenter, pointsInfoPresenter and
        // rewardVoucherPresenter. A new set is created by the next onAttach.
        super.onDetach();
        if (pointsPresenter != null) {
            pointsPresenter.dispose();
        }
        if (membershipPresenter != null) {
            membershipPresenter.dispose();
        }
        if (pointsInfoPresenter != null) {
            pointsInfoPresenter.dispose();
        }
        if (rewardVoucherPresenter != null) {
            rewardVoucherPresenter.dispose();
        }
    }

    @Override
    public final void onSessionEvent(SessionEvent session) {
        if (session == null) {
            hideMemberCardLoading();
            hideMembershipCardAlert();
            showNotLoggedInCard();
        } else {
            loadMembershipCard();
        }
    }

    @Override
    public final void showPointExpiry(PointExpiry pointsInfo) {

        if (pointsInfo.entries == null) {
            showPointsInfoRetry();
            return;
        }

        if (pointsInfo.entries.isEmpty()) {
            hidePointsInfoDetails();
        } else {
            if (pointsInfo.entries.get(DEFAULT_VALUE) == null) {
                showPointsInfoRetry();
                return;
            }
            if (pointAmountAndDateExpiryDesc != null) {
                pointAmountAndDateExpiryDesc.setVisibility(View.VISIBLE);
            }
            if (pointAmountAndDateExpiryDescRetryAction != null) {
                pointAmountAndDateExpiryDescRetryAction.setVisibility(View.GONE);
            }
            if (pointAmountAndDateExpiryDescLoadingIcon != null) {
                pointAmountAndDateExpiryDescLoadingIcon.setVisibility(View.GONE);
            }

            // Copies the entries into a list that the steps below read from.
            final ArrayList<PointExpiry.Entry> pointEntries =
                    new ArrayList<>(pointsInfo.entries);

            if (pointEntries.get(DEFAULT_VALUE).expiryDate == null
                    && pointEntries.get(DEFAULT_VALUE).amount == DEFAULT_VALUE) {
                hidePointsInfoDetails();
                return;
            }

            final String pointExpiryAmount =
                    AmountFormatter.format(pointEntries.get(DEFAULT_VALUE).amount);
            if (pointEntries.get(DEFAULT_VALUE).expiryDate == null) {
                if (pointAmountAndDateExpiryDesc != null) {
                    pointAmountAndDateExpiryDesc.setText(
                            String.format(
                                    getString(
                                            R.string
                                                    .home_pointsInfoDialog_desc_pointAmountAndDateExpiry),
                                    pointExpiryAmount,
                                    "-"));
                }
            } else {
                final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                final String pointExpiryDate =
                        sdf.format(pointEntries.get(DEFAULT_VALUE).expiryDate);
                if (pointAmountAndDateExpiryDesc != null) {
                    pointAmountAndDateExpiryDesc.setText(
                            String.format(
                                    getString(
                                            R.string
                                                    .home_pointsInfoDialog_desc_pointAmountAndDateExpiry),
                                    pointExpiryAmount,
                                    pointExpiryDate));
                }
            }
        }
    }

    /**
     * Hides the text, retry and loading views of the expiry row all at once, leaving none of them
     * visible.
     */
    public final void hidePointsInfoDetails() {
        if (pointAmountAndDateExpiryDesc != null) {
            pointAmountAndDateExpiryDesc.setVisibility(View.GONE);
        }
        if (pointAmountAndDateExpiryDescRetryAction != null) {
            pointAmountAndDateExpiryDescRetryAction.setVisibility(View.GONE);
        }
        if (pointAmountAndDateExpiryDescLoadingIcon != null) {
            pointAmountAndDateExpiryDescLoadingIcon.setVisibility(View.GONE);
        }
    }

    public final void hideMemberCardLoading() {
        if (memberCardLoadingIcon != null) {
            memberCardLoadingIcon.setVisibility(View.GONE);
        }
    }

    public final void hideMembershipCardAlert() {
        if (membershipCardAlertView != null) {
            membershipCardAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (getRewardLabelLoadingIcon != null) {
            getRewardLabelLoadingIcon.setVisibility(View.GONE);
        }
        if (getRewardLabel != null) {
            getRewardLabel.setVisibility(View.VISIBLE);
            getRewardLabel.setText(getString(R.string.home_pointsInfoDialog_label_getEmptyRewardVoucher));
        }
    }

    @Override
    public final void onComplete() {
        if (getRewardLabelLoadingIcon != null) {
            getRewardLabelLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (getRewardLabel != null) {
            getRewardLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onItems(List<CatalogueItem> items) {
        if (getRewardLabelLoadingIcon != null) {
            getRewardLabelLoadingIcon.setVisibility(View.GONE);
        }
        if (!items.isEmpty() && items.get(DEFAULT_VALUE).voucherValue != 0) {
            if (getRewardLabel != null) {
                getRewardLabel.setVisibility(View.VISIBLE);
                getRewardLabel.setText(
                        getString(
                                R.string.home_pointsInfoDialog_label_getRewardVoucher,
                                String.valueOf(items.get(DEFAULT_VALUE).voucherValue)));
            }
        } else {
            if (getRewardLabel != null) {
                getRewardLabel.setVisibility(View.VISIBLE);
                getRewardLabel.setText(getString(R.string.home_pointsInfoDialog_label_getEmptyRewardVoucher));
            }
        }
    }

    @Override
    public final void showUserProfile(AccountRequest.UserProfile userProfile) {
        hideMemberCardLoading();
        hideMembershipCardAlert();

        if (membershipCardContainer != null) {
            membershipCardContainer.setVisibility(View.VISIBLE);
        }
        if (membershipCardNotLoginContent != null) {
            membershipCardNotLoginContent.setVisibility(View.GONE);
        }
        if (membershipCardLoginContent != null) {
            membershipCardLoginContent.setVisibility(View.VISIBLE);
        }
        // The account-type match ignores case: an account without a card gets the upgrade button
        // in place of the points block.
        if ("loyalty (no card)".equalsIgnoreCase(userProfile.accountType)) {
            membershipCardPointInfoContent.setVisibility(View.GONE);
            upgradeTierButton.setVisibility(View.VISIBLE);
        } else {
            membershipCardPointInfoContent.setVisibility(View.VISIBLE);
            upgradeTierButton.setVisibility(View.GONE);
        }

        membershipCard = userProfile;
        // Stores the profile before notifying the host, so membershipCard is already set if the
        // host reacts by calling back into this fragment.
        cardDisplayListener.updateMembership(userProfile);

        // When both names are empty or null, the name gives way to a retry action. Otherwise the
        // two names are joined with one space.
        if (TextUtils.isEmpty(userProfile.lastName) && TextUtils.isEmpty(userProfile.firstName)) {
            if (membershipCardUsername != null) {
                membershipCardUsername.setVisibility(View.GONE);
            }
            if (membershipCardUsernameLoadingIcon != null) {
                membershipCardUsernameLoadingIcon.setVisibility(View.GONE);
            }
            if (membershipCardUsernameRetryAction != null) {
                membershipCardUsernameRetryAction.setVisibility(View.VISIBLE);
                membershipCardUsernameRetryAction.setOnClickListener(
                        new HomeViewToggleListener(HomeFragment.this));
            }
        } else {
            if (membershipCardUsername != null) {
                membershipCardUsername.setVisibility(View.VISIBLE);
            }
            if (membershipCardUsernameLoadingIcon != null) {
                membershipCardUsernameLoadingIcon.setVisibility(View.GONE);
            }
            if (membershipCardUsernameRetryAction != null) {
                membershipCardUsernameRetryAction.setVisibility(View.GONE);
            }

            final String username = userProfile.firstName + " " + userProfile.lastName;
            if (membershipCardUsername != null) {
                membershipCardUsername.setText(username);
            }
        }

        if (membershipCardCurrentPointsAmount != null) {
            membershipCardCurrentPointsAmount.setVisibility(View.VISIBLE);
            membershipCardCurrentPointsAmount.setText(
                    String.format(
                            getString(R.string.home_membershipCard_amount_currentPoints),
                            AmountFormatter.format(userProfile.currentPoint)));
        }

        // A missing earn value or limit shows the retry action. When either value is 0, the
        // description is hidden with no retry. Only when both are non-zero, for example 2 and 10,
        // are they written into the subtitle as "2" and "10".
        if (userProfile.earnPoints == null || userProfile.earnPointsLimit == null) {
            if (earnPointDesc != null) {
                earnPointDesc.setVisibility(View.GONE);
            }
            if (earnPointDescLoadingIcon != null) {
                earnPointDescLoadingIcon.setVisibility(View.GONE);
            }
            if (earnPointDescRetryAction != null) {
                earnPointDescRetryAction.setVisibility(View.VISIBLE);
                earnPointDescRetryAction.setOnClickListener(
                        new HomeViewSwitchListener(HomeFragment.this));
            }
        } else {
            if (earnPointDesc != null) {
                earnPointDesc.setVisibility(View.VISIBLE);
            }
            if (earnPointDescRetryAction != null) {
                earnPointDescRetryAction.setVisibility(View.GONE);
            }
            if (earnPointDescLoadingIcon != null) {
                earnPointDescLoadingIcon.setVisibility(View.GONE);
            }
            if (userProfile.earnPoints.intValue() == DEFAULT_VALUE
                    || userProfile.earnPointsLimit.intValue() == DEFAULT_VALUE) {
                if (earnPointDesc != null) {
                    earnPointDesc.setVisibility(View.GONE);
                }
            } else {
                if (earnPointDesc != null) {
                    earnPointDesc.setText(
                            getString(
                                    R.string.home_pointsInfoDialog_subtitle_earnPoint,
                                    String.valueOf(userProfile.earnPoints.intValue()),
                                    String.valueOf(userProfile.earnPointsLimit.intValue())));
                }
            }
        }
    }

    /**
     * Without a session the card falls back to the logged-out state. With one, the presenter
     * fetches with the session's token and answers through showUserProfile or showMemberCardError.
     */
    public final void loadMembershipCard() {
        final SessionEvent session = eventBus.session;
        if (session == null) {
            showNotLoggedInCard();
        } else {
            if (membershipPresenter != null) {
                membershipPresenter.fetchToken(session.getToken());
            }
        }
    }

    /**
     * Loads the tag master list the same way as the reward vouchers: repository.load on the io
     * scheduler, the loading consumer when the subscription starts, and results through
     * NewsSectionsObserver on the main thread. It returns early when onAttach has not yet built
     * the presenter.
     */
    public final void loadNewsTags() {
        final NewsTagMasterPresenter presenter = newsTagPresenter;
        if (presenter == null) {
            return;
        }
        // Records an analytics entry before the load is subscribed.
        Analytics.flushDeferred("NewsTagMasterPresenterImpl", "getNewsTagMaster() invoked");
        final CompositeDisposable disposables = presenter.disposables;
        final Single single = presenter.repository.load().subscribeOn(Schedulers.io());
        final LoadingStateConsumer consumer = new LoadingStateConsumer(presenter);
        final Scheduler mainThread = AndroidSchedulers.mainThread();
        final NewsSectionsObserver observer = new NewsSectionsObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        // subscribe with results delivered on the main thread
        try {
            final Single observeOnObserver =
                    single.doOnSubscribe(consumer).observeOn(mainThread);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                observeOnObserver.subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                final NullPointerException npe = new NullPointerException("subscribeActual failed");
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

    public final void hideLuckyDraw() {
        if (luckyDrawImage != null) {
            luckyDrawImage.setVisibility(View.GONE);
        }
    }

    /**
     * Only switches the card's two content blocks. Callers that may have left the loading icon or
     * alert visible must clear those first, as onSessionEvent does.
     */
    public final void showNotLoggedInCard() {
        if (membershipCardContainer != null) {
            membershipCardContainer.setVisibility(View.VISIBLE);
        }
        if (membershipCardNotLoginContent != null) {
            membershipCardNotLoginContent.setVisibility(View.VISIBLE);
        }
        if (membershipCardLoginContent != null) {
            membershipCardLoginContent.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showPointsInfoLoading() {
        if (pointAmountAndDateExpiryDescLoadingIcon != null) {
            pointAmountAndDateExpiryDescLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (pointAmountAndDateExpiryDesc != null) {
            pointAmountAndDateExpiryDesc.setVisibility(View.GONE);
        }
        if (pointAmountAndDateExpiryDescRetryAction != null) {
            pointAmountAndDateExpiryDescRetryAction.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the card and any alert while loading, so only the spinner remains. showUserProfile or
     * showMemberCardError then replaces it.
     */
    @Override
    public final void showMemberCardLoading() {
        if (memberCardLoadingIcon != null) {
            memberCardLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (membershipCardContainer != null) {
            membershipCardContainer.setVisibility(View.GONE);
        }

        hideMembershipCardAlert();
    }

    /**
     * A new click listener is attached on each call, replacing the previous one. A click switches
     * the row to its loading state at once, without waiting for showPointsInfoLoading, and then
     * requests the data again through loadPointsInfo.
     */
    public final void showPointsInfoRetry() {
        if (pointAmountAndDateExpiryDesc != null) {
            pointAmountAndDateExpiryDesc.setVisibility(View.GONE);
        }
        if (pointAmountAndDateExpiryDescLoadingIcon != null) {
            pointAmountAndDateExpiryDescLoadingIcon.setVisibility(View.GONE);
        }
        if (pointAmountAndDateExpiryDescRetryAction != null) {
            pointAmountAndDateExpiryDescRetryAction.setVisibility(View.VISIBLE);
            pointAmountAndDateExpiryDescRetryAction.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPointsInfo(HomeFragment.this);
                            if (pointAmountAndDateExpiryDescRetryAction != null) {
                                pointAmountAndDateExpiryDescRetryAction.setVisibility(View.GONE);
                            }
                            if (pointAmountAndDateExpiryDescLoadingIcon != null) {
                                pointAmountAndDateExpiryDescLoadingIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }
}
