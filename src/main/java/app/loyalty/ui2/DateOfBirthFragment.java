/*
 * Create-account step that asks the user to confirm their date of birth and adds a preferred store
 * to the profile. submit validates the fields and then shows a confirmation dialog that cannot be
 * dismissed by tapping outside it. On confirm, it builds an AccountRequest from collectProfile
 * plus the username and trimmed password, and hands it to presenter.register. Tapping the store
 * field opens StoreListingFragment2 as a child dialog. The store value is read from storeInput's
 * tag, not from its visible text.
 */
package app.loyalty.ui2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import androidx.core.util.Pair;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import login.verification.AccountRequest;

import loyalty.auth.CreateAccountFragment;

import my.com.tordenor.R;

import io.reactivex.disposables.CompositeDisposable;

import app.analytics.AmountFormatter;

/**
 * Customize fields for collection during create account
 */
public class DateOfBirthFragment extends CreateAccountFragment {

    /**
     * Holds every subscription this screen starts, and all of them are disposed together in onDestroy.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until onViewCreated finds it, and still null if the layout lacks the view;
     * collectProfile then leaves preferredStore untouched.
     */
    public AutoCompleteTextView storeInput;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added here once the fragment is destroyed, so none of them
        // call back into a dead screen.
        disposables.dispose();
    }

    @Override
    public void submit() {
        // When validation fails, no dialog is shown and nothing is sent.
        if (!validateFields()) return;

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext(), 0);
        alertDialogBuilder.setTitle(R.string.auth_createAccount_dob_confirmation_dialog_title);
        alertDialogBuilder.setMessage(R.string.auth_createAccount_dob_confirmation_dialog_content);
        alertDialogBuilder.setPositiveButton(R.string.general_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AmountFormatter.hideKeyboard(requireActivity());
                // Without both password views, confirming quietly does nothing and no registration
                // is attempted.
                if (passwordLayout == null || passwordInput == null) return;
                // Throws if the input has no text object. Surrounding whitespace is removed, so "
                // abc1 " becomes "abc1".
                String trimmedPassword = Objects.requireNonNull(passwordInput.getText()).toString().trim();
                // The request is kept in the accountRequest field as well as being passed to
                // register.
                accountRequest = new AccountRequest(collectProfile().build(), new Pair<>(username, trimmedPassword));
                presenter.register(authMethod, accountRequest);
            }
        });
        // Cancel only closes the dialog; nothing is registered.
        alertDialogBuilder.setNegativeButton(R.string.general_cancel, null);
        // Back presses and outside taps cannot dismiss the dialog, so the user must pick one of
        // the two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public AccountRequest.UserProfile.UserProfileBuilder collectProfile() {
        AccountRequest.UserProfile.UserProfileBuilder userProfile = super.collectProfile();

        if (storeInput != null) {
            // A null tag gives a null preferredStore. Otherwise String.valueOf is applied, so an
            // Integer tag of 12 becomes "12".
            userProfile.preferredStore = storeInput.getTag() == null ? null : String.valueOf(storeInput.getTag());
        }

        return userProfile;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView username = view.findViewById(R.id.vUsername);
        // A plus sign is prefixed to the stored username, so "123" is shown as "+123".
        if (username != null) username.setText(String.format("+%s", this.username));

        ContentLoadingProgressBar storeLoadingIcon = view.findViewById(R.id.vPreferredStoreLoadingIcon);
        TextView storeRetryAction = view.findViewById(R.id.vPreferredStoreRetryAction);
        TextInputLayout storeInputLayout = view.findViewById(R.id.vPreferredStoreInputLayout);
        storeInput = view.findViewById(R.id.vPreferredStoreAutoCompleteInput);
        if (storeInput != null) {
            storeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap adds a new StoreListingFragment2 dialog with no tag to the child
                    // fragment manager. A store picked there is reported to the host activity if
                    // it implements AuthCallbacks.
                    getChildFragmentManager().beginTransaction()
                            .add(new StoreListingFragment2(), null)
                            .commit();
                }
            });
        }
    }
}
