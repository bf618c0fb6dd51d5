/*
 * Serves profile requests from FacebookAuthService's static cache when the copy there is fresh.
 * Otherwise it loads the account with the given token on the io scheduler, passes it through
 * SessionStoreMapper, maps failures with ErrorSingleMapper, and reports on the main thread.
 * dispose nulls view, after which results are dropped.
 */
package app.loyalty.auth;

import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.SessionStoreMapper;
import app.settings.DefaultSettings;
import base.Disposable;
import contract.FeedbackView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.Date;
import login.verification.AccountRequest.UserProfile;
import login.verification.ServiceLocator;

/**
 * The profile presenter of the home, profile, referral, feedback, upgrade and top-up screens: loads the
 * signed-in member's profile (GET accounts) into the service-wide cache that SessionStoreMapper fills, and
 * answers from that cache while it is younger than DefaultSettings.cacheDurationMillis.
 */
public final class TokenRequestSubscription implements Disposable {
    public final FacebookAuthService repository;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public FeedbackView view;

    public TokenRequestSubscription(ServiceLocator dependencies, FeedbackView view) {
        this.repository = dependencies.repository;
        this.view = view;
    }

    public void fetchToken(String token) {
        UserProfile cached = FacebookAuthService.cachedProfile;
        // Example: with cacheDurationMillis at 60000 and a profile cached 45000 ms ago, 45000 <
        // 60000, so the cached copy is shown and no request is made. At 60000 ms or more, or when
        // cachedProfile is null, the profile is loaded again.
        if (cached != null && new Date().getTime() - FacebookAuthService.cachedAtMillis < DefaultSettings.cacheDurationMillis) {
            if (view != null) {
                view.showProfile(cached);
            }
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        disposables.add(repository.client.getAccount(token)
                .flatMap(new SessionStoreMapper(repository))
                .onErrorResumeNext(new ErrorSingleMapper<UserProfile>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile profile) {
                        if (view != null) {
                            view.showProfile(profile);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showError(e);
                        }
                    }
                }));
    }

    /** Drops the cached profile, so the next fetchToken loads it from the server. */
    public void clearCache() {
        // Only the profile is dropped and cachedAtMillis stays as it was. The null check in
        // fetchToken is enough to force a reload.
        FacebookAuthService.cachedProfile = null;
    }

    @Override
    public void dispose() {
        // clear leaves the composite open, so a later fetchToken on this instance still
        // subscribes. With view null, its result is dropped.
        view = null;
        disposables.clear();
    }
}
