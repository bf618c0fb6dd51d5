/*
 * Ties a retry button to the catalogue screen, so each tap runs its catalogue load again.
 */
package listener;

import android.view.View;

import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentV2Activity;

/**
 * Loads the catalogue item again after a failed load.
 */
public final class RetryListener implements View.OnClickListener {
    private final RewardCatalogueContentV2Activity activity;

    public RetryListener(RewardCatalogueContentV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The listener keeps no state, so every tap simply calls the screen's load again.
        activity.loadCatalogue();
    }
}
