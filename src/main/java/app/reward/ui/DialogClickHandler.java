/*
 * Dialog button handler that redeems the fragment's current catalogue for the signed-in member
 * through its redemption presenter.
 */
package app.reward.ui;

import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final RewardCatalogueContentFragment fragment;

    public DialogClickHandler(RewardCatalogueContentFragment rewardCatalogueContentFragment) {
        this.fragment = rewardCatalogueContentFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        RewardCatalogueContentFragment rewardCatalogueContentFragment = this.fragment;
        // The click does nothing when no catalogue is set, so the dialog can be dismissed without
        // starting a redemption.
        if (rewardCatalogueContentFragment.catalogue == null) {
            return;
        }
        String memberId = rewardCatalogueContentFragment.getLoyaltyState().getMemberId();
        rewardCatalogueContentFragment.redemptionPresenter.redeem(memberId, rewardCatalogueContentFragment.catalogue.id);
    }
}
