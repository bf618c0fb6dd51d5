package app.loyalty.auth;

import android.view.View;

import androidx.appcompat.app.AlertController;
import my.com.tordenor.R;
import my.com.tordenor.activity.MemberUpgradeActivity;
import upgrade.GoHomeClickListener;
import upgrade.RetryUpgradeClickListener;

/**
 * Reports the result of the upgrade. Both paths first restore the full form that
 * ShowUpgradeFormConsumer hid.
 */
public final class MemberUpgradeSuccessObserver extends cg.a_2 {

    public final MemberUpgradePresenter owner;

    public MemberUpgradeSuccessObserver(MemberUpgradePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        if (owner.view != null) {
            MemberUpgradeActivity activity = (MemberUpgradeActivity) owner.view;
            activity.loadingView.setVisibility(View.GONE);
            activity.contentView.setVisibility(View.VISIBLE);
            activity.formView.setVisibility(View.VISIBLE);
            activity.actionView.setVisibility(View.VISIBLE);
            m6.b_2 builder = activity.dialogBuilder;
            String message = activity.getString(R.string.memberUpgrade_desc_upgradeMember_success);
            builder.a_5.f = message;
            // On success, the only action leads home.
            builder.i(activity.getString(R.string.memberUpgrade_action_goToHome), new GoHomeClickListener(activity));
            builder.d();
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
            m6.b_2 builder = activity.dialogBuilder;
            String message = e.getMessage();
            AlertController.b_2 params = builder.a_5;
            params.f = message;
            // The error dialog can be cancelled and offers both retry and dismiss.
            params.m = true;
            builder.h(R.string.general_retry, new RetryUpgradeClickListener(activity));
            builder.f(R.string.general_dismiss, null);
            builder.d();
        }
    }
}
