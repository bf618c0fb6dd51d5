/*
 * Shows a screen where the user enters a six-character code to confirm a binding, using the
 * username, serial number, license id and contact options passed in the arguments. onAttach reads
 * those values and builds a XilnexBindingVerificationPresenter with this fragment as its view.
 * onViewCreated rebuilds the presenter when it is missing, fills the caption and wires the
 * buttons. Continue validates the code and sends a lookup submission through the presenter's
 * repository client. Resend first asks for confirmation, and the positive button hands off to
 * ResendCodeDialogListener. On view destruction the presenter is disposed when it is a
 * base.Disposable, and cleared in every case.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

import account.LookupSubmission;
import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import app.loyalty.auth.ShowFormConsumer;
import app.loyalty.auth.XilnexBindingVerificationPresenter;
import app.loyalty.auth.XilnexVerificationObserver;
import app.loyalty.auth.listener.SkipListener;
import views.BindingVerificationView;
import app.auth.mapping.AccountDetailsMapper;
import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import app.loyalty.ui.BaseLoyaltyFragment;
import login.verification.ContactOptions;
import login.verification.ServiceLocator;

public class XilnexBindingVerificationFragment extends BaseLoyaltyFragment implements BindingVerificationView {
    public static final int DIALOG_THEME = 0;

    /**
     * Logo drawable resource; 0 hides the image, and any other value is shown.
     */
    public final int logoResource = Analytics.get(":loyalty:auth:logo-resource", 0);

    /**
     * username, licenseId and serialNumber come from the "un", "li" and "sn" arguments. Continue
     * sends nothing while username is null.
     */
    public String username;
    public String serialNumber;
    public String licenseId;
    /**
     * Starts as an empty ContactOptions. It becomes null if arguments exist without a "ul" entry,
     * because getSerializable returns null for a missing key.
     */
    public ContactOptions userLink = new ContactOptions();

    public SkipListener listener;
    public XilnexBindingVerificationPresenter presenter;

    public ImageView logoImage;
    public ContentLoadingProgressBar progressLoader;
    public LinearLayout contentContainer;
    public EditText codeInput;
    public TextInputLayout codeInputLayout;
    public TextView captionText;

    public XilnexBindingVerificationFragment() {
    }

    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        Analytics.flushDeferred("XilnexClientBindingVerificationFragment", "fragment attached");

        Bundle arguments = getArguments();
        if (arguments != null) {
            username = arguments.getString("un");
            licenseId = arguments.getString("li");
            serialNumber = arguments.getString("sn");
            userLink = (ContactOptions) arguments.getSerializable("ul");
        }

        presenter = new XilnexBindingVerificationPresenter(ServiceLocator.getInstance(), this);

        // If the host context does not implement SkipListener, listener stays null.
        if (context instanceof SkipListener) {
            listener = (SkipListener) context;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.loyalty_auth_fragment_xilnex_client_binding_verification, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A view recreated from the back stack, without a new attach, gets back the presenter and
        // listener that onDestroyView released.
        if (presenter == null) {
            presenter = new XilnexBindingVerificationPresenter(ServiceLocator.getInstance(), this);
        }
        if (listener == null && getContext() instanceof SkipListener) {
            listener = (SkipListener) getContext();
        }

        progressLoader = view.findViewById(R.id.vProgressLoader);
        contentContainer = view.findViewById(R.id.vContentContainer);

        logoImage = view.findViewById(R.id.vLogoImage);
        if (logoResource == 0 && logoImage != null) {
            logoImage.setVisibility(View.GONE);
        } else if (logoImage != null) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(logoResource);
        }

        captionText = view.findViewById(R.id.vCaption);
        if (captionText != null) {
            // The caption shows the serial number, then the license id, as read from the
            // arguments.
            captionText.setText(getString(R.string.loyalty_auth_clientBindingVerification_desc,
                    serialNumber,
                    licenseId));
        }

        codeInput = view.findViewById(R.id.vCodeInput);
        codeInputLayout = view.findViewById(R.id.vCodeInputLayout);
        if (codeInputLayout != null) {
            codeInputLayout.setHint(getString(R.string.loyalty_auth_clientBindingVerification_codeHint));
        }

        MaterialButton authBtn = view.findViewById(R.id.vContinueAction);
        if (authBtn != null) {
            // The click does nothing while username or the code field is missing.
            authBtn.setOnClickListener(v -> {
                String usernameArg = username;
                if (usernameArg == null) {
                    return;
                }
                EditText codeField = codeInput;
                if (codeField == null) {
                    return;
                }
                String serialArg = serialNumber;
                String codeArg = codeField.getText().toString().trim();
                // The checks run in order. An empty trimmed code gets the required error, a code
                // whose length is not 6 gets the invalid-code error, and only a six-character code
                // is sent. For example, " 123456 " is trimmed to "123456" and sent.
                if (TextUtils.isEmpty(codeArg)) {
                    TextInputLayout layout = codeInputLayout;
                    if (layout != null) {
                        layout.setError(getString(R.string.required_with_asterisk));
                    }
                } else if (codeArg.trim().length() != 6) {
                    TextInputLayout layout = codeInputLayout;
                    if (layout != null) {
                        layout.setError(getString(R.string.loyalty_auth_clientBindingVerification_invalidCode));
                    }
                } else {

                // A valid code clears any error left from an earlier attempt.
                TextInputLayout layout = codeInputLayout;
                if (layout != null) {
                    layout.setError(null);
                }

                AmountFormatter.hideKeyboard(requireActivity());

                // presenter is read at click time, so the submission uses whichever presenter
                // onViewCreated last set.
                XilnexBindingVerificationPresenter presenter = this.presenter;
                ContactOptions linkArg = userLink;

                // The submission carries the username, serial, code and ServiceLocator.lookupLists
                // of the contact options. Its reply goes through AccountDetailsMapper via flatMap,
                // and errors go through ErrorSingleMapper. ShowFormConsumer runs at subscription
                // on the clicking thread, the work runs on the IO scheduler, and
                // XilnexVerificationObserver receives the outcome on the main thread.
                FacebookAuthService service = presenter.dependencies.repository;
                // The lookup values and their kinds go with the code, as in the lookup itself.

                presenter.disposables.add(
                        service.client.verifyLookup(new LookupSubmission(usernameArg, serialArg, codeArg, ServiceLocator.lookupLists(linkArg)))
                                .flatMap(new AccountDetailsMapper())
                                .onErrorResumeNext(new ErrorSingleMapper<>())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(new ShowFormConsumer(presenter))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new XilnexVerificationObserver(presenter))
                );
                }
            });
        }

        // Resend opens a dialog that back and outside touches cannot cancel. Only its positive
        // button requests a new code; the negative button just closes it.
        TextView resendBtn = view.findViewById(R.id.vResendVerificationCodeAction);
        if (resendBtn != null) {
            resendBtn.setOnClickListener(
                    v -> new MaterialAlertDialogBuilder(requireActivity(), DIALOG_THEME)
                            .setMessage(R.string.loyalty_auth_clientBindingVerification_resendCodeDesc)
                            .setCancelable(false)
                            .setPositiveButton(R.string.loyalty_auth_clientBindingVerification_resendAction, new ResendCodeDialogListener(XilnexBindingVerificationFragment.this))
                            .setNegativeButton(R.string.general_dismiss, new DismissDialogListener2())
                            .show());
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Clearing the presenter and listener lets onViewCreated rebuild them if the view comes
        // back from the back stack.
        XilnexBindingVerificationPresenter presenter = this.presenter;
        if (presenter instanceof base.Disposable) {
            presenter.dispose();
        }

        this.presenter = null;
        listener = null;
    }

    /**
     * Hides the progress loader and reveals the form. The null checks let it run before
     * onViewCreated has found the views, or when the layout lacks them.
     */
    public final void showContent() {
        View progress = progressLoader;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        View content = contentContainer;
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

}
