/*
 * Sends validateToken for a brand id while the splash screen is up, and decides how SplashActivity
 * continues launching. loadConfig maps the response through AuthResultMapper and routes errors
 * through ErrorSingleMapper with onErrorResumeNext. It runs the request on the io scheduler and
 * delivers the outcome on the main thread to one observer. That observer clears the activity's
 * eventBus when the session ends soon or authentication is required, stops on network failures,
 * and otherwise continues. dispose cancels the request and clears view, so late results are
 * ignored.
 */
package app.loyalty.auth;

import android.util.Log;

import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.AuthResultMapper;
import base.Disposable;
import errors.AuthException;
import errors.AuthRequiredException;
import login.verification.AuthResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import login.verification.ServiceLocator;
import my.com.tordenor.activity.SplashActivity;
import app.auth.mapping.ErrorSingleMapper;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import views.SplashView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class SplashPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Must be a SplashActivity when set, because the callbacks cast it. They skip all work once
     * dispose has nulled it.
     */
    public SplashView view;

    public SplashPresenter(ServiceLocator dependencies, SplashView view) {
        this.dependencies = dependencies;
        this.view = view;
    }

    public void loadConfig(String brandId) {
        FacebookAuthService repository = dependencies.repository;
        Single request = repository.client.validateToken(brandId);
        AuthResultMapper mapper = new AuthResultMapper(repository);
        Single mapped = request.flatMap(mapper);
        ErrorSingleMapper errorMapper = new ErrorSingleMapper();
        // Fetch on Schedulers.io(). The response is mapped to an AuthResult and errors go
        // through ErrorSingleMapper.
        Single source = mapped.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());

        Consumer mainTasks = new Consumer() {
            @Override
            public void accept(Object o1) {
                // Nothing to do when the request is subscribed.
            }
        };

        Scheduler mainThread = AndroidSchedulers.mainThread();

        DisposableSingleObserver splitTasks = new DisposableSingleObserver() {
            @Override
            public void onSuccess(Object o1) {
                AuthResult authResult = (AuthResult) o1;
                if (view != null) {
                    SplashActivity activity = (SplashActivity) view;
                    Date now = new Date();
                    // expiresAt must be non-null. HOURS.convert truncates toward zero: 2h59m left
                    // gives 2 and clears the bus, exactly 3h gives 3 and keeps it, and an already
                    // expired session gives a negative count and clears it.
                    Date expiresAt = authResult.expiresAt;
                    // A session that ends within two hours is cleared before continuing.
                    if (TimeUnit.HOURS.convert(expiresAt.getTime() - now.getTime(), TimeUnit.MILLISECONDS) <= 2L) {
                        activity.eventBus.clear();
                    }
                    activity.continueLaunch();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    SplashActivity activity = (SplashActivity) view;
                    // Only an AuthException caused by UnknownHostException or
                    // SocketTimeoutException stops the launch. The error dialog shows its message,
                    // or nothing shows if errorDialog is null, and continueLaunch is not called
                    // either way.
                    if (e instanceof AuthException) {
                        Throwable cause = e.getCause();
                        if (cause instanceof UnknownHostException || cause instanceof SocketTimeoutException) {
                            com.google.android.material.dialog.MaterialAlertDialogBuilder dialog = activity.errorDialog;
                            if (dialog != null) {
                                String message = e.getMessage();
                                dialog.setMessage(message);
                                dialog.show();
                            }
                            return;
                        }
                    }
                    // AuthRequiredException clears the bus, as a session near its end does. Every
                    // other error, including an AuthException with a different cause, is recorded
                    // in Crashlytics, and the launch goes on.
                    if (e instanceof AuthRequiredException) {
                        activity.eventBus.clear();
                        activity.continueLaunch();
                    } else {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
                        if (e == null) {
                            Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
                        } else {
                            crashlytics.recordException(e);
                        }
                        activity.continueLaunch();
                    }
                }
            }
        };

        // Results are delivered on the main thread; mainTasks runs on subscribe.
        Objects.requireNonNull(splitTasks, "observer is null");
        // A NullPointerException from subscribing propagates unchanged. Exceptions.throwIfFatal
        // rethrows fatal errors, and any other Throwable is wrapped in a NullPointerException that
        // carries it as the cause.
        try {
            Single observeOnObserver = source.doOnSubscribe(mainTasks).observeOn(mainThread);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                observeOnObserver.subscribe(splitTasks);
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
        // Stored only after subscribe returns. Because observeOn posts results to the main thread,
        // a call made on the main thread cannot receive them before this add.
        disposables.add(splitTasks);
    }

    @Override
    public void dispose() {
        // Disposing cancels both the io work and any result not yet delivered, and clearing view
        // afterwards releases the activity.
        disposables.dispose();
        view = null;
    }
}
