/*
 * Ends a member upgrade request on MemberUpgradeActivity, undoing the loading state that
 * ShowUpgradeFormConsumer sets. Both outcomes hide the loading view and restore the content, form
 * and action views. Each then shows a dialog built on the activity's own dialogBuilder: success
 * offers a go-home button, and failure shows the error message with retry and dismiss buttons.
 */
package app.loyalty.auth;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import my.com.tordenor.R;
import my.com.tordenor.activity.MemberUpgradeActivity;
import app.ui.listener.UpgradeCancelListener;
import app.ui.listener.UpgradeSubmitListener;

public final class MemberUpgradeSuccessObserver extends io.reactivex.observers.DisposableCompletableObserver {

    public final MemberUpgradePresenter owner;

    public MemberUpgradeSuccessObserver(MemberUpgradePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.view != null) {
            MemberUpgradeActivity activity = (MemberUpgradeActivity) owner.view;
            // Unlike the fragment-based observers, this code uses the views without null checks,
            // so all four must be bound by the time the upgrade ends.
            activity.loadingView.setVisibility(View.GONE);
            activity.contentView.setVisibility(View.VISIBLE);
            activity.formView.setVisibility(View.VISIBLE);
            activity.actionView.setVisibility(View.VISIBLE);
            // The builder is read from the activity instead of being created here, so this path
            // sets only the message and the positive button on it.
            MaterialAlertDialogBuilder builder = activity.dialogBuilder;
            String message = activity.getString(R.string.memberUpgrade_desc_upgradeMember_success);
            builder.setMessage(message);
            builder.setPositiveButton(activity.getString(R.string.memberUpgrade_action_goToHome), new UpgradeCancelListener(activity));
            builder.show();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            MemberUpgradeActivity activity = (MemberUpgradeActivity) owner.view;
            activity.loadingView.setVisibility(View.GONE);
            activity.contentView.setVisibility(View.VISIBLE);
            activity.formView.setVisibility(View.VISIBLE);
            activity.actionView.setVisibility(View.VISIBLE);
            MaterialAlertDialogBuilder builder = activity.dialogBuilder;
            String message = e.getMessage();
            builder.setMessage(message);
            builder.setCancelable(true);
            // Retry hands the activity to UpgradeSubmitListener. The dismiss button has no
            // listener and only closes the dialog.
            builder.setPositiveButton(R.string.general_retry, new UpgradeSubmitListener(activity));
            builder.setNegativeButton(R.string.general_dismiss, null);
            builder.show();
        }
    }
}
