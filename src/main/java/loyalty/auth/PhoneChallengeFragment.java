/*
 * Shows a screen that asks for a one-time code for a challenge identifier taken from the fragment
 * arguments, then submits that code for verification. onAttach reads the identifier and builds an
 * AuthFlowPresenter, passing this fragment for both of its view roles, and onCreate stops with an
 * AuthException if there is no identifier. A code is requested through resendCode, either from the
 * resend button or from onViewCreated when the auto-send flag is on. showCodeSent then stores the
 * returned serial, reveals the code field and runs a one-second countdown that keeps the resend
 * button hidden. Continue sends the identifier, serial and trimmed code, and both requests are
 * held in the presenter's disposables.
 */
package loyalty.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

import account.LookupQuery;
import account.LookupSubmission;
import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import app.auth.mapping.ErrorMaybeMapper;
import app.auth.mapping.ErrorSingleMapper;
import errors.AuthException;
import mappers.RequestResultMapper;
import app.loyalty.auth.AuthFlowPresenter;
import app.loyalty.auth.OtpVerificationObserver;
import app.loyalty.auth.ResultForwardObserver;
import app.loyalty.auth.ViewShownConsumer;
import app.loyalty.auth.WaitDialogConsumer;
import app.loyalty.auth.listener.PhoneChallengeListener;
import views.LoadingView;
import app.loyalty.auth.view.PhoneChallengeView;
import app.loyalty.ui.BaseLoyaltyFragment;
import login.verification.ChallengeResponse;
import login.verification.ServiceLocator;

public class PhoneChallengeFragment extends BaseLoyaltyFragment implements PhoneChallengeView, LoadingView {

    /**
     * Cooldown length in seconds, read under this key with 30 as the default. It is both the
     * number of timer ticks taken and the figure the countdown starts from.
     */
    public final int resendCooldownSeconds = Analytics.get(":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec", 30);
    /**
     * Logo drawable resource; 0 means no logo, and the image is then hidden.
     */
    public final int logoResource = Analytics.get(":loyalty:auth:logo-resource", 0);

    /**
     * Value of the "cge.id" argument. It appears in the description text and is sent with both the
     * request for a code and the code submission.
     */
    public String challengeId;
    /**
     * Serial number from the latest showCodeSent. It stays null until a code has been sent, and is
     * then submitted as an empty string.
     */
    public String serial;

    public PhoneChallengeListener listener;
    public AuthFlowPresenter presenter;

    public ScrollView contentContainer;
    public ImageView logoImage;
    public TextView descriptionText;
    public TextView serialText;
    public TextInputLayout challengeCodeLayout;
    public TextInputEditText challengeCodeInput;
    public MaterialButton continueButton;
    public MaterialButton resendButton;
    public TextView resendCooldownText;
    public ContentLoadingProgressBar loadingIcon;

    public ProgressDialog progressDialog;
    /**
     * The running resend countdown. It is replaced on each showCodeSent and disposed in
     * onDestroyView.
     */
    public Disposable cooldownSubscription;

    public PhoneChallengeFragment() {
    }

    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        Analytics.flushDeferred("PhoneChallengeFragment", "fragment attached");

