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

import androidx.appcompat.app.AlertController;
import androidx.core.widget.ContentLoadingProgressBar;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.material.button.MaterialButton;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Collections;
import java.util.Objects;

import my.com.tordenor.R;

import app.loyalty.ui.BaseLoyaltyFragment;
import app.loyalty.auth.AuthMethodsPresenter;
import app.loyalty.auth.ClientBindingRequestPresenter;
import app.loyalty.auth.PhoneAuthSubscription;
import app.loyalty.auth.PhoneAuthStepConsumer;
import app.loyalty.auth.LoyaltyStateObserver;
import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.ClearCacheConsumerAlt;
import app.auth.mapping.AuthMethodMapperAlt;
import account.LoginRequest;
import login.verification.AuthMethod;
import login.verification.AuthResult;
import login.verification.ServiceContainer;
import login.verification.ServiceLocator;
import listener.AuthMethodListener;
import listener.AuthResultListener;
import listener.FacebookTokenListener;
import app.analytics2.Analytics;
import payment.ErrorLogger;
import exception.AuthException;
import base.Disposable;
import views.AuthView;
import views.LoadingView;
import views.LoginView;

/**
 * Screen listing the sign-in choices. Each button hands its AuthMethod to the host activity, and
 * the screen also runs the Facebook token exchange.
 */
