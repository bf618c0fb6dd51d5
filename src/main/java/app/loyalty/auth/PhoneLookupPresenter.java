package app.loyalty.auth;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.analytics2.Analytics;
import base.Disposable;
import listeners.PhoneLookupListener;
import login.verification.CountryCode;
import login.verification.LookupRepository;
import login.verification.LookupRepositoryImpl;
import login.verification.LookupRequest;
import login.verification.PhoneLookupResult;
import loyalty.auth.CallingCodeItemClickListener;
import loyalty.auth.CallingCodesErrorRetryListener;
import loyalty.auth.EmptyCallingCodesRetryListener;
import loyalty.auth.PhoneLookupFragment;
import mapping.CallingCodeListMapper;
import remote.CallingCodeRemoteSource;
import remote.CallingCodeResponseMapper;
import views.PhoneLookupView;

import my.com.tordenor.R;

/**
 * Presenter for phone lookup: loads calling codes and requests verification. Callbacks assume the
 * view is a PhoneLookupFragment.
 */
public final class PhoneLookupPresenter implements Disposable {

	public final LookupRepository repository;
	public PhoneLookupView view;
	public final lf.b_2 disposables = new lf.b_2(0);

	public PhoneLookupPresenter(LookupRepository repository, PhoneLookupView view) {
		this.repository = repository;
		this.view = view;
	}

	/**
	 * Fetches calling codes through the repository's remote source, maps the response and then the
	 * list, and shows progress on subscribe. The repository must be a LookupRepositoryImpl whose
	 * remote source is a CallingCodeRemoteSource, or the casts throw.
	 */
	public final void loadCallingCodes() {
		CallingCodeRemoteSource remoteSource = (CallingCodeRemoteSource) ((LookupRepositoryImpl) repository).remoteSource;
		jf.p source = remoteSource.service.getCallingCodes();
		CallingCodeResponseMapper responseMapper = new CallingCodeResponseMapper(remoteSource);
		Objects.requireNonNull(source);
		wf.j_2 mapped = new wf.j_2<>(source, responseMapper);
		CallingCodeListMapper listMapper = new CallingCodeListMapper();
		jf.t_2 single = new wf.l_2<>(mapped, listMapper).h(eg.a_2.c);
		nf.b_2 onSubscribe = new nf.b_2() {
			@Override
			public final void accept(Object o) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					// Hides both the error and the content before showing progress, so only the
					// spinner is visible while loading.
					fragment.errorView.hide();
					fragment.hideContent();
					fragment.progressView.setVisibility(View.VISIBLE);
				}
			}
		};
		jf.o_2 resultScheduler = kf.a_2.a();
		cg.d_2 observer = new cg.d_2() {
			@Override
			public final void c(Object o) {
				List list = (List) o;
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					fragment.progressView.setVisibility(View.GONE);
					// An empty list is treated as a failure with a retry action, not as an empty
					// picker.
					if (list.size() == 0) {
						fragment.hideContent();
						fragment.errorView.showError("An error occurred. Calling code not set.", fragment.w0(R.string.general_retry),
								new EmptyCallingCodesRetryListener(fragment));
					} else {
						ArrayAdapter adapter = new ArrayAdapter<>(fragment.b1(), android.R.layout.simple_list_item_1, list);
						AutoCompleteTextView editText = (AutoCompleteTextView) fragment.callingCodeInput.getEditText();
						editText.setAdapter(adapter);
						editText.setOnItemClickListener(new CallingCodeItemClickListener(fragment, editText, adapter));
						fragment.contentView.setVisibility(View.VISIBLE);
						// With nothing selected yet and the flag on, preselect the "60" calling code if listed
						if (fragment.selectedCallingCode == null && Analytics.getBoolean(":loyalty:auth:phone-lookup-malaysia-code-auto-select",
								Boolean.FALSE).booleanValue()) {
							// The first entry whose calling code equals "60" wins; return skips
							// the fallback selection below.
							Iterator iterator = list.iterator();
							while (iterator.hasNext()) {
								CountryCode countryCode = (CountryCode) iterator.next();
								if (countryCode.callingCode.equals("60")) {
									fragment.selectCallingCode(editText, countryCode);
									return;
								}
							}
						}
						// Reached when something is already selected, the flag is off, or no "60"
						// entry exists. The current selection, possibly null, is reapplied.
						fragment.selectCallingCode(editText, fragment.selectedCallingCode);
					}
				}
			}

			@Override
			public final void onError(Throwable e) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					fragment.progressView.setVisibility(View.GONE);
					fragment.hideContent();
					// A retry listener distinct from the empty-list case lets each path recover
					// separately.
					fragment.errorView.showError(e.getMessage(), fragment.w0(R.string.general_retry),
							new CallingCodesErrorRetryListener(fragment));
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
		disposables.b(observer);
	}

	/**
	 * Sends a lookup for the given body. A progress dialog shows on subscribe and is dismissed on
	 * success.
	 */
	public final void requestPhoneVerification(LookupRequest body) {
		jf.t_2 single = ((LookupRepositoryImpl) repository).lookup(body).h(eg.a_2.c);
		nf.b_2 onSubscribe = new nf.b_2() {
			@Override
			public final void accept(Object o) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					((PhoneLookupFragment) currentView).progressDialog.show();
				}
			}
		};
		jf.o_2 resultScheduler = kf.a_2.a();
		cg.d_2 observer = new cg.d_2() {
			@Override
			public final void c(Object o) {
				PhoneLookupResult result = (PhoneLookupResult) o;
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					String value = result.value;
					boolean flag = result.flag;
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					fragment.progressDialog.dismiss();
					PhoneLookupListener listener = fragment.listener;
					if (listener != null) {
						listener.onPhoneLookupResult(value, flag);
					}
				}
			}

			@Override
			public final void onError(Throwable e) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				// The error path does not dismiss progressDialog here. showError is left to handle
				// the dialog.
				if (currentView != null) {
					((PhoneLookupFragment) currentView).showError(e);
				}
			}
		};
		Objects.requireNonNull(observer, "observer is null");
		try {
			wf.k_2.a_2 observeOnObserver = new wf.k_2.a_2<>(observer, resultScheduler);
			Objects.requireNonNull(observeOnObserver, "observer is null");
			try {
				single.a(new wf.d_2.a_2<>(observeOnObserver, onSubscribe));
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
		// Each call adds a subscription. All are cancelled together by dispose().
		disposables.b(observer);
	}

	@Override
	public final void dispose() {
		disposables.dispose();
		view = null;
	}

}
