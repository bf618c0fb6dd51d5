/*
 * Shows a vertical list of campaigns filtered by a CampaignConfig passed in the fragment
 * arguments, with loading, error and empty states driven by presenter callbacks. onAttach builds
 * the presenter and reads the config. onViewCreated binds the views and the optional
 * swipe-to-refresh. onResume starts a load and installs a new adapter. loadCampaigns sends the
 * session token and three filters to the presenter, and onCampaignsLoading, onCampaignsError and
 * onNotificationsLoaded switch between spinner, alert and list. A session change triggers another
 * load.
 */
package app.reward.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.notification.callback.NotificationsObserver;

import com.obtevia.design.widget.alert.AlertView;

import java.util.List;

import errors.AuthRequiredException;
import events.SessionEvent;
import presenter.CataloguePresenter;
import my.com.tordenor.R;
import reward.campaign.ui.CampaignAdapter;
import catalogue.Campaign;
import app.reward.data.CampaignConfig;
import loyalty.CatalogueCache;
import loyalty.ClientProvider;

public class RewardCampaignListingFragment extends BaseLoyaltyFragment implements NotificationsObserver {

    /**
     * Read from the arguments in onAttach; its status filter, stamp type and status go both to the
     * presenter request and into the refresh cache key.
     */
    public CampaignConfig listingConfiguration;

    public CataloguePresenter presenter;

    public AlertView alertView;
    public ContentLoadingProgressBar loadingView;

    public RecyclerView campaignList;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CampaignAdapter campaignAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same flag is read again in onViewCreated to enable or disable the refresh gesture.
        if(Analytics.get(":loyalty:reward:campaignListingsSwipeToRefresh-enabled",false)) {
            return inflater.inflate(R.layout.loyalty_reward_fragment_campaign_listing, container, false);
        }

        return inflater.inflate(R.layout.loyalty_reward_fragment_campaign_listing_non_refreshable, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created on every attach and disposed in onDestroyView; the refresh handler later casts
        // its repository to CatalogueCache.
        this.presenter = new CataloguePresenter(null, this, null, ClientProvider.getRepository());

        // Missing arguments and a missing config both fail at once with the same exception, so the
        // fragment cannot run without a CampaignConfig under "ARG_CAMPAIGN_LISTING_CONFIGURATION".
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCampaignListingConfiguration");
        }
        this.listingConfiguration = args.getParcelable("ARG_CAMPAIGN_LISTING_CONFIGURATION");

        if (this.listingConfiguration == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCampaignListingConfiguration");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.swipeRefreshLayout = view.findViewById(R.id.vSwipeRefreshLayout);
        this.alertView = view.findViewById(R.id.vAlertView);
        this.loadingView = view.findViewById(R.id.vLoadingIcon);

        this.campaignList = view.findViewById(R.id.vCampaignList);

        campaignList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));

        // findViewById returns null when the inflated layout has no view with this id, and in that
        // case no refresh wiring happens.
        if(swipeRefreshLayout != null) {
            // swipe to refresh is behind a configuration flag
            if(Analytics.get(":loyalty:reward:campaignListingsSwipeToRefresh-enabled", false)) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh spinner is stopped at once; the reload itself reports back
                        // through the presenter callbacks instead.
                        swipeRefreshLayout.setRefreshing(false);

                        // Flush out cache for catalogues matching these filters
                        if(presenter != null) {
                            // Assumes the presenter's repository is a CatalogueCache. The key is
                            // built from the same three filters that loadCampaigns sends, so only
                            // the entry for this exact filter combination is cleared before the
                            // reload.
                            CatalogueCache cache = (CatalogueCache) presenter.repository;
                            String key = cache.buildKey(
                                    listingConfiguration.campaignStatusFilter,
                                    listingConfiguration.campaignStampType,
                                    listingConfiguration.campaignStatus);
                            cache.entries.put(key, null);

                            // Reload the campaigns
                            loadCampaigns();
                        }
                    }
                });
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads and then installs a new adapter built from the same config, with an
        // empty listener implementation.
        loadCampaigns();

        if (campaignList != null) {
            campaignList.setAdapter(campaignAdapter = new CampaignAdapter(listingConfiguration));
        }
        campaignAdapter.listener = new CampaignAdapter.CampaignActionListener() {};
    }

    @Override
    public void onCampaignsLoading() {
        // Loading state: the list is hidden, any earlier alert is cleared and the spinner is
        // shown.
        if (campaignList != null) { campaignList.setVisibility(View.GONE); }
        if (alertView != null) { alertView.hide(); }
        if (loadingView != null) { loadingView.show(); }
    }

    @Override
    public void onCampaignsError(Throwable e) {
        if (loadingView != null) { loadingView.hide(); }
        if (campaignList != null) { campaignList.setVisibility(View.GONE); }

        // On error the list is hidden and an alert takes its place; its single action depends on
        // the error type.
        if (alertView != null) {
            // sign-in required
            if (e instanceof AuthRequiredException) {
                alertView.showAction(e.getMessage(), getString((R.string.general_signIn)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.noOpListener.startSignIn(RewardCampaignListingFragment.this);
                    }
                });

            } else {
                alertView.showAction(e.getMessage(), getString((R.string.general_retry)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCampaigns();
                    }
                });
            }
        }
    }

    @Override
    public void onNotificationsLoaded(List<Campaign> campaigns) {
        if (loadingView != null) { loadingView.hide(); }
        if (alertView != null) { alertView.hide(); }
        if (campaignList != null) { campaignList.setVisibility(View.VISIBLE); }

        // Items are replaced, not appended, and a null list counts as empty. For example, a load
        // of 5 campaigns followed by a null result leaves 0 items and shows the no-content
        // message.
        campaignAdapter.items.clear();
        if (campaigns != null) {
            campaignAdapter.items.addAll(campaigns);
        }
        campaignAdapter.notifyDataSetChanged();
        // The alert was hidden above, so the empty message is shown in place of the empty list.
        if (campaignAdapter.getItemCount() == 0) {
            if (alertView != null) { alertView.showMessage(getString(R.string.loyalty_reward_campaign_noContent)); }
        }
    }

    /**
     * Reloads after a session change.
     */
    @Override
    public void onSessionEvent(SessionEvent event) {
        loadCampaigns();
    }

    public final void loadCampaigns() {
        // With no session nothing is requested; the auth error goes through the normal error path
        // and shows the sign-in action.
        if (eventBus.session == null) {
            onCampaignsError(new AuthRequiredException());
            return;
        }

        presenter.loadCampaigns(
                getLoyaltyState().getToken(),
                listingConfiguration.campaignStatusFilter,
                listingConfiguration.campaignStampType,
                listingConfiguration.campaignStatus
        );
    }
}