public class AuthMethodSelectionFragment extends BaseLoyaltyFragment implements AuthView, LoadingView, LoginView {
    public AlertView alertView;
    public FacebookTokenListener facebookTokenListener;
    public AuthResultListener authResultListener;
    public LinearLayout authSelectionContainer;
    public CallbackManager callbackManager;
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
    public AuthMethodsPresenter presenter;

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
        MaterialButton materialButton = (MaterialButton) viewInflate.findViewById(R.id.vContinueAsGuest);
        this.guestButton = materialButton;
        // Each button is optional in the layout. A missing one gets no listener, and its field
        // stays null.
        if (materialButton != null) {
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AuthMethodSelectionFragment authMethodSelectionFragment = AuthMethodSelectionFragment.this;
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
                        authMethodSelectionFragment.authMethodListener.onAuthMethodSelected(AuthMethod.FACEBOOK);
                        // The method is reported to the host before the Facebook login starts, so
                        // the host learns of the choice even if login is cancelled.
                        authMethodSelectionFragment.loginWithFacebook();
                    }
                }
            });
        }
        // Built once and kept across view recreation. It cannot be cancelled, so it stays up until
        // dismissProgress runs on a result or an error.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(requireContext());
            this.progressDialog.setMessage(getString(R.string.loyalty_auth_method_loadingProgressDialog_message));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
        }
        return viewInflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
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
        this.presenter.loadAuthMethods();
    }

    @Override
    public final void onAuthResult(AuthResult authResult) {
        dismissProgress();
        AuthResultListener authResultListener = this.authResultListener;
        if (authResultListener != null) {
            authResultListener.onAuthResult(authResult);
        }
    }

    @Override
    public final void showError(Throwable throwable) {
        dismissProgress();
        m6.b_2 alertDialogBuilder = new m6.b_2(requireContext(), 0);
        String message = throwable.getMessage();
        AlertController.AlertParams alertParams = alertDialogBuilder.a_5;
        alertParams.f = message;
        alertParams.m = true;
        alertDialogBuilder.h(R.string.general_dismiss, null);
        alertDialogBuilder.d();
    }

    @Override
    public final void showRetryError(Throwable throwable) {
        dismissProgress();
        m6.b_2 alertDialogBuilder = new m6.b_2(requireContext(), 0);
        String message = throwable.getMessage();
        AlertController.AlertParams alertParams = alertDialogBuilder.a_5;
        alertParams.f = message;
        alertParams.m = true;
        alertDialogBuilder.h(R.string.general_retry, new DismissClickListener());
        alertDialogBuilder.f(R.string.general_cancel, null);
        alertDialogBuilder.d();
    }

    public final void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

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

    public final void registerFacebookCallback() {
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback());
    }

    /**
     * The cached Facebook session is logged out before logging in, so the account picker and a
     * fresh token are used each time. Only the "email" permission is requested.
     */
    public final void loginWithFacebook() {
        showProgress();
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logIn(this, Collections.singletonList("email"));
    }

    @Override
    public final void handleFacebookToken(String facebookToken, boolean isEAuthenticationService) {
        dismissProgress();
        // This always tests null, so it is always true. The method therefore always shows the
        // empty-token error, and the steps after it do not run.
        if (TextUtils.isEmpty(null)) {
            showError(new AuthException(getString(R.string.loyalty_auth_method_facebookAuth_emptyToken), null));
            return;
        }
        // The token is exchanged through the phone-auth subscription only when the caller asks for
        // the e-authentication service and the subscription exists. Otherwise the raw token goes
        // to the host.
        if (isEAuthenticationService && this.phoneAuthSubscription != null) {
            AuthMethod authMethod = AuthMethod.FACEBOOK;
            PhoneAuthSubscription phoneAuthSubscription = this.phoneAuthSubscription;
            lf.b_2 disposables = phoneAuthSubscription.disposables;
            FacebookAuthService service = (FacebookAuthService) ((ServiceContainer) phoneAuthSubscription.context).service;
            Objects.requireNonNull(service);
            LoginRequest loginRequest = new LoginRequest(new LoginRequest.FacebookCredentials(facebookToken));
            jf.p loginSingle = service.client.facebookLogin(loginRequest);
            AuthMethodMapperAlt authMethodMapper = new AuthMethodMapperAlt(service, facebookToken);
            Objects.requireNonNull(loginSingle);
            wf.f mappedSingle = new wf.f<>(loginSingle, authMethodMapper);
            ClearCacheConsumerAlt clearCacheConsumer = new ClearCacheConsumerAlt(service);
            wf.c_2 clearingSingle = new wf.c_2<>(mappedSingle, clearCacheConsumer);
            t5.s0_2 successMapper = new t5.s0_2();
            // Chain: facebook login, then map to an auth method, then clear the cache, then map to
            // success. It runs on the scheduler from eg.a_2.c, and results are observed on the
            // scheduler from kf.a_2.a.
            jf.t_2 requestSingle = new wf.l_2<>(clearingSingle, successMapper).h(eg.a_2.c);
            PhoneAuthStepConsumer phoneAuthStepConsumer = new PhoneAuthStepConsumer(phoneAuthSubscription);
            jf.o_2 scheduler = kf.a_2.a();
            LoyaltyStateObserver loyaltyStateObserver = new LoyaltyStateObserver(phoneAuthSubscription);
            // Subscribes the login request and keeps the observer in the presenter's disposables
            Objects.requireNonNull(loyaltyStateObserver, "observer is null");
            try {
                wf.k_2.a_2 scheduledObserver = new wf.k_2.a_2<>(loyaltyStateObserver, scheduler);
                Objects.requireNonNull(scheduledObserver, "observer is null");
                try {
                    requestSingle.a(new wf.d_2.a_2<>(scheduledObserver, phoneAuthStepConsumer));
                } catch (NullPointerException e) {
                    // NullPointerExceptions pass through unchanged. Other non-fatal errors are
                    // wrapped in an NPE carrying the original as its cause.
                    throw e;
                } catch (Throwable th) {
                    ErrorLogger.throwIfFatal(th);
                    NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
                    nullPointerException.initCause(th);
                    throw nullPointerException;
                }
            } catch (NullPointerException e2) {
                throw e2;
            } catch (Throwable th2) {
                throw f4.a_2.a(th2, "subscribeActual failed", th2);
            }
            // The observer is kept in the subscription's disposables, so disposing the
            // subscription in onDestroyView cancels a request still in flight.
            disposables.b(loyaltyStateObserver);
            return;
        }
        FacebookTokenListener facebookTokenListener = this.facebookTokenListener;
        if (facebookTokenListener != null) {
            facebookTokenListener.onFacebookToken(facebookToken);
        }
    }
}
