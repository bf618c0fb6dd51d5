/*
 * Screen for logging in with a one-time code sent to a username passed in the fragment arguments.
 * onAttach reads and checks that username and builds the presenter. onViewCreated binds the views
 * and wires the resend and continue buttons. requestOtp asks the backend to send a code, and the
 * continue button sends the typed code for verification. Both requests are Rx Singles run on the
 * IO scheduler, observed on the main thread and registered in the presenter's CompositeDisposable,
 * so presenter must be set by onAttach before either path runs.
 */
package loyalty.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;

import app.auth.mapping.AuthMethodMapper;
import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import java.util.Objects;

import account.AuthProvider;
import account.AuthRequest;
import account.OtpAuthRequest;
import account.OtpVerification;
import account.TokenInfo;
import account.UserSerial;
import account.UsernameOnly;

import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import app.loyalty.auth.AuthSubscriptionHolder;
import app.loyalty.auth.LoadingVisibilityConsumer;
import app.loyalty.auth.LoginResultObserver;
import app.loyalty.auth.PhoneChallengeObserver;
import app.loyalty.auth.PleaseWaitConsumer;
import app.loyalty.ui.BaseLoyaltyFragment;

import login.verification.AuthResult;
import login.verification.ChallengeResponse;
import login.verification.ServiceLocator;
import mappers.RequestResultMapper;
import my.com.tordenor.R;
import navigation.AuthResultListener;
import views.OtpLoginView;
import views.PhoneChallengeView;

public class OtpLoginFragment extends BaseLoyaltyFragment implements OtpLoginView, PhoneChallengeView {

    /**
     * Config key for a boolean lookup. When it is true, onViewCreated requests a code at once
     * instead of waiting for the resend button.
     */
    public static final String XL_PHONE_CHALLENGE_OTP_AUTO_SEND = ":loyalty:auth:phone-challenge-otp-auto-send";
    /**
     * Config key for the resend cooldown length in seconds, read into resendCooldownSec.
     */
    public static final String XL_PHONE_CHALLENGE_OTP_RESEND_VERIFICATION_COOLDOWN_SEC = ":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec";
    /**
     * Bundle key under which callers must put a non-empty username, or onAttach throws.
     */
    private final static String ARGUMENT_USERNAME = "usr.nm";

    private final static String XL_LOGO_RESOURCE = ":loyalty:auth:logo-resource";

    /**
     * Looked up once per instance, with 30 as the default. CooldownTickConsumer subtracts elapsed
     * seconds from it to build the countdown label.
     */
    public final int resendCooldownSec = Analytics.get(XL_PHONE_CHALLENGE_OTP_RESEND_VERIFICATION_COOLDOWN_SEC, 30);
    /**
     * Created in onAttach and disposed in onDetach. Its disposables hold the observers of
     * in-flight requests.
     */
    public AuthSubscriptionHolder presenter;
    public TextView descriptionText;
    public TextView serialText;
    public TextInputLayout challengeCodeLayout;
    public TextInputEditText challengeCodeInput;
    public TextView resendCooldownText;
    public MaterialButton resendButton;
    public MaterialButton continueButton;
    public ContentLoadingProgressBar loadingIcon;
    public ScrollView contentContainer;
    public ImageView logoImage;
    /**
     * Disposed in onDetach when it is non-null.
     */
    public Disposable pendingSubscription;
    public ProgressDialog progressDialog;

