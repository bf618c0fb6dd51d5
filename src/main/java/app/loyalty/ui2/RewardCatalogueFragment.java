/*
 * Screen that stacks a news carousel above the reward catalogue. onCreateView inflates a layout
 * with two frame containers. onViewCreated fills each container with a child fragment: a carousel
 * for the "_rewardCatalogue" tag and a catalogue in vertical grid mode with point indicators. Both
 * use their own child fragment transactions.
 */
package app.loyalty.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.loyalty.ui.BaseLoyaltyFragment;


import my.com.tordenor.R;

import news.model.NewsCarouselConfig;
import news.model.NewsSource;
import news.model.NewsTag;

import rewarddata.CatalogueConfig;

/**
 * Reward catalogue with a news carousel shown above it.
 */
public class RewardCatalogueFragment extends BaseLoyaltyFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tordenor_reward_catalogue_listing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The same "_rewardCatalogue" string serves as the tag value and its display name, so the
        // carousel shows only news with that tag.
        NewsCarouselConfig newsCarouselConfig = new NewsCarouselConfig(NewsSource.NEWS_TAG, new NewsTag(
                "_rewardCatalogue", "_rewardCatalogue"), 4000, 0, 0.3f);
        // replace rather than add, so a recreated view swaps the carousel instead of stacking a
        // second one in the frame.
        getChildFragmentManager().beginTransaction()
                                 .replace(R.id.vNewsCarouselFrameLayout, NewsCarouselFragment.newInstance(newsCarouselConfig))
                                 .commit();

        // Vertical grid with point-style indicators. The remaining arguments are passed to
        // CatalogueConfig positionally.
        CatalogueConfig catalogueConfig = new CatalogueConfig(
                CatalogueConfig.LayoutOrientation.VERTICAL,
                CatalogueConfig.LayoutMode.GRID,
                CatalogueConfig.IndicatorStyle.POINT,
                null,
                true,
                false,
                1.f
        );

        // Uses the catalogue fragment's own newInstance, which takes the config built just above.
        getChildFragmentManager().beginTransaction()
                                 .replace(R.id.vRewardCatalogueFrameLayout, app.reward.ui.RewardCatalogueFragment.newInstance(catalogueConfig))
                                 .commit();
    }
}
