/*
 * Switches a ChangePasswordFragment into its busy state for ChangePasswordPresenter. It hides the
 * keyboard through AmountFormatter.hideKeyboard, hides the form and any alert, and shows the
 * loading icon.
 */
package app.loyalty.auth;

import android.view.View;

import app.analytics.AmountFormatter;
import com.obtevia.design.widget.alert.AlertView;
import loyalty.auth.ChangePasswordFragment;

public final class ProfileLoadedConsumer implements io.reactivex.functions.Consumer<Object> {

    public final ChangePasswordPresenter owner;

    public ProfileLoadedConsumer(ChangePasswordPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            final ChangePasswordFragment fragment = (ChangePasswordFragment) owner.view;
            // requireActivity throws if the fragment is no longer attached, so this must run while
            // the fragment is attached.
            AmountFormatter.hideKeyboard(fragment.requireActivity());
            View formView = fragment.contentView;
            if (formView != null) {
                formView.setVisibility(View.GONE);
            }
            AlertView alertView = fragment.alertView;
            if (alertView != null) {
                alertView.hide();
            }
            View loadingView = fragment.loadingIcon;

            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