        // The arguments are read in onAttach so that challengeId is set before onCreate checks it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            challengeId = arguments.getString("cge.id");
        }

        presenter = new AuthFlowPresenter(ServiceLocator.getInstance(), this, this);

        // If the host context does not implement PhoneChallengeListener, listener stays null.
        if (context instanceof PhoneChallengeListener) {
            listener = (PhoneChallengeListener) context;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creation fails when there are no arguments or no "cge.id" entry, because the description
        // and both requests use the identifier.
        if (challengeId == null) {
            throw new AuthException("Unknown challenge identifier", null);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loyalty_auth_fragment_phone_challange, container, false);

        final TextView title = view.findViewById(R.id.vTitle);

        contentContainer = view.findViewById(R.id.vContentContainer);
        logoImage = view.findViewById(R.id.vLogoImage);

        // Only a non-zero logoResource is set on the image; 0 hides it.
        if (logoResource == 0 && logoImage != null) {
            logoImage.setVisibility(View.GONE);
        } else if (logoImage != null) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(logoResource);
        }

        descriptionText = view.findViewById(R.id.vDescription);
        serialText = view.findViewById(R.id.vSerial);

        challengeCodeLayout = view.findViewById(R.id.vChallengeCodeLayout);
        challengeCodeInput = view.findViewById(R.id.vChallengeCode);

        continueButton = view.findViewById(R.id.vContinue);
        if (continueButton != null) {
            // Continue starts disabled. showCodeSent enables it once a code has been sent, and
            // showError disables it again.
            continueButton.setEnabled(false);
            continueButton.setOnClickListener(
                    v -> {
                        EditText codeInput = challengeCodeInput;
                        // If either view is missing from the layout, the click does nothing.
                        if (codeInput == null || challengeCodeLayout == null) {
                            return;
                        }

                        // An empty code only shows the required error. Any other input clears an
                        // earlier error and goes on.
                        if (TextUtils.isEmpty(codeInput.getText())) {
                            challengeCodeLayout.setError(getString(R.string.required_with_asterisk));
                            return;
                        }
                        challengeCodeLayout.setError(null);

                        AmountFormatter.hideKeyboard(requireActivity());

                        AuthFlowPresenter boundPresenter = this.presenter;
                        String idArg = challengeId;
                        // A null identifier or serial is sent as an empty string instead of
                        // stopping the submission.
                        if (idArg == null) {
                            idArg = "";
                        }
                        String serialArg = serial;
                        if (serialArg == null) {
                            serialArg = "";
                        }
                        String codeArg = challengeCodeInput.getText().toString().trim();

                        // The request is built from the presenter's repository client and errors
                        // go through ErrorMaybeMapper. The work runs on the IO scheduler and the
                        // result reaches OtpVerificationObserver on the main thread.
                        // WaitDialogConsumer runs at subscription on the clicking thread. Adding
                        // the disposable to the presenter ties the request to the presenter's
                        // lifetime.
                        boundPresenter.disposables.add(
                                ((ServiceLocator) boundPresenter.repository).repository.client.verifyBypassRegistration(new LookupSubmission(idArg, serialArg, codeArg))
                                        .onErrorResumeNext(new ErrorMaybeMapper())
                                        .subscribeOn(Schedulers.io())
                                        .doOnSubscribe(new WaitDialogConsumer(boundPresenter))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new OtpVerificationObserver(boundPresenter, idArg, serialArg, codeArg)));
                    }
            );
        }

        resendButton = view.findViewById(R.id.vResendVerification);
        if (resendButton != null) {
            resendButton.setOnClickListener(
                    v -> resendCode()
            );
        }
        resendCooldownText = view.findViewById(R.id.vResendVerificationCooldown);

        loadingIcon = view.findViewById(R.id.vLoadingIcon);
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }

        // The first description names the identifier and the request-code action. showCodeSent
        // later replaces it with the recipient text.
        if (descriptionText != null) {
            descriptionText.setText(
                    getString(R.string.loyalty_auth_phoneChallenge_identifierConfirmationDesc,
                            challengeId,
                            getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCode)));
        }

        // The code field stays hidden until a code has been sent.
        if (challengeCodeLayout != null) {
            challengeCodeLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A view recreated from the back stack, without a new attach, gets back the presenter and
        // listener that onDestroyView released.
        if (presenter == null) {
            presenter = new AuthFlowPresenter(ServiceLocator.getInstance(), this, this);
        }
        if (listener == null && getContext() instanceof PhoneChallengeListener) {
            listener = (PhoneChallengeListener) getContext();
        }

        // When this flag is set, a code is requested as soon as the view exists, with no click
        // needed.
        if (Analytics.get(":loyalty:auth:phone-challenge-otp-auto-send", false)) {
            resendCode();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // The presenter is disposed and cleared only when it is a base.Disposable; otherwise the
        // same instance is kept.
        listener = null;

        if (presenter instanceof base.Disposable) {
            presenter.dispose();
            presenter = null;
        }
        // Stopping the countdown stops its consumers from changing views that belong to the
        // destroyed view.
        if (cooldownSubscription != null) {
            cooldownSubscription.dispose();
        }
    }

    @Override
    public final void showLoading() {
        // Replaces the content with the loading icon. Both views are used without null checks, so
        // the layout must contain them.
        loadingIcon.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showError(@NonNull Throwable e) {
        loadingIcon.setVisibility(View.GONE);
        // After an error, continue stays disabled until a new showCodeSent enables it again.
        continueButton.setEnabled(false);
        contentContainer.setVisibility(View.VISIBLE);

        // The dialog shows the throwable's message. The positive button has no listener, so
        // clicking it only closes the dialog.
        new MaterialAlertDialogBuilder(requireContext(), 0)
                .setMessage(e.getMessage())
                .setPositiveButton(R.string.general_dismiss, null)
                .setCancelable(true)
                .show();
    }

    @Override
    public final void showCodeSent(@NonNull ChallengeResponse data) {
        // The serial is kept so that the continue click can send it along with the code.
        serial = data.serialNumber;

        loadingIcon.setVisibility(View.GONE);
        continueButton.setEnabled(true);
        descriptionText.setText(getString(R.string.loyalty_auth_phoneChallenge_sentDesc, data.recipient));
        serialText.setText(getString(R.string.loyalty_auth_phoneChallenge_sentSerial, data.serialNumber));
        challengeCodeLayout.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);

        // setup cooldown

        if (cooldownSubscription != null && !cooldownSubscription.isDisposed()) {
            // A countdown still running from an earlier send is stopped first, so two timers never
            // update the same views.
            cooldownSubscription.dispose();
        }

        // With 30 seconds, interval emits ticks 0 to 29 one second apart, and take ends the stream
        // after the 30th tick. CooldownStartConsumer runs at subscription on the calling thread,
        // and the ticks are handled on the main thread. Completion and error both bring the resend
        // button back.
        cooldownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(resendCooldownSeconds)
                .doOnSubscribe(new CooldownStartConsumer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CooldownTextUpdater(this),
                        new ResendErrorHandler(this),
                        new ResendCompleteAction(this));
    }

    /**
     * Requests a new code for the current identifier. The analytics event is dispatched on every
     * call, including the automatic one from onViewCreated.
     */
    public final void resendCode() {
        Analytics.dispatch("loyalty:auth:registration:phoneOtpRequestResend-clicked", challengeId);

        AuthFlowPresenter boundPresenter = presenter;
        String idArg = challengeId;

        // presenter is used without a null check, so this must be called while it is set. The
        // response goes through RequestResultMapper and errors through ErrorSingleMapper.
        // ResultForwardObserver receives the outcome on the main thread, and ViewShownConsumer
        // runs at subscription.
        boundPresenter.disposables.add(
                ((ServiceLocator) boundPresenter.repository).repository.client.generateBypassRegistration(new LookupQuery(idArg))
                        .map(new RequestResultMapper())
                        .onErrorResumeNext(new ErrorSingleMapper<>())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new ViewShownConsumer(boundPresenter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultForwardObserver(boundPresenter))
        );
    }
}
