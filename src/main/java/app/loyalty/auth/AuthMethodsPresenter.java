/*
 * Loads the list of sign-in methods and drives an AuthMethodSelectionFragment through its loading,
 * result and error states. loadAuthMethods builds a Single from the array that Analytics.get
 * returns, and uses doOnSubscribe to show the loading icon and hide the method container and
 * alert. It then delivers the list on the main thread to an observer that toggles one button per
 * method. The observer is kept in disposables, and dispose both cancels it and clears view, so
 * every callback checks view for null before it touches the fragment.
 */
package app.loyalty.auth;

import android.view.View;

import app.analytics2.Analytics;
import base.Disposable;
import com.obtevia.design.widget.alert.AlertView;
import config.AuthConstants;
import login.verification.AuthMethod;
import login.verification.ServiceLocator;
import loyalty.auth.AuthMethodSelectionFragment;
import loyalty.auth.RetryClickListener;
import views.AuthMethodsView;

import java.util.Arrays;
import java.util.List;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

public final class AuthMethodsPresenter implements Disposable {

    public final ServiceLocator dependencies;
    /**
     * Holds the subscriptions started by loadAuthMethods so dispose can cancel them together; once
     * the composite is disposed, anything added to it later is disposed at once.
     */
    public final CompositeDisposable disposables;

    /**
     * Cleared by dispose, and each callback does nothing while it is null. Any non-null value must
     * be an AuthMethodSelectionFragment, because the callbacks cast it to that class.
     */
    public AuthMethodsView view;

    public AuthMethodsPresenter(final ServiceLocator dependencies, final AuthMethodsView view) {
        this.disposables = new CompositeDisposable();
        this.dependencies = dependencies;
        this.view = view;
    }

    public void loadAuthMethods() {
        // Single.just takes a value that is already built, so Analytics.get and Arrays.asList run
        // on the calling thread, and subscribeOn(Schedulers.io()) only moves the subscription. The
        // looked-up value must be an AuthMethod[]; any other type throws ClassCastException from
        // this call before a Single exists.
        Single<List<AuthMethod>> single = Single.just(Arrays.asList((AuthMethod[]) Analytics.get(":loyalty:auth:authMethods", AuthConstants.DEFAULT_AUTH_METHODS)))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o1) {
                        // doOnSubscribe sits below subscribeOn, which signals onSubscribe before
                        // it schedules work, so this runs on the caller's thread at subscribe
                        // time. The container becomes INVISIBLE rather than GONE, so it keeps its
                        // layout space while loading.
                        if (view != null) {
                            AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;
                            View loadingView = fragment.loadingIcon;
                            if (loadingView != null) {
                                loadingView.setVisibility(View.VISIBLE);
                            }
                            View methodsContainer = fragment.authSelectionContainer;
                            if (methodsContainer != null) {
                                methodsContainer.setVisibility(View.INVISIBLE);
                            }
                            AlertView alertView = fragment.alertView;
                            if (alertView != null) {
                                alertView.hide();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        // Runs on the main thread because of observeOn above. Success first hides every method
        // button and then reveals only the configured ones, so a button shown by an earlier load
        // does not stay visible.
        final DisposableSingleObserver<List<AuthMethod>> observer = new DisposableSingleObserver<List<AuthMethod>>() {
            @Override
            public void onSuccess(List<AuthMethod> o1) {
                List authMethods = (List) o1;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;
                    View loadingView = fragment.loadingIcon;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    AlertView alertView = fragment.alertView;
                    if (alertView != null) {
                        alertView.hide();
                    }
                    View guestButton = fragment.guestButton;
                    if (guestButton != null) {
                        guestButton.setVisibility(View.GONE);
                    }
                    View xilnexEmailButton = fragment.emailButton;
                    if (xilnexEmailButton != null) {
                        xilnexEmailButton.setVisibility(View.GONE);
                    }
                    View xilnexOtpButton = fragment.otpButton;
                    if (xilnexOtpButton != null) {
                        xilnexOtpButton.setVisibility(View.GONE);
                    }
                    View xilnexPhoneButton = fragment.phoneButton;
                    if (xilnexPhoneButton != null) {
                        xilnexPhoneButton.setVisibility(View.GONE);
                    }
                    View facebookButton = fragment.facebookButton;
                    if (facebookButton != null) {
                        facebookButton.setVisibility(View.GONE);
                    }
                    // Show each configured method whose button exists and remember whether any was shown.
                    boolean anyShown = false;
                    // Inside the switch, break leaves only the switch and falls through to
                    // anyShown = true, while continue moves to the next method without setting it.
                    // For [GUEST, FACEBOOK] with facebookButton null, the guest button shows,
                    // FACEBOOK continues, and anyShown ends true. Methods outside the five cases
                    // reach default and are ignored.
                    for (AuthMethod method : (List<AuthMethod>) authMethods) {
                        switch (method) {
                            case GUEST: {
                                View button = fragment.guestButton;
                                if (button != null) {
                                    button.setVisibility(View.VISIBLE);
                                    break;
                                }
                                continue;
                            }
                            case XILNEX_EMAIL: {
                                View button = fragment.emailButton;
                                if (button != null) {
                                    button.setVisibility(View.VISIBLE);
                                    break;
                                }
                                continue;
                            }
                            case XILNEX_OTP: {
                                View button = fragment.otpButton;
                                if (button != null) {
                                    button.setVisibility(View.VISIBLE);
                                    break;
                                }
                                continue;
                            }
                            case XILNEX_PHONE: {
                                View button = fragment.phoneButton;
                                if (button != null) {
                                    button.setVisibility(View.VISIBLE);
                                    break;
                                }
                                continue;
                            }
                            case FACEBOOK: {
                                View button = fragment.facebookButton;
                                if (button != null) {
                                    button.setVisibility(View.VISIBLE);
                                    // The Facebook callback is registered only when the Facebook
                                    // button is actually shown, and it is registered again for
                                    // each FACEBOOK entry in the list.
                                    fragment.registerFacebookCallback();
                                    break;
                                }
                                continue;
                            }
                            default:
                                continue;
                        }
                        anyShown = true;
                    }
                    View methodsContainer = fragment.authSelectionContainer;
                    if (methodsContainer != null) {
                        // An empty list, or one whose buttons are all unbound, leaves anyShown
                        // false, and the container collapses with GONE.
                        methodsContainer.setVisibility(anyShown ? View.VISIBLE : View.GONE);
                        fragment.authSelectionContainer.getVisibility();
                    }
                }
            }

            @Override
            public void onError(final Throwable e) {
                // Shows the throwable's message with a retry action that receives the fragment
                // through RetryClickListener. The loading icon and container keep the state that
                // doOnSubscribe gave them.
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;
                    AlertView alertView = fragment.alertView;
                    if (alertView != null) {
                        alertView.showError(e.getMessage(), fragment.getString(R.string.general_retry), new RetryClickListener(fragment));
                    }
                }
            }
        };

        single.subscribe(observer);
        // The observer is added only after subscribe returns. Because observeOn posts results to
        // the main thread, a call made on the main thread cannot receive the result before this
        // add.
        disposables.add(observer);
    }

    @Override
    public void dispose() {
        // Cancels the pending load first and then drops the view, so a result not yet delivered is
        // discarded and any later callback finds null.
        disposables.dispose();
        view = null;
    }
}
