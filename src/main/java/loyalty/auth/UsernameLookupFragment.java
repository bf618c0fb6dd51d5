/*
 * First login step: the user types an email, which is checked and sent through the presenter as a
 * lookup request. The presenter answers through showLoading, showError and showResult, which swap
 * the spinner and the form and hand the result to the host activity. onAttach builds the presenter
 * and picks up the host. onDetach disposes the presenter when it is a Disposable and drops the
 * host.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import app.loyalty.auth.ClientBindingRequestPresenter;
import app.loyalty.ui.BaseLoyaltyFragment;

import base.Disposable;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import login.verification.AuthMethod;
import login.verification.LookupRequest;
import login.verification.ServiceLocator;
import my.com.tordenor.R;
import listeners.FacebookTokenListener;
import app.validation.Validators;
import views.UsernameLookupView;

public class UsernameLookupFragment extends BaseLoyaltyFragment implements UsernameLookupView {
    private final static String XL_LOGO_RESOURCE = ":loyalty:auth:logo-resource";
    /**
     * Logo drawable id read from config with a default of 0. A value of 0 hides the logo.
     */
    public final int logoResId = Analytics.get(XL_LOGO_RESOURCE, 0);
    public ClientBindingRequestPresenter presenter;
    public TextInputEditText usernameInput;
    public TextInputLayout usernameInputLayout;
    public ImageView logoImage;
    public LinearLayout contentContainer;
    public ContentLoadingProgressBar progressLoader;
    /**
     * Set only when the attaching context implements FacebookTokenListener. showResult delivers
     * nothing while it is null.
     */
    public FacebookTokenListener host;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_auth_fragment_username_lookup, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Analytics.flushDeferred("UsernameLookupFragment", "fragment attached");
        // The presenter gets this fragment as its UsernameLookupView, so its answers arrive at the
        // show methods below.
        presenter = new ClientBindingRequestPresenter(ServiceLocator.getLookupService(), this);
        if (context instanceof FacebookTokenListener) {
            host = (FacebookTokenListener) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // dispose is called only when the presenter also implements base.Disposable.
        if (presenter instanceof Disposable) {
            ((Disposable) presenter).dispose();
        }
        host = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        contentContainer = view.findViewById(R.id.vContentContainer);
        progressLoader = view.findViewById(R.id.vProgressLoader);
        logoImage = view.findViewById(R.id.vLogoImage);
        // A value of 0 hides the logo and any other id is shown. A layout without the image view
        // skips both branches.
        if (logoResId == 0) {
            if (logoImage != null) {
                logoImage.setVisibility(View.GONE);
            }
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResId);
            }
        }
        usernameInput = view.findViewById(R.id.vUsernameInput);
        usernameInputLayout = view.findViewById(R.id.vUsernameInputLayout);
        MaterialButton continueButton = view.findViewById(R.id.vContinueButton);
        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (usernameInput != null) {
                        // requireNonNull throws a NullPointerException if the field returns null
                        // text.
                        String enteredUsername = Objects.requireNonNull(usernameInput.getText()).toString();
                        if (usernameInputLayout != null) {
                            // Empty or whitespace-only input shows the required error and stops
                            // before the email check, so a value such as "   " never reaches the
                            // pattern.
                            if (TextUtils.isEmpty(enteredUsername) || enteredUsername.trim().length() == 0) {
                                usernameInputLayout.setError(getString(R.string.required_with_asterisk));
                                return;
                            }
                            // The trimmed value is validated, and the trimmed text is what gets
                            // sent.
                            if (!Validators.emailPattern.matcher(enteredUsername.trim()).matches()) {
                                // A trimmed value that does not match the email pattern shows the
                                // invalid-email error and sends nothing.
                                usernameInputLayout.setError(getString(R.string.loyalty_auth_usernameLookup_invalidEmail));
                                return;
                            } else {
                                usernameInputLayout.setError(null);
                                // The error is cleared and the keyboard hidden only after the
                                // email passes.
                                AmountFormatter.hideKeyboard(getActivity());
                            }
                        }
                        // When the layout is missing, validation is skipped and the trimmed input is
                        // sent anyway.
                        presenter.requestBinding(new LookupRequest(new LookupRequest.Credential(AuthMethod.XILNEX_EMAIL, enteredUsername.trim())));
                    }
                }
            });
        }
    }

    /**
     * The form is hidden only when the spinner exists, so the screen never ends up showing
     * neither.
     */
    @Override
    public final void showLoading() {
        if (progressLoader != null) {
            progressLoader.setVisibility(View.VISIBLE);
            if (contentContainer != null) {
                contentContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the form and shows the error message in a cancelable dialog. The Retry button uses
     * RetryDismissListener, which dismisses the dialog, and Cancel has no listener.
     */
    @Override
    public final void showError(Throwable e) {
        if (progressLoader != null) {
            progressLoader.setVisibility(View.GONE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), 0);
        // The message is taken straight from the Throwable and can be null.
        builder.setMessage(e.getMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.general_retry, new RetryDismissListener());
        builder.setNegativeButton(R.string.general_cancel, null);
        builder.show();
    }

    /**
     * Hides the spinner, shows the form again and passes the result and the phone-login flag to
     * the host if one is attached.
     */
    @Override
    public final void showResult(String result, boolean movedToPhoneLogin) {
        if (progressLoader != null) {
            progressLoader.setVisibility(View.GONE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        if (host != null) {
            host.onPhoneLookupResult(result, movedToPhoneLogin);
        }
    }
}
