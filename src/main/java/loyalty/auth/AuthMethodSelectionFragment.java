/*
 * Shows the sign-in method screen. Each button records an analytics event and reports its
 * AuthMethod to the host activity, which receives something only if it implements the matching
 * listener interfaces. The presenters and the phone-auth subscription are built in onAttach, used
 * while attached, and disposed in onDetach, where the host listeners are also cleared. Facebook
 * sign-in goes through the SDK's LoginManager, and results reach handleFacebookToken only after
 * registerFacebookCallback has created the CallbackManager. Outcomes come back through
 * onAuthResult, showError and showRetryError, and each of these first closes the shared progress
 * dialog.
 */
package loyalty.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Collections;
import java.util.Objects;

import account.TokenInfo;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

import app.loyalty.ui.BaseLoyaltyFragment;
import app.loyalty.auth.AuthMethodsPresenter;
import app.loyalty.auth.ClientBindingRequestPresenter;
import app.loyalty.auth.PhoneAuthSubscription;
import app.loyalty.auth.PhoneAuthStepConsumer;
import app.loyalty.auth.LoyaltyStateObserver;
import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.ClearCacheConsumer;
import app.auth.mapping.AuthMethodMapper;
import app.auth.mapping.ErrorSingleMapper;
import account.LoginRequest;
import login.verification.AuthMethod;
import login.verification.AuthResult;
import login.verification.ServiceLocator;
import listener.AuthMethodListener;
import navigation.AuthResultListener;
import listener.FacebookTokenListener;
import app.analytics2.Analytics;
import errors.AuthException;
import base.Disposable;
import views.AuthMethodsView;
import views.LoadingView;
import views.LoginView;

public class AuthMethodSelectionFragment extends BaseLoyaltyFragment implements AuthMethodsView, LoadingView, LoginView {
    public AlertView alertView;
    public FacebookTokenListener facebookTokenListener;
    public AuthResultListener authResultListener;
    public LinearLayout authSelectionContainer;
    /**
     * Null until registerFacebookCallback runs. While it is null, onActivityResult forwards
     * nothing to the Facebook SDK.
     */
    public CallbackManager callbackManager;
    /**
     * Created once in onCreateView and kept when the view is recreated. Every loading and result
     * path shows or dismisses this same dialog.
     */
    public ProgressDialog progressDialog;

    public ClientBindingRequestPresenter bindingPresenter;

    public MaterialButton emailButton;
    public AuthMethodListener authMethodListener;
    public MaterialButton facebookButton;

    public MaterialButton guestButton;

    public ContentLoadingProgressBar loadingIcon;

    public MaterialButton otpButton;

    public MaterialButton phoneButton;

    public PhoneAuthSubscription phoneAuthSubscription;
    /**
     * Built in onAttach. onViewCreated and RetryClickListener call loadAuthMethods on it, so both
     * rely on onAttach having run first.
     */
    public AuthMethodsPresenter presenter;

