package app.loyalty.ui2;

import android.content.DialogInterface;

import java.util.Objects;

import account.AuthRepository;
import app.auth.mapping.ClearSessionAction;
import app.auth.mapping.ServerErrorMapper;

import payment.ErrorLogger;

import login.verification.LookupService;

import my.com.tordenor.fragment.ProfileFragment;

import app.loyalty.auth.LogoutCompletableObserver;
import app.loyalty.auth.LogoutProgressConsumer;
import app.loyalty.auth.LogoutSubscription;

import rx.Completable;
import rx.CompletableSource;
import rx.Scheduler;
import rx.android.SchedulerProvider;
import rx.completable.CompletableMapper;
import rx.completable.CompletableMerger;
import rx.completable.ObserverWrapper;
import rx.disposables.CompositeDisposable;
import rx.internal.SchedulerHolder;
import rx.plugins.ErrorReporter;
import rx.schedulers.IoScheduler;

import session.SessionEvent;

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
        // Logout only runs when a session with a non-empty token exists; otherwise the tap does
        // nothing.
        if (sessionEvent != null && !sessionEvent.getToken().isEmpty()) {
            LogoutSubscription presenter = fragment.loyaltyPresenter;
            String token = fragment.eventBus.session.getToken();
            CompositeDisposable disposables = presenter.disposables;
            AuthRepository repository = (AuthRepository) ((LookupService) presenter.service).repository;
            // Server errors from the logout call go through ServerErrorMapper before the session
            // is cleared.
            Completable logout = repository.api.logout(token).onErrorResumeNext(new ServerErrorMapper(repository));
            ClearSessionAction clearSession = new ClearSessionAction(repository);
            // The logout call and the session clearing run on the IO scheduler, while results come
            // back on the main thread.
            Completable request = new CompletableMapper(logout, clearSession).subscribeOn(IoScheduler.INSTANCE);
            LogoutProgressConsumer progressConsumer = new LogoutProgressConsumer(presenter);
            SchedulerHolder.EmptyAction emptyAction = SchedulerHolder.EMPTY_ACTION;
            CompletableSource source = new CompletableMerger(request, progressConsumer, emptyAction);
            Scheduler mainThread = SchedulerProvider.mainThread();
            LogoutCompletableObserver observer = new LogoutCompletableObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                source.subscribe(new ObserverWrapper.MainThreadObserver(observer, mainThread));
            } catch (NullPointerException e) {
                // A NullPointerException is passed on unchanged, while any other failure is
                // reported and then rethrown wrapped in one.
                throw e;
            } catch (Throwable e) {
                ErrorLogger.throwIfFatal(e);
                ErrorReporter.onError(e);
                NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                npe.initCause(e);
                throw npe;
            }
            // The observer joins the presenter's disposables, so the presenter's teardown cancels
            // an unfinished logout.
            disposables.add(observer);
        }
    }
}
