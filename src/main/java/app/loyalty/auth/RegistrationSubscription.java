/*
 * Turns the sign-up form's AccountRequest into an account-creation body, using either username and
 * password or a Facebook token, and sends it through the repository's client on the io scheduler.
 * A created account is signed in with FacebookAuthService.authenticate and wrapped in a
 * VerificationHolder. Errors go through ErrorSingleMapper. Outcomes reach CreateAccountFragment on
 * the main thread. dispose nulls view, after which every callback does nothing.
 */
package app.loyalty.auth;

import account.Profile;
import account.RegistrationRequest;
import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import base.Disposable;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import contract.AuthView;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import login.verification.AccountRequest;
import login.verification.AccountRequest.UserProfile;
import login.verification.AuthMethod;
import login.verification.ServiceLocator;
import login.verification.VerificationHolder;
import loyalty.auth.CreateAccountFragment;
import my.com.tordenor.R;

/** Presenter of the sign-up screen: creates the account (POST accounts) and reports the outcome. */
public final class RegistrationSubscription implements Disposable {
    public final ServiceLocator services;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public AuthView view;

    public RegistrationSubscription(ServiceLocator services, AuthView view) {
        this.services = services;
        this.view = view;
    }

    public void register(AuthMethod method, final AccountRequest request) {
        final FacebookAuthService repository = services.repository;
        Profile profile = toProfile(request.profile);
        final String username;
        RegistrationRequest body;
        // When credentials are set, they win and facebookCredentials is never read. When
        // credentials are null, facebookCredentials must be set, or the next line throws a
        // NullPointerException.
        if (request.credentials != null) {
            username = request.credentials.first;
            body = new RegistrationRequest(new RegistrationRequest.XilnexRegistration(request.credentials.first, request.credentials.second), profile);
        } else {
            username = request.facebookCredentials.username;
            body = new RegistrationRequest(new RegistrationRequest.FacebookRegistration(request.facebookCredentials.token, username), profile);
        }
        // The chain ends in one of three ways: a holder, an error, or completion with no value.
        // Completion with no value still reports the account as created, but with a null holder.
        disposables.add(repository.client.createAccount(body)
                .map(wrapper -> new VerificationHolder(FacebookAuthService.authenticate(repository, wrapper.getTokenInfo(), username)))
                .onErrorResumeNext(error -> {
                    // ErrorSingleMapper gives back a Single, which is wrapped with
                    // Maybe.fromSingle so the chain stays a Maybe.
                    return Maybe.fromSingle(new ErrorSingleMapper<VerificationHolder>().apply(error));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    // This runs on the thread that calls register, not on the main thread. The
                    // dialog is shown only if the fragment already built it, because nothing here
                    // creates one.
                    CreateAccountFragment fragment = (CreateAccountFragment) view;
                    if (fragment != null && fragment.progressDialog != null) {
                        fragment.progressDialog.setMessage(fragment.getString(R.string.general_pleaseWait));
                        fragment.progressDialog.show();
                    }
                })
                .subscribe(holder -> {
                    if (view != null) {
                        ((CreateAccountFragment) view).showAccountCreated(request, holder);
                    }
                }, error -> {
                    CreateAccountFragment fragment = (CreateAccountFragment) view;
                    if (fragment != null) {
                        fragment.progressDialog.dismiss();
                        new MaterialAlertDialogBuilder(fragment.requireContext(), 0)
                                .setMessage(error.getMessage())
                                .setCancelable(true)
                                .setPositiveButton(R.string.general_dismiss, null)
                                .show();
                    }
                }, () -> {
                    if (view != null) {
                        ((CreateAccountFragment) view).showAccountCreated(request, null);
                    }
                }));
    }

    /** The form's profile in the API's shape; unset options go as null. */
    static Profile toProfile(UserProfile p) {
        // Arguments are positional, so their order must match Profile's constructor. Two of the
        // values are converted by FacebookAuthService helpers on the way in.
        Profile profile = new Profile(p.xilnexClientId, p.firstName, p.lastName, FacebookAuthService.toGenderValue(p.gender), p.nric,
                p.email, p.street, p.street2, p.street3, p.homeCity, p.zipCode, p.homeState, p.country,
                FacebookAuthService.toMaritalStatusValue(p.race), p.contactNumber, p.dateOfBirth, p.accountType,
                p.allowNewsfeed, p.referralCode, p.avatarIcon, p.accumulateRenewDate, p.createdOutlet);
        // The preferred store is not a constructor argument, so it is set after construction.
        profile.setPreferredStore(p.preferredStore);
        return profile;
    }

    @Override
    public void dispose() {
        // dispose, not clear, closes the composite: any later register call on this instance has
        // its request disposed as soon as it is added.
        disposables.dispose();
        view = null;
    }
}