    /**
     * Forwards the activity result to the Facebook CallbackManager. The SDK can then finish the
     * login that loginWithFacebook started against this fragment and call the registered
     * FacebookLoginCallback.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CallbackManager callbackManager = this.callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        Analytics.flushDeferred("AuthMethodSelectionFragment", "fragment attached");
        // Each attach builds fresh presenters over the shared ServiceLocator. Only the listener
        // interfaces the host context implements are picked up. If the host does not implement
        // AuthMethodListener, every button tap is a no-op.
        this.presenter = new AuthMethodsPresenter(ServiceLocator.getInstance(), this);
        this.bindingPresenter = new ClientBindingRequestPresenter(ServiceLocator.getInstance(), this);
        this.phoneAuthSubscription = new PhoneAuthSubscription(ServiceLocator.getInstance(), this);
        if (context instanceof AuthMethodListener) {
            this.authMethodListener = (AuthMethodListener) context;
        }
        if (context instanceof FacebookTokenListener) {
            this.facebookTokenListener = (FacebookTokenListener) context;
        }
        if (context instanceof AuthResultListener) {
            this.authResultListener = (AuthResultListener) context;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInflate = inflater.inflate(R.layout.loyalty_auth_fragment_auth_selection, container, false);
        this.alertView = (AlertView) viewInflate.findViewById(R.id.vAlertView);
        this.loadingIcon = (ContentLoadingProgressBar) viewInflate.findViewById(R.id.vLoadingIcon);
        ImageView gatewayLogoImage = (ImageView) viewInflate.findViewById(R.id.vGatewayLogoImage);
        this.authSelectionContainer = (LinearLayout) viewInflate.findViewById(R.id.vAuthSelectionContainer);
        // Each button is optional in the layout. A missing one is left null and gets no click
        // listener.
        MaterialButton materialButton = (MaterialButton) viewInflate.findViewById(R.id.vContinueAsGuest);
        this.guestButton = materialButton;
        if (materialButton != null) {
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AuthMethodSelectionFragment authMethodSelectionFragment = AuthMethodSelectionFragment.this;
                    // Both the analytics event and the selection are skipped when no
                    // AuthMethodListener is attached. The other buttons follow the same rule.
                    if (authMethodSelectionFragment.authMethodListener != null) {
                        Analytics.dispatch("loyalty:auth:authMethodSelection:guestModeButton-clicked", null);
                        authMethodSelectionFragment.authMethodListener.onAuthMethodSelected(AuthMethod.GUEST);
                    }
                }
            });
        }
        MaterialButton materialButton2 = (MaterialButton) viewInflate.findViewById(R.id.vContinueAsEmail);
        this.emailButton = materialButton2;
        if (materialButton2 != null) {
            materialButton2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AuthMethodSelectionFragment authMethodSelectionFragment = AuthMethodSelectionFragment.this;
                    if (authMethodSelectionFragment.authMethodListener != null) {
                        Analytics.dispatch("loyalty:auth:authMethodSelection:loginWithEmailButton-clicked", null);
                        authMethodSelectionFragment.authMethodListener.onAuthMethodSelected(AuthMethod.XILNEX_EMAIL);
                    }
                }
            });
        }
        MaterialButton materialButton3 = (MaterialButton) viewInflate.findViewById(R.id.vContinueAsOtp);
        this.otpButton = materialButton3;
        if (materialButton3 != null) {
            materialButton3.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AuthMethodSelectionFragment authMethodSelectionFragment = AuthMethodSelectionFragment.this;
                    if (authMethodSelectionFragment.authMethodListener != null) {
                        Analytics.dispatch("loyalty:auth:authMethodSelection:loginWithOtpButton-clicked", null);
                        authMethodSelectionFragment.authMethodListener.onAuthMethodSelected(AuthMethod.XILNEX_OTP);
                    }
                }
            });
        }
        MaterialButton materialButton4 = (MaterialButton) viewInflate.findViewById(R.id.vContinueAsPhone);
        this.phoneButton = materialButton4;
        if (materialButton4 != null) {
            materialButton4.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AuthMethodSelectionFragment authMethodSelectionFragment = AuthMethodSelectionFragment.this;
                    if (authMethodSelectionFragment.authMethodListener != null) {
                        Analytics.dispatch("loyalty:auth:authMethodSelection:loginWithPhoneButton-clicked", null);
                        authMethodSelectionFragment.authMethodListener.onAuthMethodSelected(AuthMethod.XILNEX_PHONE);
                    }
                }
            });
        }
        MaterialButton materialButton5 = (MaterialButton) viewInflate.findViewById(R.id.vContinueAsFacebook);
        this.facebookButton = materialButton5;
        if (materialButton5 != null) {
            materialButton5.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AuthMethodSelectionFragment authMethodSelectionFragment = AuthMethodSelectionFragment.this;
                    if (authMethodSelectionFragment.authMethodListener != null) {
                        Analytics.dispatch("loyalty:auth:authMethodSelection:loginWithFacebookButton-clicked", null);
                        // Facebook is the one method that also starts work here. After the host is
                        // told, loginWithFacebook shows the progress dialog and opens the SDK
                        // login.
                        authMethodSelectionFragment.authMethodListener.onAuthMethodSelected(AuthMethod.FACEBOOK);
                        authMethodSelectionFragment.loginWithFacebook();
                    }
                }
            });
        }
        // The null check keeps a single dialog across onCreateView calls. Because it is not
        // cancelable, the back key does not close it, so dismissProgress is the way it closes.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(requireContext());
            this.progressDialog.setMessage(getString(R.string.loyalty_auth_method_loadingProgressDialog_message));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
        }
        return viewInflate;
    }

    /**
     * Disposes the three holders built in onAttach, each only when its type implements Disposable,
     * so their pending work stops. It then drops the host references, so the detached fragment no
     * longer calls back into the activity.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
        AuthMethodsPresenter authMethodsPresenter = this.presenter;
        if (authMethodsPresenter instanceof Disposable) {
            authMethodsPresenter.dispose();
        }
        ClientBindingRequestPresenter clientBindingRequestPresenter = this.bindingPresenter;
        if (clientBindingRequestPresenter instanceof Disposable) {
            clientBindingRequestPresenter.dispose();
        }
        PhoneAuthSubscription phoneAuthSubscription = this.phoneAuthSubscription;
        if (phoneAuthSubscription instanceof Disposable) {
            phoneAuthSubscription.dispose();
        }
        this.authMethodListener = null;
        this.facebookTokenListener = null;
        this.authResultListener = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Analytics.dispatch("loyalty:auth:authMethodSelection:screen-viewed", null);
        // Runs on every view creation. The lifecycle calls onAttach before onViewCreated, so the
        // presenter already exists.
        this.presenter.loadAuthMethods();
    }

    /**
     * Closes the progress dialog before passing the result on. Without a host AuthResultListener,
     * the result is dropped after the dialog closes.
     */
    @Override
    public final void onAuthResult(AuthResult authResult) {
        dismissProgress();
        AuthResultListener authResultListener = this.authResultListener;
        if (authResultListener != null) {
            authResultListener.onAuthResult(authResult);
        }
    }

