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

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import account.AuthProvider;
import account.ResetOtpRequest;
import account.ResetPasswordRequest;
import api2.ApiService;
import app.analytics2.Analytics;
import app.loyalty.auth.AuthPresenter;
import app.loyalty.auth.OtpRequestObserver;
import app.loyalty.auth.OtpRequestStartConsumer;
import app.loyalty.auth.ResetPasswordObserver;
import app.loyalty.auth.VerifyStartConsumer;
import app.loyalty.ui.BaseLoyaltyFragment;
import errors.AuthException;
import lifecycle.Disposable;
import listeners.ChallengeListener;
import login.verification.LookupService;
import login.verification.OtpSentResult;
import login.verification.ServiceLocator;
import mappers.ResponseMapper;
import mappers.VerificationMapper;
import recovery.ResetErrorMapper;
import repository.AuthRepository;
import util.ExceptionWrapper;
import util.KeyboardUtils;
import views.ChallengeView;
import views.LoadingView;

import my.com.tordenor.R;

/**
 * OTP challenge for a password reset: asks for a code, then sends challenge id, new password,
 * serial and code together.
 */
public class PhoneResetPasswordChallengeFragment extends BaseLoyaltyFragment implements ChallengeView, LoadingView
{
	public final int logoResource;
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

	public ChallengeListener listener;
	public AuthPresenter presenter;
	public String challengeId;
	public String serial;
	public String password;
	public rf.c_2 timerSubscription;

	public PhoneResetPasswordChallengeFragment()
	{
		super();
		logoResource = Analytics.get(":loyalty:auth:logo-resource", 0).intValue();
		// Resend cooldown in seconds, 30 by default.
		resendCooldownSec = Analytics.get(":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec", 30).intValue();
	}

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		Analytics.flushDeferred("PhoneResetPasswordChallengeFragment", "fragment attached");

		Bundle bundle = getArguments();
		if(bundle != null)
		{
			challengeId = bundle.getString("cge.id");
			password = bundle.getString("nw.pw");
		}

		presenter = new AuthPresenter(ServiceLocator.getInstance(), this, this);

		if(context instanceof ChallengeListener)
			listener = (ChallengeListener)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both arguments are read in onAttach; without them the reset cannot be sent, so creation
		// fails at once.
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
			// Continue stays disabled until an OTP is sent, because the reset request needs the
			// serial from that result.
			continueButton.setEnabled(false);

			continueButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					String challengeCode = Objects.requireNonNull(challengeCodeInput.getText()).toString().trim();
					if(challengeCode.isEmpty())
					{
						challengeCodeLayout.setError(w0(R.string.required_with_asterisk));
						return;
					}
					challengeCodeLayout.setError(null);

					final Activity activity = a1();

					KeyboardUtils.hide(activity);

					final AuthPresenter authPresenter = presenter;
					final String id = Objects.requireNonNull(challengeId);
					final String newPassword = Objects.requireNonNull(password);
					// The serial is set only by showOtpSent; the disabled button keeps it non-null
					// here.
					final String otpSerial = Objects.requireNonNull(serial);
					final lf.b_2 disposables = authPresenter.disposables;
					final jf.b_2 request = ((AuthRepository)((LookupService)authPresenter.services).repository).api
							.resetPassword(new ResetPasswordRequest(AuthProvider.XILNEX, id, newPassword, otpSerial, challengeCode));
					final VerificationMapper errorMapper = new VerificationMapper();
					Objects.requireNonNull(request);
					// The request runs on a background scheduler, and its failures pass through
					// the verification error mapper.
					final jf.b_2 scheduled = new sf.g_2(request, errorMapper).h(eg.a_2.c);
					final VerifyStartConsumer startConsumer = new VerifyStartConsumer(authPresenter);
					final jf.d_2 source = new sf.f(scheduled, startConsumer, pf.a_2.b);
					final jf.o_2 mainThread = kf.a_2.a();
					final ResetPasswordObserver observer = new ResetPasswordObserver(authPresenter);
					Objects.requireNonNull(observer, "observer is null");

					// Observe on the main thread; subscribe failures surface as NullPointerException
					try
					{
						// Results are delivered on the main thread, because the observer updates
						// views.
						source.a(new sf.e_2.a_2(observer, mainThread));
					}
					catch(NullPointerException e)
					{
						throw e;
					}
					catch(Throwable e)
					{
						xb.b_2.j(e);
						dg.a_2.b(e);
						NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
						npe.initCause(e);
						throw npe;
					}

					// The observer joins the presenter's disposables so disposing the presenter
					// cancels the request.
					disposables.b(observer);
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
		if(loadingIcon != null)
			loadingIcon.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Auto-sending is off by default; the user must press resend to get the first code.
		if(Analytics.get(":loyalty:auth:phone-challenge-otp-auto-send", Boolean.FALSE).booleanValue())
			requestOtp();

