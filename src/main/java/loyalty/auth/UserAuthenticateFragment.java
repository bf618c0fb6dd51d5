/*
 * Password step of a login whose method and username arrive as fragment arguments. onAttach reads
 * the arguments, creates a PhoneAuthSubscription presenter with this fragment as its LoginView,
 * and picks up host callbacks. onCreateView binds the views and can log in at once when the
 * arguments ask for it. attemptLogin validates the password and subscribes an RxJava login chain
 * built on the presenter. showLoading, onLoginError and onAuthenticated switch between the form
 * and the loading view and forward outcomes to the host, and onDetach drops the callbacks.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import account.TokenInfo;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import app.analytics2.Analytics;
import app.loyalty.auth.LoginObserver;
import app.loyalty.auth.LoginSubscribeConsumer;
import app.loyalty.auth.PhoneAuthSubscription;
import app.loyalty.ui.BaseLoyaltyFragment;
import base.Disposable;
import contract.LoginView;
import errors.AuthException;
import login.verification.AuthMethod;
import login.verification.AuthResult;
import login.verification.ServiceLocator;
import app.analytics.AmountFormatter;
import navigation.AuthResultListener;
import navigation.LoginNavigator;
import app.auth.mapping.AuthMethodMapper;
import app.auth.mapping.ClearCacheConsumer;
import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import account.LoginRequest;

import my.com.tordenor.R;

public class UserAuthenticateFragment extends BaseLoyaltyFragment implements LoginView {

    /**
     * Read once per instance from Analytics with 0 as the fallback; 0 hides the logo, and any
     * other value is set as the logo image.
     */
    public final int logoResId = Analytics.get(":loyalty:auth:logo-resource", 0).intValue();

    public ConstraintLayout contentLayout;
    /**
     * Nullable Boolean from the arguments; only Boolean.TRUE triggers the automatic login, so null
     * and false both wait for the button.
     */
    public Boolean autoLogin;

    // views
    public ContentLoadingProgressBar loadingView;

    @Nullable
    public TextView descriptionView;

    @Nullable
    public TextInputLayout passwordLayout;

    @Nullable
    public TextInputEditText passwordField;

    @Nullable
    public MaterialButton loginButton;

    @Nullable
    public ImageView logoView;

    // presenter
    public PhoneAuthSubscription presenter;

    // initial data (via bundle)
    public AuthMethod authMethod;
    public String username;
    /**
     * Password from the arguments, used only to prefill the field for an automatic login;
     * attemptLogin reads the field, not this value.
     */
    public String password;

    // external listeners (callbacks)
    @Nullable
    public AuthResultListener navigationListener;

    @Nullable
    public LoginNavigator loginListener;

    @CallSuper
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        Analytics.flushDeferred("UserAuthenticateFragment", "fragment attached");

        // parse arguments
        final Bundle args = getArguments();
        if (args != null) {
            // Arguments use short keys: "um" method, "al" auto-login flag, "un" username, "up"
            // password. Without arguments all four stay null and the checks below throw.
            authMethod = (AuthMethod) args.getSerializable("um");
            autoLogin = (Boolean) args.getSerializable("al");
            username = args.getString("un");
            password = args.getString("up");
        }

        // services
        presenter = new PhoneAuthSubscription(ServiceLocator.getInstance(), this);

        // event forwarding
        if (context instanceof LoginNavigator) {
            // Callbacks are taken only from a host context that implements them; otherwise the
            // related events are dropped.
            loginListener = (LoginNavigator) context;
        }
        if (context instanceof AuthResultListener) {
            navigationListener = (AuthResultListener) context;
        }

        // input validation
        if (authMethod == null) {
            // A missing method or a null or empty username fails the attach with AuthException.
            throw new AuthException("Unknown auth method", null);
        }
        if (TextUtils.isEmpty(username)) {
            throw new AuthException("Invalid or unknown username", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.loyalty_auth_fragment_login, container, false);

        final TextView titleView = root.findViewById(R.id.vTitle);
        contentLayout = root.findViewById(R.id.vContentContainer);
        logoView = root.findViewById(R.id.vLogoImage);
        // logo image
        if (logoResId == 0) {
            if (logoView != null) {
                logoView.setVisibility(View.GONE);
            }
        } else {
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setImageResource(logoResId);
            }
        }
        descriptionView = root.findViewById(R.id.vDescription);
        passwordLayout = root.findViewById(R.id.vPasswordLayout);
        passwordField = root.findViewById(R.id.vPassword);

        final MaterialButton forgotPassword = root.findViewById(R.id.vForgetPassword);
        if (forgotPassword != null) {
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Forgot-password is reported to analytics with the username even when no
                    // login listener is attached.
                    Analytics.dispatch("loyalty:auth:resetPassword:button-clicked", username);

                    if (loginListener != null) {
                        loginListener.onForgotPassword(authMethod, username);
                    }
                }
            });
        }

        loginButton = root.findViewById(R.id.vLoginAction);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    attemptLogin();
                }
            });
        }

        loadingView = root.findViewById(R.id.vLoadingIcon);

        // log in right away when requested by the arguments
        if (Boolean.TRUE.equals(autoLogin)) {
            // Runs during view creation, before onViewCreated, and needs passwordField and
            // passwordLayout in the layout. A null saved password leaves the field empty, so the
            // login stops at the required-field error.
            passwordField.setText(password);
            attemptLogin();
        }
        return root;
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();

        // destroy references
        navigationListener = null;
        loginListener = null;

        // A new presenter is made on each attach, and the detach disposes it only when it also
        // implements Disposable.
        if (presenter instanceof Disposable) {
            presenter.dispose();
        }
    }

    /**
     * Runs after onCreateView, so an automatic login has already started by the time the screen is
     * reported as viewed.
     */
    @Override
    public void onViewCreated(
            @NonNull final View view,
            @Nullable final Bundle savedInstanceState) {

        if (descriptionView != null) {
            descriptionView.setText(getString(R.string.loyalty_auth_login_description, username));
        }

        // reporting
        Analytics.dispatch("loyalty:auth:authentication:loginScreen-viewed", username);
    }

    @Override
    public void onAuthenticated(@NonNull final AuthResult result) {
        if (navigationListener != null) {
            navigationListener.onAuthResult(result);
        }
    }

    @Override
    public void onLoginError(@NonNull final Throwable exception) {

        // display login view and hide loading
        if (loadingView != null) {
            // Restores the form that showLoading hid, so the user can retry.
            loadingView.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (loginButton != null) {
            loginButton.setVisibility(View.VISIBLE);
        }

        // For email accounts a server message containing this text goes to verification instead of
        // showing an error. An exception without a message shows the error.
        if (authMethod == AuthMethod.XILNEX_EMAIL) {
            //noinspection ConstantConditions
            if (exception.getMessage() != null && exception.getMessage().contains("Account is not verified")) {
                // The match is a plain substring test on the message; this path skips both the
                // dialog and the failure event.
                if (navigationListener != null) {
                    navigationListener.onAccountNotVerified(username);
                }

                return;
            }
        }

        // display error
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), 0);
        builder.setMessage(exception.getMessage());
        builder.setPositiveButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();

        // reporting
        Analytics.dispatch("loyalty:auth:authentication:login-fail", username);
    }

    public final void attemptLogin() {
        // collect inputs
        Editable text = passwordField.getText();
        Objects.requireNonNull(text);
        String password = text.toString().trim();

        // validate inputs
        if (TextUtils.isEmpty(password)) {
            // Whitespace-only input trims to empty and gets the required error; passwordLayout is
            // used here without a null check.
            passwordLayout.setError(getString(R.string.required_with_asterisk));
            return;
        }
        passwordLayout.setError(null);

        AmountFormatter.hideKeyboard(requireActivity());

        // log in on the io scheduler and observe the result on the main thread
        PhoneAuthSubscription presenter = this.presenter;
        String username = this.username;
        CompositeDisposable disposables = presenter.disposables;
        FacebookAuthService repository = presenter.services.repository;
        // The request always goes through loginWithEmail with the username and password, whatever
        // authMethod holds. AuthMethodMapper then turns the returned TokenInfo into an AuthResult
        // using the repository and username.
        Single<TokenInfo> loginSingle = repository.client.loginWithEmail(new LoginRequest(new LoginRequest.XilnexCredentials(username, password)));
        AuthMethodMapper resultMapper = new AuthMethodMapper(repository, username);
        Objects.requireNonNull(loginSingle);
        Single<AuthResult> mapped = loginSingle.flatMap(resultMapper);
        ClearCacheConsumer successConsumer = new ClearCacheConsumer(repository);
        // ClearCacheConsumer runs on each successful result before it reaches the observer, and
        // ErrorSingleMapper supplies the Single to continue with on error.
        Single<AuthResult> withSuccess = mapped.doOnSuccess(successConsumer);
        ErrorSingleMapper<AuthResult> errorHandler = new ErrorSingleMapper<>();
        // subscribeOn(io) runs the login off the main thread. The subscribe consumer fires on the
        // calling thread, and observeOn delivers the result to LoginObserver on the main thread.
        Single<AuthResult> scheduled = withSuccess.onErrorResumeNext(errorHandler).subscribeOn(Schedulers.io());
        LoginSubscribeConsumer subscribeConsumer = new LoginSubscribeConsumer(presenter);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        LoginObserver observer = new LoginObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        // Both blocks rethrow a NullPointerException unchanged and wrap any other throwable as the
        // cause of a new one. A fatal error rethrown by throwIfFatal in the inner block is caught
        // and wrapped by the outer block, and nothing is reported to RxJavaPlugins.
        try {
            try {
                scheduled.doOnSubscribe(subscribeConsumer).observeOn(mainScheduler).subscribe(observer);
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
        // The observer joins the presenter's CompositeDisposable, so disposing that composite
        // disposes an in-flight login.
        disposables.add(observer);
    }

    /**
     * The reverse of the restore in onLoginError: shows the loading indicator and hides the form
     * and the button.
     */
    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (loginButton != null) {
            loginButton.setVisibility(View.GONE);
        }
    }
}
