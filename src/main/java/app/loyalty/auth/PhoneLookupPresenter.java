/*
 * Drives the phone lookup screen through two requests. loadCallingCodes fetches the country list
 * from the remote source, maps it to calling codes, fills the calling-code dropdown and picks a
 * starting selection; an empty list or a failure shows a retry alert. requestPhoneVerification
 * sends a lookup request while a progress dialog is shown and passes the result's value and flag
 * to the fragment's listener. Both subscribe on the io scheduler, deliver on the main thread, cast
 * the view to PhoneLookupFragment, and keep their observer in disposables so dispose can cancel
 * them.
 */
package app.loyalty.auth;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.analytics2.Analytics;
import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.ItemListMapper;
import account.Country;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import listeners.FacebookTokenListener;
import login.verification.ServiceLocator;
import loyalty.auth.CountryItemClickListener;
import loyalty.auth.ResendClickListener;
import loyalty.auth.RetryClickListener2;
import base.Disposable;
import login.verification.CountryCode;
import login.verification.LookupRepository;
import login.verification.LookupRequest;
import login.verification.PhoneLookupResult;
import loyalty.auth.PhoneLookupFragment;
import views.PhoneLookupView;

import my.com.tordenor.R;

public final class PhoneLookupPresenter implements Disposable {

	public final LookupRepository repository;
	public PhoneLookupView view;
	public final CompositeDisposable disposables = new CompositeDisposable();

	public PhoneLookupPresenter(LookupRepository repository, PhoneLookupView view) {
		this.repository = repository;
		this.view = view;
	}

