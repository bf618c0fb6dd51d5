package app.loyalty.auth;

import android.util.Log;

import app.auth.mapping.AuthRepository;
import app.auth.mapping.AuthResultMapper;
import base.Disposable;
import errors.AuthException;
import errors.AuthRequiredException;
import login.verification.AuthResult;
import login.verification.LookupService;
import login.verification.ServiceLocator;
import my.com.tordenor.activity.SplashActivity;
import util.ResultCache;
import views.SplashView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Decides at launch whether the stored session is kept or cleared, then continues the launch.
 */
public final class SplashPresenter implements Disposable {

    public final ServiceLocator dependencies;
    public final lf.b_2 disposables = new lf.b_2(0);
    public SplashView view;

    public SplashPresenter(ServiceLocator dependencies, SplashView view) {
        this.dependencies = dependencies;
        this.view = view;
    }

    public void loadConfig(String brandId) {
        AuthRepository repository = (AuthRepository) ((LookupService) dependencies).repository;
        jf.p request = repository.api.fetchConfig(brandId);
        AuthResultMapper mapper = new AuthResultMapper(repository);
        wf.f mapped = new wf.f<>(request, mapper);
        ResultCache errorMapper = new ResultCache();
        // Fetch on the eg.a_2.c scheduler. The response is mapped to an AuthResult and errors go
        // through ResultCache.
        jf.t_2 source = new wf.l_2<>(mapped, errorMapper).h(eg.a_2.c);

        nf.b_2 mainTasks = new nf.b_2() {
            @Override
            public void accept(Object o1) {
                // Nothing to do when the request is subscribed.
            }
        };

        jf.o_2 mainThread = kf.a_2.a();

        cg.d_2 splitTasks = new cg.d_2() {
            @Override
            public void c(Object o1) {
                AuthResult authResult = (AuthResult) o1;
                if (view != null) {
                    SplashActivity activity = (SplashActivity) view;
                    Date now = new Date();
                    // The hour count is truncated: 2h59m left converts to 2 and clears the
                    // session, while 3h00m converts to 3 and keeps it. An already expired session
                    // gives a negative count and is cleared too.
                    Date expiresAt = authResult.expiresAt;
                    // A session that ends within two hours is cleared before continuing.
                    if (TimeUnit.HOURS.convert(expiresAt.getTime() - now.getTime(), TimeUnit.MILLISECONDS) <= 2L) {
                        activity.session.clear();
                    }
                    activity.continueLaunch();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    SplashActivity activity = (SplashActivity) view;
                    if (e instanceof AuthException) {
                        Throwable cause = e.getCause();
                        // Only unreachable-host or timeout causes stop the launch. The user sees a
                        // network dialog instead, and launch does not continue.
                        if (cause instanceof UnknownHostException || cause instanceof SocketTimeoutException) {
                            androidx.appcompat.app.d_2.a_2 dialog = activity.networkErrorDialog;
                            if (dialog != null) {
                                String message = e.getMessage();
                                dialog.a_5.f = message;
                                dialog.d();
                            }
                            return;
                        }
                    }
                    // A required re-auth clears the session and continues. Any other error is
                    // reported to Crashlytics and the launch continues with the session kept.
                    if (e instanceof AuthRequiredException) {
                        activity.session.clear();
                        activity.continueLaunch();
                    } else {
                        s7.d_2 crashlytics = j7.e_2.c().b(s7.d_2.class);
                        Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
                        if (e == null) {
                            Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
                        } else {
                            w7.v_2 controller = crashlytics.a.g;
                            Thread thread = Thread.currentThread();
                            long currentTimeMillis = System.currentTimeMillis();
                            w7.m_2 worker = controller.e;
                            w7.x_2 task = new w7.x_2(controller, currentTimeMillis, e, thread);
                            worker.b(new w7.n_2(task));
                        }
                        activity.continueLaunch();
                    }
                }
            }
        };

        // Results are delivered on the main thread; mainTasks runs on subscribe.
        Objects.requireNonNull(splitTasks, "observer is null");
        try {
            wf.k_2.a_2 observeOnObserver = new wf.k_2.a_2<>(splitTasks, mainThread);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                // A null pointer from subscribing is rethrown as is. Any other throwable is
                // wrapped in a NullPointerException with the original as its cause.
                source.a(new wf.d_2.a_2<>(observeOnObserver, mainTasks));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                xb.b_2.j(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw f4.a_2.a(e, "subscribeActual failed", e);
        }
        // Tracked so that dispose cancels a response that is still pending.
        disposables.b(splitTasks);
    }

    @Override
    public void dispose() {
        disposables.dispose();
        view = null;
    }
}
