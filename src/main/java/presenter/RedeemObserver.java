package presenter;

import android.widget.Toast;

import app.reward.ui.RewardListFragment;
import io.reactivex.observers.DisposableCompletableObserver;
import my.com.tordenor.R;

/**
 * Ends a typed-code redemption: on success the code is cleared and the list reloaded with the new
 * reward; on failure the server's message is shown.
 */
public final class RedeemObserver extends DisposableCompletableObserver {
    private final RedeemPresenter presenter;

    public RedeemObserver(RedeemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // view is final and not checked here, so these callbacks must not run after the fragment
        // is detached; requireContext() throws then.
        RewardListFragment view = presenter.view;
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
        // The typed code is cleared before the list reloads with the new reward.
        view.redemptionCodeInput.setText(null);
        Toast.makeText(view.requireContext(), R.string.loyalty_reward_catalogue_redemptionSuccess_title,
            Toast.LENGTH_SHORT).show();
        view.loadRewards();
    }

    @Override
    public void onError(Throwable e) {
        RewardListFragment view = presenter.view;
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
        Toast.makeText(view.requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
