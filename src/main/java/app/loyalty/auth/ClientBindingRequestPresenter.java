package app.loyalty.auth;

import java.util.Objects;

import base.Disposable;
import login.verification.LookupRepository;
import login.verification.LookupRepositoryImpl;
import login.verification.LookupRequest;
import login.verification.PhoneLookupResult;
import views.ClientBindingRequestView;

/**
 * Presenter for the client-binding lookup request. Every callback reads the view field fresh and
 * skips work once dispose() has cleared it.
 */
public final class ClientBindingRequestPresenter implements Disposable {

	public final LookupRepository repository;
	public ClientBindingRequestView view;
	public final lf.b_2 disposables = new lf.b_2(0);

	public ClientBindingRequestPresenter(LookupRepository repository, ClientBindingRequestView view) {
		this.repository = repository;
		this.view = view;
	}

	/**
	 * Starts one lookup. Each call adds another subscription to disposables, so repeated calls run
	 * concurrently until dispose().
	 */
	public final void requestBinding(LookupRequest body) {
		jf.t_2 single = ((LookupRepositoryImpl) repository).lookup(body).h(eg.a_2.c);
		nf.b_2 onSubscribe = new nf.b_2() {
			@Override
			public final void accept(Object o) {
				// Read view at callback time, not capture time, so a disposed presenter never
				// touches a detached view.
				ClientBindingRequestView currentView = ClientBindingRequestPresenter.this.view;
				if (currentView != null) {
					currentView.showProgressDialog();
				}
			}
		};
		jf.o_2 resultScheduler = kf.a_2.a();
		cg.d_2 observer = new cg.d_2() {
			@Override
			public final void c(Object o) {
				PhoneLookupResult result = (PhoneLookupResult) o;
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
		try {
			wf.k_2.a_2 observeOnObserver = new wf.k_2.a_2<>(observer, resultScheduler);
			Objects.requireNonNull(observeOnObserver, "observer is null");
			try {
				single.a(new wf.d_2.a_2<>(observeOnObserver, onSubscribe));
			} catch (NullPointerException e) {
				// A NullPointerException is rethrown as is. Any other throwable is reported and
				// then wrapped in a NullPointerException carrying it as the cause.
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
		// Registered only after subscribing succeeded, so dispose() cancels an in-flight lookup.
		disposables.b(observer);
	}

	@Override
	public final void dispose() {
		disposables.dispose();
		// Cleared after disposing so that late callbacks already queued find null and do nothing.
		view = null;
	}

}
