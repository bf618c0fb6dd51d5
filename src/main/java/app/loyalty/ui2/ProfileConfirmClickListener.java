/*
 * Dialog button handler that logs the user out. It calls the logout endpoint on a background
 * thread and clears the local session only when the call completes. The progress consumer is
 * notified on subscribe, and the result is delivered to LogoutCompletableObserver on the main
 * thread. The observer is added to the presenter's disposables so the presenter can cancel the
 * request.
 */
package app.loyalty.ui2;

import android.content.DialogInterface;

import java.util.Objects;

import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.ClearSessionAction;
import app.auth.mapping.ServerErrorMapper;

import io.reactivex.exceptions.Exceptions;


import my.com.tordenor.fragment.ProfileFragment;

import app.loyalty.auth.LogoutCompletableObserver;
import app.loyalty.auth.LogoutProgressConsumer;
import app.loyalty.auth.LogoutSubscription;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import events.SessionEvent;

/**
 * Sign out the user from account when confirmed
 */
public final class ProfileConfirmClickListener implements DialogInterface.OnClickListener {

    public final ProfileFragment fragment;

    public ProfileConfirmClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionEvent sessionEvent = fragment.eventBus.session;
        // Logout runs only with a session holding a non-empty token; otherwise the click does
        // nothing.
        if (sessionEvent != null && !sessionEvent.getToken().isEmpty()) {
            LogoutSubscription presenter = fragment.loyaltyPresenter;
            String token = fragment.eventBus.session.getToken();
            CompositeDisposable disposables = presenter.disposables;
            FacebookAuthService repository = presenter.service.repository;
            // Server errors are replaced by whatever ServerErrorMapper returns for them, so the
            // observer gets mapped failures.
            Completable logout = repository.client.logout(token).onErrorResumeNext(new ServerErrorMapper(repository));
            ClearSessionAction clearSession = new ClearSessionAction(repository);
            // The session is cleared only after the logout call succeeds, and the network work
            // runs on the io scheduler.
            Completable request = logout.doOnComplete(clearSession).subscribeOn(Schedulers.io());
            // Runs when the subscription starts, so the presenter can show progress before the
            // request returns.
            LogoutProgressConsumer progressConsumer = new LogoutProgressConsumer(presenter);
            Action emptyAction = () -> { };
            Completable source = request.doOnSubscribe(progressConsumer).doOnDispose(emptyAction);
            Scheduler mainThread = AndroidSchedulers.mainThread();
            LogoutCompletableObserver observer = new LogoutCompletableObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                // Results arrive on the main thread, where the observer can update the UI.
                source.observeOn(mainThread).subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                // Fatal errors are rethrown at once. Any other subscribe failure goes to
                // RxJavaPlugins and is then rethrown wrapped in a NullPointerException that keeps
                // the original as its cause.
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
                NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                npe.initCause(e);
                throw npe;
            }
            // Added after subscribing, so disposing the presenter's disposables cancels a logout
            // still in flight.
            disposables.add(observer);
        }
    }
}