	/**
	 * Fetches calling codes through the repository's remote source, maps the response and then the
	 * list, and shows progress on subscribe. The repository must be the ServiceLocator, whose
	 * service's client fetches the codes, or the cast throws.
	 */
	public final void loadCallingCodes() {
		FacebookAuthService remoteSource = ((ServiceLocator) repository).repository;
		Single<List<Country>> source = remoteSource.client.getCountryPhones();
		ItemListMapper responseMapper = new ItemListMapper(remoteSource);
		Objects.requireNonNull(source);
		// Maps each fetched country list into calling codes before error handling is attached, so
		// a mapping failure also reaches the error mapper below.
		Single<List<CountryCode>> mapped = source.map(responseMapper);
		ErrorSingleMapper<List<CountryCode>> errorMapper = new ErrorSingleMapper<>();
		// onErrorResumeNext hands any upstream failure to ErrorSingleMapper, which supplies the
		// replacement Single; whatever that emits or signals is what the observer receives.
		Single<List<CountryCode>> single = mapped.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
		Consumer<Object> onSubscribe = new Consumer<Object>() {
			@Override
			public final void accept(Object o) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					// The cast means any PhoneLookupView other than PhoneLookupFragment throws
					// ClassCastException here.
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					// Clears an earlier alert and hides the content so only the loading icon shows
					// while the codes load.
					fragment.alertView.hide();
					fragment.hideContainer();
					fragment.loadingIcon.setVisibility(View.VISIBLE);
				}
			}
		};
		Scheduler resultScheduler = AndroidSchedulers.mainThread();
		DisposableSingleObserver<List<CountryCode>> observer = new DisposableSingleObserver<List<CountryCode>>() {
			@Override
			public final void onSuccess(List<CountryCode> list) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					fragment.loadingIcon.setVisibility(View.GONE);
					// An empty list is handled like a failure: the content stays hidden and the
					// alert offers a retry through ResendClickListener, whereas onError uses
					// RetryClickListener2.
					if (list.size() == 0) {
						fragment.hideContainer();
						fragment.alertView.showError("An error occurred. Calling code not set.", fragment.getString(R.string.general_retry),
								new ResendClickListener(fragment));
					} else {
						// ArrayAdapter shows each CountryCode through its toString in a
						// simple_list_item_1 row.
						ArrayAdapter adapter = new ArrayAdapter<>(fragment.requireContext(), android.R.layout.simple_list_item_1, list);
						AutoCompleteTextView editText = (AutoCompleteTextView) fragment.callingCodeLayout.getEditText();
						editText.setAdapter(adapter);
						// The click listener receives the field and the adapter so that a tapped
						// item can be mapped back to its CountryCode.
						editText.setOnItemClickListener(new CountryItemClickListener(fragment, editText, adapter));
						fragment.contentContainer.setVisibility(View.VISIBLE);
						// With nothing selected yet and the flag on, preselect the "60" calling code if listed
						if (fragment.selectedCountry == null && Analytics.get(":loyalty:auth:phone-lookup-malaysia-code-auto-select",
								Boolean.FALSE).booleanValue()) {
							// Returns at the first match, which skips the fallback showCountry
							// call below; if nothing matches, the loop ends and the fallback runs.
							Iterator iterator = list.iterator();
							while (iterator.hasNext()) {
								CountryCode countryCode = (CountryCode) iterator.next();
								if (countryCode.callingCode.equals("60")) {
									fragment.showCountry(editText, countryCode);
									return;
								}
							}
						}
						// Reached when a country is already selected, the flag is off, or no "60"
						// entry exists; with no prior selection and the flag off, this passes null
						// to showCountry.
						fragment.showCountry(editText, fragment.selectedCountry);
					}
				}
			}

			@Override
			public final void onError(Throwable e) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					// On failure the loading icon and content are both hidden, and the error
					// message is shown with a retry action.
					fragment.loadingIcon.setVisibility(View.GONE);
					fragment.hideContainer();
					fragment.alertView.showError(e.getMessage(), fragment.getString(R.string.general_retry),
							new RetryClickListener2(fragment));
				}
			}
		};
		// Results are delivered on resultScheduler; onSubscribe runs when the subscription starts
		Objects.requireNonNull(observer, "observer is null");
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
		disposables.add(observer);
	}

	public final void requestPhoneVerification(LookupRequest body) {
		// Runs the lookup on the io scheduler; onSubscribe below runs on the calling thread before
		// that work is scheduled.
		Single<PhoneLookupResult> single = repository.lookup(body).subscribeOn(Schedulers.io());
		Consumer<Object> onSubscribe = new Consumer<Object>() {
			@Override
			public final void accept(Object o) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					((PhoneLookupFragment) currentView).progressDialog.show();
				}
			}
		};
		Scheduler resultScheduler = AndroidSchedulers.mainThread();
		DisposableSingleObserver<PhoneLookupResult> observer = new DisposableSingleObserver<PhoneLookupResult>() {
			@Override
			public final void onSuccess(PhoneLookupResult result) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					String value = result.value;
					boolean flag = result.flag;
					PhoneLookupFragment fragment = (PhoneLookupFragment) currentView;
					fragment.progressDialog.dismiss();
					FacebookTokenListener listener = fragment.listener;
					// The listener is optional; without one the dialog closes but the result goes
					// nowhere.
					if (listener != null) {
						listener.onPhoneLookupResult(value, flag);
					}
				}
			}

			@Override
			public final void onError(Throwable e) {
				PhoneLookupView currentView = PhoneLookupPresenter.this.view;
				if (currentView != null) {
					((PhoneLookupFragment) currentView).showError(e);
				}
			}
		};
		// Results are delivered on resultScheduler; onSubscribe runs when the subscription starts
		Objects.requireNonNull(observer, "observer is null");
		// Same wrapping as in loadCallingCodes: a NullPointerException passes through, and any
		// other Throwable from subscribing becomes a NullPointerException with the original as its
		// cause.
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
		// Tracked so dispose cancels the lookup if it is still pending.
		disposables.add(observer);
	}

	@Override
	public final void dispose() {
		// Cancels both kinds of request and clears the view, so every callback above hits its null
		// check and does nothing.
		disposables.dispose();
		view = null;
	}

}
