/*
 * Drives the password-reset OTP step: it requests a one-time code, shows where the code was sent,
 * and submits the entered code with the new password. The challenge id and new password come from
 * the fragment arguments in onAttach, and onCreate refuses to go on without them. requestOtp and
 * the continue button both build RxJava requests on the presenter's API client. They run these on
 * the io scheduler, observe on the main thread and add their observers to the presenter's
 * CompositeDisposable. The presenter reports back through showLoading, showOtpSent and showError.
 * showOtpSent stores the OTP serial, enables continue and starts the resend countdown held in
 * timerSubscription.
 */
package loyalty.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.TimeUnit;

import java.util.Objects;
import account.AuthProvider;
import account.LoginForm;
import account.XilnexLoginRequest;
import app.analytics.AmountFormatter;
import app.auth.mapping.ErrorMaybeMapper;
import app.auth.mapping.ErrorSingleMapper;
import app.loyalty.auth.AuthResultObserver;
import app.loyalty.auth.ProgressDialogConsumer;
import app.loyalty.auth.ResultCompleteConsumer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import account.UserSerial;
import api2.ApiService;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import login.verification.ChallengeResponse;
import mappers.RequestResultMapper;
import views.AuthRouter;
import views.AuthView;
import app.analytics2.Analytics;
import app.loyalty.auth.AuthPresenter;
import app.loyalty.auth.ResetPasswordObserver;
import app.loyalty.ui.BaseLoyaltyFragment;
import errors.AuthException;
import listeners.PasswordResetListener;
import login.verification.ServiceLocator;

import my.com.tordenor.R;

public class PhoneResetPasswordChallengeFragment extends BaseLoyaltyFragment implements AuthView, AuthRouter
{
	public final int logoResource;
	/**
	 * Length of the resend countdown in seconds, from configuration with default 30; it is also
	 * the number of timer ticks taken.
	 */
	public final int resendCooldownSec;

	public ImageView logoImage;
	public ScrollView contentContainer;
	public TextView descriptionView;
	public TextView serialView;
	public TextInputLayout challengeCodeLayout;
	public TextInputEditText challengeCodeInput;
	public MaterialButton continueButton;
	public MaterialButton resendButton;
	public TextView resendCooldownView;
	public ContentLoadingProgressBar loadingIcon;
	public ProgressDialog progressDialog;

	public PasswordResetListener listener;
	public AuthPresenter presenter;
	public String challengeId;
	/**
	 * Set by showOtpSent. The continue button stays disabled until then, which is why its click
	 * handler can require serial to be non-null.
	 */
	public String serial;
	public String password;
	/**
	 * The running countdown; it is replaced on each new OTP and disposed in onDestroyView.
	 */
	public Disposable timerSubscription;

	public PhoneResetPasswordChallengeFragment()
	{
		super();
		logoResource = Analytics.get(":loyalty:auth:logo-resource", 0).intValue();
		resendCooldownSec = Analytics.get(":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec", 30).intValue();
	}

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		Analytics.flushDeferred("PhoneResetPasswordChallengeFragment", "fragment attached");

