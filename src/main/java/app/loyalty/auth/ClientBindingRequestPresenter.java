/*
 * Sends a client-binding lookup request and reports progress and the result to a
 * ClientBindingRequestView. requestBinding runs the repository lookup on the io scheduler, shows a
 * progress dialog when the subscription starts, and delivers the outcome on the main thread. On
 * success the view gets the result's value and flag; on failure it gets the error. Each observer
 * is kept in disposables so dispose can cancel pending requests, and the cleared view makes late
 * callbacks do nothing.
 */
package app.loyalty.auth;

import java.util.Objects;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import base.Disposable;
import login.verification.LookupRepository;
import login.verification.LookupRequest;
import login.verification.PhoneLookupResult;
import views.ClientBindingRequestView;

public final class ClientBindingRequestPresenter implements Disposable {

	public final LookupRepository repository;
	public ClientBindingRequestView view;
	public final CompositeDisposable disposables = new CompositeDisposable();

	public ClientBindingRequestPresenter(LookupRepository repository, ClientBindingRequestView view) {
		this.repository = repository;
		this.view = view;
	}

	public final void requestBinding(LookupRequest body) {
		// subscribeOn moves the lookup off the calling thread; observeOn further down brings the
		// view callbacks back to the main thread.
		Single<PhoneLookupResult> single = repository.lookup(body).subscribeOn(Schedulers.io());
		// Runs synchronously on the thread that calls requestBinding, before the lookup is
		// scheduled, so the progress dialog appears right away.
		Consumer<Object> onSubscribe = new Consumer<Object>() {
			@Override
			public final void accept(Object o) {
				ClientBindingRequestView currentView = ClientBindingRequestPresenter.this.view;
				if (currentView != null) {
					currentView.showProgressDialog();
				}
			}
		};
		Scheduler resultScheduler = AndroidSchedulers.mainThread();
		DisposableSingleObserver<PhoneLookupResult> observer = new DisposableSingleObserver<PhoneLookupResult>() {
			@Override
			public final void onSuccess(PhoneLookupResult result) {
				ClientBindingRequestView currentView = ClientBindingRequestPresenter.this.view;
				if (currentView != null) {
					currentView.onPhoneLookupResult(result.value, result.flag);
				}
			}

			@Override
			public final void onError(Throwable e) {
				ClientBindingRequestView currentView = ClientBindingRequestPresenter.this.view;
				if (currentView != null) {
					currentView.showError(e);
				}
			}
		};
		// Results are delivered on resultScheduler; onSubscribe runs when the subscription starts
		Objects.requireNonNull(observer, "observer is null");
		// A NullPointerException thrown while subscribing passes through unchanged; any other
		// Throwable is rethrown as a NullPointerException with the original as its cause.
		try {
			try {
				single.doOnSubscribe(onSubscribe).observeOn(resultScheduler).subscribe(observer);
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
		// Tracked after subscribing so dispose can cancel a request that is still in flight; if
		// dispose already ran, the composite disposes the observer on add.
		disposables.add(observer);
	}

	@Override
	public final void dispose() {
		disposables.dispose();
		// Clearing the view makes any callback that still arrives a no-op through the null checks
		// above.
		view = null;
	}

}