		Analytics.dispatch("loyalty:auth:resetPassword:phoneOtpRequestScreen-viewed", challengeId);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		listener = null;

		if(presenter instanceof Disposable)
			((Disposable)presenter).dispose();

		// The countdown is stopped with the view so tick callbacks do not touch released views.
		if(timerSubscription != null)
			of.b_2.dispose(timerSubscription);
	}

	@Override
	public void showLoading()
	{
		loadingIcon.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	@Override
	public void showOtpSent(final OtpSentResult otpSentResult)
	{
		serial = otpSentResult.serial;

		loadingIcon.setVisibility(View.GONE);
		continueButton.setEnabled(true);

		descriptionView.setText(x0(R.string.loyalty_auth_phoneChallenge_sentDesc, otpSentResult.description));
		serialView.setText(x0(R.string.loyalty_auth_phoneChallenge_sentSerial, otpSentResult.serial));

		contentContainer.setVisibility(View.VISIBLE);

		// A running countdown is cancelled before a new one starts, so a resend restarts from the
		// full cooldown instead of running two timers.
		if(timerSubscription != null && !timerSubscription.d())
			of.b_2.dispose(Objects.requireNonNull(timerSubscription));

		final TimeUnit unit = TimeUnit.SECONDS;
		// Emits exactly resendCooldownSec ticks.
		final jf.l_2 ticks = jf.l_2.e().j(resendCooldownSec);
		final CooldownConsumer cooldownConsumer = new CooldownConsumer(this);
		final jf.l_2 countdown = new vf.c_2<>(ticks, cooldownConsumer).f(kf.a_2.a());
		final rf.c_2 countdownTimer = new rf.c_2<>(
				new CooldownTickConsumer2(this),
				new RequestErrorConsumer(this),
				new ViewSwitchRunnable(this));
		countdown.g(countdownTimer);
		timerSubscription = countdownTimer;
	}

	@Override
	public void showError(Throwable e)
	{
		loadingIcon.setVisibility(View.GONE);
		// After an error the code cannot be submitted until a new OTP arrives.
		continueButton.setEnabled(false);
		contentContainer.setVisibility(View.VISIBLE);

		final m6.b_2 builder = new m6.b_2(a1(), 0);
		builder.a_5.f = e.getMessage();
		builder.h(R.string.general_dismiss, null);
		// This dialog is cancelable, unlike the progress dialog on the lookup screen.
		builder.a_5.m = true;
		builder.d();
	}

	public void requestOtp()
	{
		Analytics.dispatch("loyalty:auth:resetPassword:phoneOtpRequest-sent", challengeId);

		final AuthPresenter authPresenter = presenter;
		final String id = challengeId;
		final lf.b_2 disposables = authPresenter.disposables;
		final ApiService api = ((AuthRepository)((LookupService)authPresenter.services).repository).api;
		final AuthProvider provider = AuthProvider.XILNEX;
		final jf.p request = api.requestResetOtp(new ResetOtpRequest(id));
		final ResponseMapper responseMapper = new ResponseMapper();
		Objects.requireNonNull(request);
		final wf.f mapped = new wf.f<>(request, responseMapper);
		final ResetErrorMapper errorMapper = new ResetErrorMapper();
		// The OTP request is mapped, then its errors pass through the reset error mapper, and it
		// runs in the background.
		final jf.t_2 source = new wf.l_2<>(mapped, errorMapper).h(eg.a_2.c);
		final OtpRequestStartConsumer startConsumer = new OtpRequestStartConsumer(authPresenter);
		final jf.o_2 mainThread = kf.a_2.a();
		final OtpRequestObserver observer = new OtpRequestObserver(authPresenter);
		Objects.requireNonNull(observer, "observer is null");

		// Observe on the main thread; subscribe failures surface as NullPointerException
		try
		{
			final wf.k_2.a_2 mainThreadObserver = new wf.k_2.a_2<>(observer, mainThread);
			Objects.requireNonNull(mainThreadObserver, "observer is null");
			try
			{
				// The start consumer runs on subscribe, before any result reaches the main-thread
				// observer.
				source.a(new wf.d_2.a_2<>(mainThreadObserver, startConsumer));
			}
			catch(NullPointerException e)
			{
				throw e;
			}
			catch(Throwable e)
			{
				xb.b_2.j(e);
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
			throw ExceptionWrapper.wrap(e, "subscribeActual failed", e);
		}

		// Registered with the presenter so that dispose cancels an OTP request still in flight.
		disposables.b(observer);
	}
}