		// Arguments are read here because onAttach runs before onCreate, which checks them.
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			challengeId = bundle.getString("cge.id");
			password = bundle.getString("nw.pw");
		}

		presenter = new AuthPresenter(ServiceLocator.getInstance(), this, this);

		if(context instanceof PasswordResetListener)
			listener = (PasswordResetListener)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both the challenge id and the password argument must be present, or creation fails with
		// an AuthException.
		if(challengeId == null)
			throw new AuthException("Unknown challenge identifier", null);

		if(password == null)
			throw new AuthException("Unknown challenge identifier", null);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.loyalty_auth_fragment_phone_reset_password_challange, container, false);

		logoImage = view.findViewById(R.id.vLogoImage);

		if(logoResource == 0)
		{
			if(logoImage != null)
				logoImage.setVisibility(View.GONE);
		}
		else
		{
			if(logoImage != null)
			{
				logoImage.setVisibility(View.VISIBLE);
				logoImage.setImageResource(logoResource);
			}
		}

		TextView title = view.findViewById(R.id.vTitle);

		contentContainer = view.findViewById(R.id.vContentContainer);
		descriptionView = view.findViewById(R.id.vDescription);
		serialView = view.findViewById(R.id.vSerial);
		challengeCodeLayout = view.findViewById(R.id.vChallengeCodeLayout);
		challengeCodeInput = view.findViewById(R.id.vChallengeCode);

		continueButton = view.findViewById(R.id.vContinue);
		if(continueButton != null)
		{
			// Disabled until showOtpSent supplies a serial, and disabled again by showError.
			continueButton.setEnabled(false);

			continueButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// requireNonNull throws if the field has no Editable; input that is blank
					// after trimming gets a required-field error.
					String challengeCode = Objects.requireNonNull(challengeCodeInput.getText()).toString().trim();
					if(challengeCode.isEmpty())
					{
						challengeCodeLayout.setError(getString(R.string.required_with_asterisk));
						return;
					}
					challengeCodeLayout.setError(null);

					final Activity activity = requireActivity();

					AmountFormatter.hideKeyboard(activity);

					final AuthPresenter authPresenter = presenter;
					// The disabled button guarantees serial here, and the onCreate check
					// guarantees the id and password.
					final String id = Objects.requireNonNull(challengeId);
					final String newPassword = Objects.requireNonNull(password);
					final String otpSerial = Objects.requireNonNull(serial);
					final CompositeDisposable disposables = authPresenter.disposables;
					// The id, new password, serial and entered code travel together in one
					// LoginForm to verifyResetOtp.
					final Completable request = authPresenter.dependencies.repository.client
							.verifyResetOtp(new LoginForm(AuthProvider.XILNEX, id, newPassword, otpSerial, challengeCode));
					final ErrorMaybeMapper errorMapper = new ErrorMaybeMapper();
					Objects.requireNonNull(request);
					// The request runs on a background scheduler, and its failures pass through
					// the error mapper.
					final Completable scheduled = request.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
					final ProgressDialogConsumer startConsumer = new ProgressDialogConsumer(authPresenter);
					// ProgressDialogConsumer runs when the subscription starts, before any result
					// arrives.
					final Completable source = scheduled.doOnSubscribe(startConsumer);
					final Scheduler mainThread = AndroidSchedulers.mainThread();
					// ResetPasswordObserver receives completion, or the mapped error, on the main
					// thread.
					final ResetPasswordObserver observer = new ResetPasswordObserver(authPresenter);
					Objects.requireNonNull(observer, "observer is null");

					// Observe on the main thread; subscribe failures surface as NullPointerException
					try
					{
						source.observeOn(mainThread).subscribe(observer);
					}
					catch(NullPointerException e)
					{
						// A NullPointerException from subscribing passes through unchanged.
						throw e;
					}
					catch(Throwable e)
					{
						// Fatal errors are rethrown as they are. Any other error is reported to
						// RxJavaPlugins and then rethrown wrapped in a NullPointerException, with
						// the original as cause.
						Exceptions.throwIfFatal(e);
						RxJavaPlugins.onError(e);
						NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
						npe.initCause(e);
						throw npe;
					}

					// Added after subscribing, so the presenter's CompositeDisposable holds the
					// live subscription.
					disposables.add(observer);
				}
			});
		}

		resendButton = view.findViewById(R.id.vResendVerification);
		if(resendButton != null)
		{
			resendButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					requestOtp();
				}
			});
		}

		resendCooldownView = view.findViewById(R.id.vResendVerificationCooldown);

		loadingIcon = view.findViewById(R.id.vLoadingIcon);
		// The spinner starts hidden; showLoading shows it.
		if(loadingIcon != null)
			loadingIcon.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// A view recreated from the back stack, without a new attach, gets back the presenter and
		// listener that onDestroyView released.
		if(presenter == null)
			presenter = new AuthPresenter(ServiceLocator.getInstance(), this, this);
		if(listener == null && getContext() instanceof PasswordResetListener)
			listener = (PasswordResetListener)getContext();

		// The first OTP is sent on its own only when configuration turns this on (default false);
		// otherwise it waits for the resend button.
		if(Analytics.get(":loyalty:auth:phone-challenge-otp-auto-send", Boolean.FALSE).booleanValue())
			requestOtp();

		// Logged on every view creation, tagged with the challenge id.
		Analytics.dispatch("loyalty:auth:resetPassword:phoneOtpRequestScreen-viewed", challengeId);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		listener = null;

		// The presenter is disposed only if it implements base.Disposable; the reference is
		// cleared either way.
		if(presenter instanceof base.Disposable)
			presenter.dispose();
		presenter = null;

		// Stopping the countdown keeps its consumers from writing into this fragment's views after
		// they are destroyed.
		if(timerSubscription != null)
			timerSubscription.dispose();
	}

	@Override
	public void showLoading()
	{
		// Requires onCreateView to have run; the form is hidden while the request is in flight.
		loadingIcon.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	@Override
	public void showOtpSent(final ChallengeResponse otpSentResult)
	{
		// Kept for the verification request that the continue button sends.
		serial = otpSentResult.serialNumber;

		loadingIcon.setVisibility(View.GONE);
		continueButton.setEnabled(true);

		descriptionView.setText(getString(R.string.loyalty_auth_phoneChallenge_sentDesc, otpSentResult.recipient));
		serialView.setText(getString(R.string.loyalty_auth_phoneChallenge_sentSerial, otpSentResult.serialNumber));

		contentContainer.setVisibility(View.VISIBLE);

		// Any earlier countdown is stopped first, so after a resend two timers never update the
		// same views.
		if(timerSubscription != null && !timerSubscription.isDisposed())
			timerSubscription.dispose();

		final TimeUnit unit = TimeUnit.SECONDS;
		// interval emits 0, 1, 2 and so on, one second apart, with the first after one second;
		// take stops after resendCooldownSec ticks, for example ticks 0 to 29 for 30 seconds, and
		// then completes.
		final Observable<Long> ticks = Observable.interval(1, unit).take(resendCooldownSec);
		final CooldownConsumer cooldownConsumer = new CooldownConsumer(this);
		// interval emits on a background scheduler, so ticks move to the main thread before the
		// consumers touch views; CooldownConsumer runs at subscription.
		final Observable<Long> countdown = ticks.doOnSubscribe(cooldownConsumer).observeOn(AndroidSchedulers.mainThread());
		// Each tick updates the countdown text, an error shows the resend button again, and
		// completion runs ViewSwitchRunnable.
		final Disposable countdownTimer = countdown.subscribe(
				new CooldownTickConsumer2(this),
				new RequestErrorConsumer(this),
				new ViewSwitchRunnable(this));
		timerSubscription = countdownTimer;
	}

	@Override
	public void showError(Throwable e)
	{
		loadingIcon.setVisibility(View.GONE);
		// Continue is disabled again, so the code can't be submitted until a new OTP arrives.
		continueButton.setEnabled(false);
		contentContainer.setVisibility(View.VISIBLE);

		// A throwable with a null message gives a dialog with only the dismiss button.
		final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), 0);
		builder.setMessage(e.getMessage());
		builder.setPositiveButton(R.string.general_dismiss, null);
		builder.setCancelable(true);
		builder.show();
	}

	public void requestOtp()
	{
		// Logged for every request, whether it is sent automatically or from the resend button.
		Analytics.dispatch("loyalty:auth:resetPassword:phoneOtpRequest-sent", challengeId);

		final AuthPresenter authPresenter = presenter;
		final String id = challengeId;
		final CompositeDisposable disposables = authPresenter.disposables;
		final ApiService api = authPresenter.dependencies.repository.client;
		// The request carries only the challenge id; RequestResultMapper then turns the UserSerial
		// reply into a ChallengeResponse.
		final Single<UserSerial> request = api.generateResetOtp(new XilnexLoginRequest(id));
		final RequestResultMapper responseMapper = new RequestResultMapper();
		Objects.requireNonNull(request);
		final Single<ChallengeResponse> mapped = request.map(responseMapper);
		final ErrorSingleMapper<ChallengeResponse> errorMapper = new ErrorSingleMapper<>();
		// The OTP request is mapped, then its errors pass through the error mapper, and it
		// runs in the background.
		final Single<ChallengeResponse> source = mapped.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
		// ResultCompleteConsumer runs at subscription time, before the reply arrives.
		final ResultCompleteConsumer startConsumer = new ResultCompleteConsumer(authPresenter);
		final Scheduler mainThread = AndroidSchedulers.mainThread();
		// AuthResultObserver receives the mapped result or error on the main thread.
		final AuthResultObserver observer = new AuthResultObserver(authPresenter);
		Objects.requireNonNull(observer, "observer is null");

		// Observe on the main thread; subscribe failures surface as NullPointerException
		try
		{
			try
			{
				source.doOnSubscribe(startConsumer).observeOn(mainThread).subscribe(observer);
			}
			catch(NullPointerException e)
			{
				throw e;
			}
			catch(Throwable e)
			{
				// Fatal errors are rethrown as they are; any other error is wrapped in a
				// NullPointerException with the original as cause.
				Exceptions.throwIfFatal(e);
				NullPointerException npe = new NullPointerException("subscribeActual failed");
				npe.initCause(e);
				throw npe;
			}
		}
		catch(NullPointerException e)
		{
			throw e;
		}
		catch(Throwable e)
		{
			// The outer handler passes NullPointerException through and wraps anything else the
			// same way; unlike the continue button, nothing goes to RxJavaPlugins.
			throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
		}

		// Kept in the presenter's CompositeDisposable along with the other request subscriptions.
		disposables.add(observer);
	}
}
