/*
 * Collects an email address, validates it and asks the account client to send a password reset.
 * onAttach creates the ForgotPasswordSubscription presenter and reads the prefilled username and
 * the host listener. onCreateView binds the views and wires the button to submitReset. submitReset
 * builds an RxJava Completable from the presenter's repository client, maps its errors, runs it on
 * the io scheduler and delivers the result to a ForgotPasswordObserver on the main thread.
 * onAttach must run first, because both later methods use presenter and username.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import app.analytics2.Analytics;
import login.verification.ServiceLocator;
import base.Disposable;
import app.auth.mapping.ErrorMaybeMapper;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import my.com.tordenor.R;
import navigation.ResetPasswordListener;
import presenter.ForgotPasswordLoadingConsumer;
import app.loyalty.auth.ForgotPasswordObserver;
import app.loyalty.auth.ForgotPasswordSubscription;
import account.LoginForm;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.validation.Validators;
import views.ResetPasswordView;

public class ResetPasswordFragment extends BaseLoyaltyFragment implements ResetPasswordView
{
	/**
	 * Logo drawable id, read through Analytics.get with 0 as the fallback; onCreateView hides the
	 * logo when it is 0.
	 */
	public final int logoResId = Analytics.get(":loyalty:auth:logo-resource", 0);

	public ResetPasswordListener listener;
	public LinearLayout contentContainer;
	public ContentLoadingProgressBar loadingIcon;
	public ImageView logoImage;
	public TextInputLayout usernameInputLayout;
	public TextInputEditText usernameInput;
	public String username;

	public ForgotPasswordSubscription presenter;

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		Analytics.flushDeferred("UserResetPasswordFragment", "fragment attached");
		// A new presenter is created on every attach, so a reattached fragment never reuses one
		// that onDetach may have disposed.
		presenter = new ForgotPasswordSubscription(ServiceLocator.getInstance(), this);
		// With no arguments or no "un" entry, username stays null and the input starts empty.
		if (getArguments() != null) username = getArguments().getString("un");
		// A host that does not implement ResetPasswordListener leaves listener null, which
		// ResetDismissListener tolerates.
		if(context instanceof ResetPasswordListener) listener = (ResetPasswordListener)context;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.loyalty_auth_fragment_user_reset_password, container, false);
		contentContainer = view.findViewById(R.id.vContentContainer);
		loadingIcon = view.findViewById(R.id.vProgressLoader);
		AlertView alertView = view.findViewById(R.id.vAlertView);
		logoImage = view.findViewById(R.id.vLogoImage);
		// A logo id of 0 hides the image and any other value shows that resource; both branches
		// skip a layout that has no image view.
		if (logoResId == 0) { if (logoImage != null) logoImage.setVisibility(View.GONE); }
		else
		{
			if (logoImage != null)
			{
				logoImage.setVisibility(View.VISIBLE);
				logoImage.setImageResource(logoResId);
			}
		}

		usernameInput = view.findViewById(R.id.vUsernameInput);
		if(username != null && usernameInput != null) usernameInput.setText(username);
		usernameInputLayout = view.findViewById(R.id.vUsernameInputLayout);
		if (usernameInputLayout != null) usernameInputLayout.setHint(R.string.loyalty_auth_userForgetPassword_emailHint);
		MaterialButton resetPasswordBtn = view.findViewById(R.id.vResetPasswordButton);
		if(resetPasswordBtn != null) resetPasswordBtn.setOnClickListener(v->submitReset());

		return view;
	}

	@Override
	public final void onDetach()
	{
		super.onDetach();
		ForgotPasswordSubscription presenter = this.presenter;
		// The presenter is disposed only if it is a Disposable, so a pending reset request
		// does not report back to a destroyed view.
		if (presenter instanceof Disposable) presenter.dispose();
	}

	public final void submitReset()
	{
		// Relies on the vUsernameInput view found in onCreateView; requireNonNull turns a null
		// Editable into an immediate NullPointerException.
		Editable text = usernameInput.getText();
		Objects.requireNonNull(text);
		// Trimming makes input of only spaces count as empty, for example "  " becomes "" and
		// shows the required error.
		String email = text.toString().trim();
		// Validation runs only when the input layout exists; without it, the string is sent as it
		// is, even when empty.
		if (usernameInputLayout != null)
		{
			if (email.isEmpty())
			{
				usernameInputLayout.setError(getString(R.string.required_with_asterisk));
				return;
			}
			else if (!Validators.emailPattern.matcher(email).matches())
			{
				usernameInputLayout.setError(getString(R.string.loyalty_auth_userForgetPassword_invalidEmail));
				return;
			}
			else usernameInputLayout.setError(null);
		}

		// Request the reset mail in the background and deliver the result on the main thread.
		ForgotPasswordSubscription presenter = this.presenter;
		CompositeDisposable disposables = presenter.disposables;
		Completable request = presenter.services.repository.client.resetPassword(new LoginForm(email));
		// onErrorResumeNext passes any failure of the call to ErrorMaybeMapper and continues with
		// the Completable the mapper returns.
		ErrorMaybeMapper mapper = new ErrorMaybeMapper();
		// The network call and the error mapping run on the io scheduler, off the main thread.
		Completable mapped = request.onErrorResumeNext(mapper).subscribeOn(Schedulers.io());
		ForgotPasswordLoadingConsumer onSubscribe = new ForgotPasswordLoadingConsumer(presenter);
		Completable source = mapped.doOnSubscribe(onSubscribe);
		Scheduler mainThread = AndroidSchedulers.mainThread();
		ForgotPasswordObserver observer = new ForgotPasswordObserver(presenter, email);
		Objects.requireNonNull(observer, "observer is null");
		try
		{
			// subscribeOn keeps the work on io, while observeOn switches only the terminal events
			// to the main thread.
			source.observeOn(mainThread).subscribe(observer);
		}
		catch (NullPointerException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			// throwIfFatal rethrows fatal errors such as VirtualMachineError at once; other errors
			// are first reported to the RxJavaPlugins global error handler.
			Exceptions.throwIfFatal(e);
			RxJavaPlugins.onError(e);
			// Non-fatal errors leave the subscribe call wrapped in an unchecked exception.
			NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
			wrapped.initCause(e);
			throw wrapped;
		}
		// The observer is added only after a successful subscribe, so disposing this composite
		// also disposes the request's observer.
		disposables.add(observer);
	}
}