    /**
     * Shows the throwable's message in a cancelable dialog with a single dismiss button. It is
     * used both for presenter errors and for the Facebook callback's errors.
     */
    @Override
    public final void showError(Throwable throwable) {
        dismissProgress();
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext(), 0);
        alertDialogBuilder.setMessage(throwable.getMessage());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.general_dismiss, null);
        alertDialogBuilder.show();
    }

    /**
     * Builds the same dialog as showError but with retry and cancel buttons. The retry button is
     * wired to DismissClickListener, which closes the dialog.
     */
    @Override
    public final void showRetryError(Throwable throwable) {
        dismissProgress();
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext(), 0);
        alertDialogBuilder.setMessage(throwable.getMessage());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.general_retry, new DismissClickListener());
        alertDialogBuilder.setNegativeButton(R.string.general_cancel, null);
        alertDialogBuilder.show();
    }

    /**
     * Does nothing before onCreateView has created the dialog.
     */
    public final void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Both loading hooks show the same progress dialog.
     */
    @Override
    public final void showLoading() {
        showProgress();
    }

    @Override
    public final void showLoadingDialog() {
        showProgress();
    }

    public final void showProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Creates the CallbackManager that onActivityResult forwards to. It registers
     * FacebookLoginCallback on the shared LoginManager, so success, cancel and error all come back
     * to this fragment.
     */
    public final void registerFacebookCallback() {
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * The progress dialog shown here is closed by handleFacebookToken on success, by
     * dismissProgress on cancel, or by showError on error. Only the email permission is requested.
     */
    public final void loginWithFacebook() {
        showProgress();
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logIn(this, Collections.singletonList("email"));
    }

    /**
     * Sends the token down one of two routes. If the flag is set and a phone-auth subscription
     * exists, the token is exchanged here and the outcome is delivered through the subscription's
     * observer. Otherwise it goes to the host's FacebookTokenListener, if there is one.
     * FacebookLoginCallback always passes true.
     */
    @Override
    public final void handleFacebookToken(String facebookToken, boolean isEAuthenticationService) {
        dismissProgress();
        // An empty token shows the empty-token error, and the steps after it do not run.
        if (TextUtils.isEmpty(facebookToken)) {
            showError(new AuthException(getString(R.string.loyalty_auth_method_facebookAuth_emptyToken), null));
            return;
        }
        if (isEAuthenticationService && this.phoneAuthSubscription != null) {
            AuthMethod authMethod = AuthMethod.FACEBOOK;
            PhoneAuthSubscription phoneAuthSubscription = this.phoneAuthSubscription;
            CompositeDisposable disposables = phoneAuthSubscription.disposables;
            // The request uses the service held by the subscription, not this fragment's
            // presenters. Its outcome therefore reaches the screen through LoyaltyStateObserver.
            FacebookAuthService service = phoneAuthSubscription.services.repository;
            Objects.requireNonNull(service);
            LoginRequest loginRequest = new LoginRequest(new LoginRequest.FacebookCredentials(facebookToken));
            // Chain: facebook login, then map to an auth result, then clear the cache, then map
            // errors. It runs on the io scheduler, and results are observed on the main thread.
            Single<TokenInfo> loginSingle = service.client.loginWithEmail(loginRequest);
            AuthMethodMapper authMethodMapper = new AuthMethodMapper(service, facebookToken);
            Objects.requireNonNull(loginSingle);
            Single<AuthResult> mappedSingle = loginSingle.flatMap(authMethodMapper);
            ClearCacheConsumer clearCacheConsumer = new ClearCacheConsumer(service);
            Single<AuthResult> clearingSingle = mappedSingle.doOnSuccess(clearCacheConsumer);
            ErrorSingleMapper<AuthResult> errorMapper = new ErrorSingleMapper<>();
            Single<AuthResult> requestSingle = clearingSingle.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
            // doOnSubscribe runs this consumer once, when the request is subscribed and before any
            // result arrives.
            PhoneAuthStepConsumer phoneAuthStepConsumer = new PhoneAuthStepConsumer(phoneAuthSubscription);
            Scheduler scheduler = AndroidSchedulers.mainThread();
            LoyaltyStateObserver loyaltyStateObserver = new LoyaltyStateObserver(phoneAuthSubscription);
            // Subscribes the login request and keeps the observer in the presenter's disposables
            Objects.requireNonNull(loyaltyStateObserver, "observer is null");
            // Any non-fatal throwable raised while subscribing is rethrown as a
            // NullPointerException with the original as its cause. A NullPointerException passes
            // through unchanged. Exceptions.throwIfFatal rethrows fatal errors, such as a
            // VirtualMachineError, before any wrapping happens.
            try {
                try {
                    requestSingle.doOnSubscribe(phoneAuthStepConsumer).observeOn(scheduler).subscribe(loyaltyStateObserver);
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
                    nullPointerException.initCause(th);
                    throw nullPointerException;
                }
            } catch (NullPointerException e2) {
                throw e2;
            } catch (Throwable th2) {
                throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(th2);
            }
            // The observer is kept in the subscription's disposables, so disposing the
            // subscription in onDetach cancels a request still in flight.
            disposables.add(loyaltyStateObserver);
            // Returning here keeps a token that is already being exchanged from also reaching the
            // host listener.
            return;
        }
        // This fallback is reached when the flag is false or there is no phone-auth subscription.
        FacebookTokenListener facebookTokenListener = this.facebookTokenListener;
        if (facebookTokenListener != null) {
            facebookTokenListener.onFacebookToken(facebookToken);
        }
    }
}
