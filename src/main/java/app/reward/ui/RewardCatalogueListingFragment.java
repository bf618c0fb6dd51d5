/*
 * Shows campaigns and catalogue items together in one vertical list through a ConcatAdapter, with
 * campaigns first and catalogue items after. Each load asks the presenter for both. Every success
 * or error callback increments loadCount, and errors are collected in a list. updateView treats a
 * count of 2 as both results having arrived: before that it keeps the spinner, and after that it
 * shows the first error with sign-in or retry, the no-content message when both adapters are
 * empty, or the list. Tapping a catalogue item opens its content screen.
 */
package app.reward.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.notification.callback.ItemsObserver;
import app.notification.callback.NotificationsObserver;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentActivity;

import errors.AuthRequiredException;
import events.SessionEvent;
import app.listener.ItemClickListener;
import presenter.CataloguePresenter;
import my.com.tordenor.R;
import reward.campaign.ui.CampaignAdapter;
import reward.campaign.ui.RewardCatalogueAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import catalogue.Campaign;
import app.reward.data.CampaignConfig;
import loyalty.CatalogueCache;
import rewarddata.CatalogueConfig;
import catalogue.CatalogueItem;

public class RewardCatalogueListingFragment extends BaseLoyaltyFragment implements NotificationsObserver, ItemsObserver {

    /**
     * Campaign filters read from "arcam" and sent with the campaigns request.
     */
    public CampaignConfig listingConfiguration;
    /**
     * Catalogue config read from "arcat" and given to the RewardCatalogueAdapter.
     */
    public CatalogueConfig campaignConfiguration;

    public CataloguePresenter presenter;

    public AlertView alertView;
    public ContentLoadingProgressBar loadingView;

    public RecyclerView catalogueList;

    /**
     * Holds the campaigns, shown first in the combined list.
     */
    public CampaignAdapter catalogueAdapter;
    /**
     * Holds the catalogue items, shown after the campaigns; tapping one opens the content screen.
     */
    public RewardCatalogueAdapter campaignAdapter;

    /**
     * To track viewing load status.
     */
    public final AtomicInteger loadCount = new AtomicInteger(0);

    /**
     * To track viewing load errors.
     */
    public final ArrayList<Throwable> errors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_reward_fragment_campaign_catalogue_listing, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter receives this fragment as both campaign and item observer, along with a
        // CatalogueCache created here.
        this.presenter = new CataloguePresenter(null, this, this, new CatalogueCache());

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration");
        }
        this.listingConfiguration = args.getParcelable("arcam");
        this.campaignConfiguration = args.getParcelable("arcat");

        if (this.listingConfiguration == null || this.campaignConfiguration == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration and rewardCampaignListingConfiguration");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.alertView = view.findViewById(R.id.vAlertView);
        this.loadingView = view.findViewById(R.id.vLoadingIcon);

        this.catalogueList = view.findViewById(R.id.vCampaignCatalogueList);

        catalogueList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        // The ConcatAdapter's item count is the sum of both adapters, which is what updateView's
        // empty check reads.
        catalogueList.setAdapter(new ConcatAdapter(
                catalogueAdapter = new CampaignAdapter(listingConfiguration),
                campaignAdapter = new RewardCatalogueAdapter(campaignConfiguration)
        ));
        campaignAdapter.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(CatalogueItem item) {
                RewardCatalogueContentActivity.launch(requireContext(), item);
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();

        loadCatalogues();
    }

    @Override
    public void onNotificationsLoaded(List<Campaign> campaigns) {
        // New campaigns replace the old ones, and null counts as empty; this counts as one of the
        // two expected results.
        this.catalogueAdapter.items.clear();
        if (campaigns != null) {
            this.catalogueAdapter.items.addAll(campaigns);
        }
        this.catalogueAdapter.notifyDataSetChanged();
        loadCount.incrementAndGet();
        updateView();
    }

    @Override
    public void onItems(List<CatalogueItem> items) {
        this.campaignAdapter.items.clear();
        if (items != null) {
            this.campaignAdapter.items.addAll(items);
        }
        this.campaignAdapter.notifyDataSetChanged();
        loadCount.incrementAndGet();
        updateView();
    }

    @Override
    public void onError(Throwable e) {
        // A failure also counts as a result, so a failed request still lets the count reach 2 and
        // stops the spinner. For example: campaigns succeed (count 1, spinner stays), items fail
        // (count 2), and updateView shows that error with a retry.
        errors.add(e);
        loadCount.incrementAndGet();
        updateView();
    }

    @Override
    public void onCampaignsError(Throwable e) {
        errors.add(e);
        loadCount.incrementAndGet();
        updateView();
    }

    /**
     * Loading and completion are handled through loadCount in updateView, so these presenter
     * signals do nothing here.
     */
    @Override
    public void onCampaignsLoading() {}

    @Override
    public void onComplete() {}

    /**
     * Reloads after a session change.
     */
    @Override
    public void onSessionEvent(SessionEvent event) {
        loadCatalogues();
    }

    public final void loadCatalogues() {
        // Without loyalty state nothing is requested; the count is set to 2 so updateView shows
        // the sign-in prompt.
        if (eventBus.session == null) {
            AuthRequiredException e = new AuthRequiredException();

            // Earlier errors are dropped so that errors.get(0) in updateView is this auth error.
            errors.clear();
            errors.add(e);
            loadCount.set(2);
            updateView();
            return;
        }

        // Resetting to 0 before the requests keeps the spinner until both new results have been
        // counted.
        loadCount.set(0);
        presenter.loadCampaigns(
                getLoyaltyState().getToken(),
                listingConfiguration.campaignStatusFilter,
                listingConfiguration.campaignStampType,
                listingConfiguration.campaignStatus
        );
        errors.clear();
        presenter.loadCatalogueItems(getLoyaltyState().getToken());
        // Shows the loading state right away unless the count has already reached 2.
        updateView();
    }

    public final void updateView() {
        // Still loading, both campaigns and catalogue items are needed
        if (loadCount.get() != 2) {
            catalogueList.setVisibility(View.GONE);
            loadingView.show();
            alertView.hide();
            return;
        }

        // Finish load process
        // Something bad happen :)
        if (errors.size() != 0) {
            catalogueList.setVisibility(View.VISIBLE);
            loadingView.hide();

            // sign-in required
            if (errors.get(0) instanceof AuthRequiredException) {
                alertView.showAction(errors.get(0).getMessage(), getString((R.string.general_signIn)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.noOpListener.startSignIn(RewardCatalogueListingFragment.this);
                    }
                });

            } else {
                alertView.showAction(errors.get(0).getMessage(), getString((R.string.general_retry)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCatalogues();
                    }
                });
            }

            // Finish load process
            // Loaded without errors
        } else {
            // when we get empty catalogue list
            // should show no active catalogue item, if not then we got the real data
            if (catalogueList.getAdapter().getItemCount() == 0) {
                alertView.showMessage(getString(R.string.loyalty_reward_noActiveContent));
                catalogueList.setVisibility(View.GONE);
                loadingView.hide();

            } else {
                catalogueList.setVisibility(View.VISIBLE);
                alertView.hide();
                loadingView.hide();
            }
        }
    }
}
