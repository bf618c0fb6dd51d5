/*
 * Subscribe hook that shows a blocking progress dialog on the reward list when a redemption
 * starts; RedeemObserver dismisses it when the redemption ends.
 */
package presenter;

import android.app.ProgressDialog;

import app.reward.ui.RewardListFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import my.com.tordenor.R;

/**
 * Shows a progress dialog while a typed code is being redeemed.
 */
public final class RedeemSuccessHandler implements Consumer<Disposable> {
    private final RedeemPresenter presenter;

    public RedeemSuccessHandler(RedeemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        RewardListFragment view = presenter.view;
        // The dialog is built once and kept on the fragment, so later redemptions reuse it;
        // setCancelable(false) keeps back presses from closing it early.
        if (view.progressDialog == null) {
            view.progressDialog = new ProgressDialog(view.requireContext());
            view.progressDialog.setCancelable(false);
            view.progressDialog.setMessage(view.getString(R.string.loyalty_reward_catalogue_redemptionInProgress));
        }
        view.progressDialog.show();
    }
}