    /**
     * Drawable id for the logo. A value of 0 hides the image view.
     */
    public final int logoResId = Analytics.get(XL_LOGO_RESOURCE, 0);
    public String userName;
    /**
     * Sent as the second identifier when the code is verified, and replaced by an empty string
     * while it is null.
     */
    public String secondaryIdentifier;
    /**
     * The attaching context if it implements AuthResultListener, otherwise null. It is cleared in
     * onDetach.
     */
    public AuthResultListener host;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_auth_fragment_login_with_otp, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A missing bundle and a null or empty username both throw, so the fragment cannot attach
        // without a username.
        Bundle br = getArguments();
        if (br == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull challengeIdentifier");
        }
        userName = br.getString(ARGUMENT_USERNAME);
        if (userName == null || userName.isEmpty()) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull challengeIdentifier");
        }
        // The fragment is passed twice, as OtpLoginView and as PhoneChallengeView, so the
        // presenter's callbacks for both the code request and the login land in this class.
        presenter = new AuthSubscriptionHolder(ServiceLocator.getLookupService(), this, this);
        if (context instanceof AuthResultListener) {
            host = (AuthResultListener) context;
        }
    }

    @Override
    public final void onDetach() {
        // Drops the host and disposes the presenter and any pending subscription. The null checks
        // allow detaching after a setup that did not finish.
        super.onDetach();
        host = null;
        if (presenter != null) {
            presenter.dispose();
        }
        if (pendingSubscription != null) {
            pendingSubscription.dispose();
        }
    }

    /**
     * Each view is looked up by id and null-checked before use, so a layout that lacks one of them
     * still loads.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        contentContainer = view.findViewById(R.id.vContentContainer);
        logoImage = view.findViewById(R.id.vLogoImage);
        TextView titleText = view.findViewById(R.id.vTitle);
        descriptionText = view.findViewById(R.id.vDescription);
        serialText = view.findViewById(R.id.vSerial);
        challengeCodeLayout = view.findViewById(R.id.vChallengeCodeLayout);
        challengeCodeInput = view.findViewById(R.id.vChallengeCode);
        resendCooldownText = view.findViewById(R.id.vResendVerificationCooldown);
        resendButton = view.findViewById(R.id.vResendVerification);
        continueButton = view.findViewById(R.id.vContinue);
        AlertView alertView = view.findViewById(R.id.vAlertView);
        loadingIcon = view.findViewById(R.id.vLoadingIcon);
        // An id of 0 hides the logo and any other id is shown. If the layout has no image view,
        // both branches do nothing.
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
        if (resendButton != null) {
            // Each click starts a new request, even while an earlier one is still running.
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOtp();
                }
            });
        }
        if (continueButton != null) {
            // Starts disabled, and this method never enables it.
            continueButton.setEnabled(false);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (challengeCodeInput != null && challengeCodeLayout != null) {
                        // An empty field shows the required error and sends nothing. The check
                        // runs on the raw text, so a code made only of spaces passes and is sent
                        // as an empty string after trimming.
                        if (TextUtils.isEmpty(challengeCodeInput.getText())) {
                            challengeCodeLayout.setError(getString(R.string.required_with_asterisk));
                        } else {
                            challengeCodeLayout.setError(null);
                            // The keyboard is hidden only when a code is about to be sent.
                            AmountFormatter.hideKeyboard(requireActivity());
                            AuthSubscriptionHolder presenter = OtpLoginFragment.this.presenter;
                            // Null identifiers become empty strings, so the request objects never
                            // receive null.
                            String identifier = userName == null ? "" : userName;
                            String secondary = secondaryIdentifier == null ? "" : secondaryIdentifier;
                            String code = challengeCodeInput.getText().toString().trim();
                            CompositeDisposable disposables = presenter.disposables;
                            FacebookAuthService repository = presenter.service.repository;
                            // The verification request pairs the identifier, the secondary
                            // identifier and the trimmed code with the XILNEX provider.
                            Single<TokenInfo> verification = repository.client.login(new OtpAuthRequest(new OtpVerification(identifier, secondary, code), AuthProvider.XILNEX));
                            AuthMethodMapper resultMapper = new AuthMethodMapper(repository, identifier);
                            Objects.requireNonNull(verification);
                            // The returned token is flatMapped through AuthMethodMapper, built
                            // with the repository and identifier, into an AuthResult.
                            Single<AuthResult> mapped = verification.flatMap(resultMapper);
                            ErrorSingleMapper<AuthResult> errorMapper = new ErrorSingleMapper<>();
                            // onErrorResumeNext passes any error to ErrorSingleMapper, whose
                            // returned Single stands in for the failed one. subscribeOn moves the
                            // network call to the IO scheduler.
                            Single<AuthResult> source = mapped.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
                            // Called with the presenter at subscription time, before any result
                            // arrives.
                            LoadingVisibilityConsumer onSubscribe = new LoadingVisibilityConsumer(presenter);
                            Scheduler mainThread = AndroidSchedulers.mainThread();
                            LoginResultObserver observer = new LoginResultObserver(presenter);
                            // work runs on the IO scheduler, results are delivered on the main thread
                            Objects.requireNonNull(observer, "observer is null");
                            // A NullPointerException passes through unchanged, throwIfFatal
                            // rethrows fatal errors, and any other Throwable is wrapped in a
                            // NullPointerException that carries it as the cause.
                            try {
                                try {
                                    source.doOnSubscribe(onSubscribe).observeOn(mainThread).subscribe(observer);
                                } catch (NullPointerException e) {
                                    throw e;
                                } catch (Throwable e) {
                                    Exceptions.throwIfFatal(e);
                                    NullPointerException npe = new NullPointerException("subscribeActual failed");
                                    npe.initCause(e);
                                    throw npe;
                                }
                            } catch (NullPointerException e) {
                                throw e;
                            } catch (Throwable e) {
                                throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
                            }
                            // The observer is added to the presenter's composite after
                            // subscribing, so disposing that composite cancels the verification if
                            // it is still running.
                            disposables.add(observer);
                        }
                    }
                }
            });
        }
        if (loadingIcon != null) {
            // The spinner starts hidden.
            loadingIcon.setVisibility(View.GONE);
        }
        if (descriptionText != null) {
            // Fills the username and the label of the request-code button into the description's
            // format string.
            descriptionText.setText(getString(R.string.loyalty_auth_loginWithOtp_identifierConfirmationDesc, userName, getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCode)));
        }
        if(challengeCodeLayout != null) {
            // The code field starts hidden, and this method never shows it.
            challengeCodeLayout.setVisibility(View.GONE);
        }
        // Auto-send runs last, after every view and listener is bound, and only when the flag is
        // true. The flag defaults to false.
        if (Analytics.get(XL_PHONE_CHALLENGE_OTP_AUTO_SEND, false)) {
            requestOtp();
        }
    }

    /**
     * Asks the backend to send a one-time code for userName and maps the returned serial into a
     * ChallengeResponse, which PhoneChallengeObserver receives on the main thread. presenter must
     * already exist, so this can only run after onAttach.
     */
    public final void requestOtp() {
        AuthSubscriptionHolder presenter = this.presenter;
        // Used without a null fallback, unlike the continue path, because onAttach has already
        // rejected null or empty names.
        String identifier = userName;
        CompositeDisposable disposables = presenter.disposables;
        Single<UserSerial> request = presenter.service.repository.client.loginWithOtp(new AuthRequest(new UsernameOnly(identifier), AuthProvider.XILNEX));
        RequestResultMapper resultMapper = new RequestResultMapper();
        Objects.requireNonNull(request);
        // RequestResultMapper turns the UserSerial into the ChallengeResponse handed to the
        // presenter.
        Single<ChallengeResponse> mapped = request.map(resultMapper);
        ErrorSingleMapper<ChallengeResponse> errorMapper = new ErrorSingleMapper<>();
        // Errors go through ErrorSingleMapper as in the verification path, and the call runs on
        // the IO scheduler.
        Single<ChallengeResponse> source = mapped.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
        // Called with the presenter when the request is subscribed, before the response arrives.
        PleaseWaitConsumer onSubscribe = new PleaseWaitConsumer(presenter);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        PhoneChallengeObserver observer = new PhoneChallengeObserver(presenter);
        // work runs on the IO scheduler, results are delivered on the main thread
        Objects.requireNonNull(observer, "observer is null");
        // Same guard as the continue path: whatever escapes subscribe, fatal errors included,
        // leaves as a NullPointerException carrying the cause.
        try {
            try {
                source.doOnSubscribe(onSubscribe).observeOn(mainThread).subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // Registering the observer with the presenter's composite lets disposal cancel an
        // outstanding code request.
        disposables.add(observer);
    }
}
