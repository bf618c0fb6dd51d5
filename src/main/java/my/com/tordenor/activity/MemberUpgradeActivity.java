/*
 * Lets a signed-in loyalty member with no card enter or scan a member code and send it to upgrade
 * the account. On creation it finds the views, wires the buttons and asks the token loader for the
 * profile. The FeedbackView callbacks switch between the loading icon, an alert with retry, and
 * the page. A profile of any type other than the no-card type closes the screen. The scanner
 * button opens MemberScannerActivity for a result that fills the code field. Continue checks the
 * session and the field, then submitMemberCode builds the upgrade call on the presenter and keeps
 * its observer in the presenter's disposables.
 */
package my.com.tordenor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.core.widget.ContentLoadingProgressBar;

import app.analytics2.Analytics;

import app.loyalty.ui.BaseLoyaltyActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;

import app.auth.mapping.ErrorMaybeMapper;

import contract.FeedbackView;
import contract.MemberUpgradeView;

import login.verification.AccountRequest;
import app.auth.mapping.FacebookAuthService;
import login.verification.ServiceLocator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.exceptions.Exceptions;


import java.util.Objects;

import my.com.tordenor.R;


import io.reactivex.plugins.RxJavaPlugins;

import app.loyalty.auth.MemberUpgradePresenter;
import app.loyalty.auth.MemberUpgradeSuccessObserver;
import app.loyalty.auth.ShowUpgradeFormConsumer;
import app.loyalty.auth.TokenRequestSubscription;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import app.auth.mapping.ClearSessionAction;

import account.VoucherRequest;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;


public class MemberUpgradeActivity extends BaseLoyaltyActivity implements MemberUpgradeView, FeedbackView
{
	public static final int INITIAL_STATE = 0;
	/**
	 * The continue button's expired-session dialog uses this one builder. Each press with no
	 * loyalty state sets its message, cancelable flag and sign-in button again before showing it.
	 */
	public MaterialAlertDialogBuilder dialogBuilder;
	public MemberUpgradePresenter upgradePresenter;
	public TokenRequestSubscription stateLoader;
	public AlertView alertView;
	public ContentLoadingProgressBar loadingIcon;
	public ScrollView contentScroll;
	public ContentLoadingProgressBar codeLoadingIcon;
	public LinearLayout codeInputContainer;
	public TextInputLayout codeInputLayout;
	public TextInputEditText codeInput;
	public MaterialButton continueButton;

	public MaterialButton skipButton;
	// What the upgrade observers hide behind the request loader and show again: the loader, the
	// page, the code form and its buttons.
	public View loadingView, contentView, formView, actionView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_upgrade);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		dialogBuilder = new MaterialAlertDialogBuilder(this, 0);
		dialogBuilder.create();
		alertView = findViewById(R.id.vMemberUpgradePageAlertView);
		loadingIcon = findViewById(R.id.vMemberUpgradePageLoadingIcon);
		contentScroll = findViewById(R.id.vMemberUpgradePageContent);
		codeLoadingIcon = findViewById(R.id.vMemberCodeInputLoadingIcon);
		codeInputContainer = findViewById(R.id.vMemberCodeInputContainer);
		codeInputLayout = findViewById(R.id.vMemberCodeInputLayout);
		codeInput = findViewById(R.id.vMemberCodeInput);
		((ImageView)findViewById(R.id.vMemberCodeScannerButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Intent intent = new Intent(MemberUpgradeActivity.this, MemberScannerActivity.class);
				// Request code 10001 is the one onActivityResult checks, so only a successful
				// result from this launch fills the code field.
				MemberUpgradeActivity.this.startActivityForResult(intent, 10001);
			}
		});
		continueButton = findViewById(R.id.vContinueButton);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MemberUpgradeActivity activity = MemberUpgradeActivity.this;
				// There are three outcomes. With no loyalty state, a token-expired dialog with a
				// sign-in button is shown. With an empty code field, a required error is put on
				// its layout. Otherwise the field text is sent as a VoucherRequest with the
				// current token.
				if (!activity.hasLoyaltyState()) {
					MaterialAlertDialogBuilder builder = activity.dialogBuilder;
					String message = activity.getString(R.string.memberUpgrade_error_tokenExpired);
					builder.setMessage(message);
					builder.setCancelable(true);
					builder.setPositiveButton(R.string.general_signIn, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// The sign-in button only hands this activity to
							// Analytics.noOpListener.onInit.
							Analytics.noOpListener.onInit(MemberUpgradeActivity.this);
						}
					});
					builder.show();
				} else if (TextUtils.isEmpty(activity.codeInput.getText())) {
					activity.codeInputLayout.setError(activity.getString(R.string.required_with_asterisk));
				} else {
					MemberUpgradeActivity.submitMemberCode(activity, activity.getLoyaltyState().getToken(), new VoucherRequest(activity.codeInput.getText().toString()));
				}
			}
		});
		skipButton = findViewById(R.id.vSkipButton);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Skip closes the screen without sending any request.
				MemberUpgradeActivity.this.finish();
			}
		});
		loadingView = codeLoadingIcon;
		contentView = contentScroll;
		formView = codeInputContainer;
		actionView = (View) continueButton.getParent();
		// Both helpers get this activity as their view. The loader's FeedbackView callbacks use
		// the views found above, so it is built after them, and fetchToken comes last to start the
		// first load.
		stateLoader = new TokenRequestSubscription(ServiceLocator.getInstance(), this);
		upgradePresenter = new MemberUpgradePresenter(ServiceLocator.getInstance(), this);
		stateLoader.fetchToken(getLoyaltyState().getToken());
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// The up item in the action bar acts as back and consumes the event; other items go to
		// super.
		if (item.getItemId() == 16908332) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			// A successful result without data is ignored, and the field keeps its text.
			if (data == null) {
				return;
			}
			// The scanned value comes in the "__msr" extra. If that extra is absent,
			// getStringExtra returns null and setText leaves the field empty.
			String MSR = data.getStringExtra("__msr");
			codeInput.setText(MSR);
		}
	}

	@Override
	public final void showLoading()
	{
		loadingIcon.setVisibility(View.VISIBLE);
		contentScroll.setVisibility(View.GONE);
		alertView.setVisibility(View.GONE);
	}

	@Override
	public final void showError(Throwable ex)
	{
		loadingIcon.setVisibility(View.GONE);
		contentScroll.setVisibility(View.GONE);
		alertView.setVisibility(View.VISIBLE);
		// Retry repeats the fetch made at creation, using the token current at the time of the
		// press.
		alertView.c(ex.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MemberUpgradeActivity activity = MemberUpgradeActivity.this;
				activity.stateLoader.fetchToken(activity.getLoyaltyState().getToken());
			}
		});
	}

	@Override
	public final void showProfile(AccountRequest.UserProfile profile)
	{
		// Only a profile whose account type equals "loyalty (no card)" ignoring case, such as
		// "Loyalty (No Card)", keeps the screen and shows the form. Any other type, including
		// null, finishes the activity.
		if ("loyalty (no card)".equalsIgnoreCase(profile.accountType))
		{
			loadingIcon.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			alertView.setVisibility(View.GONE);
			return;
		}
		finish();
	}

	/**
	 * Builds and starts the upgrade call by reaching into presenter.disposables and
	 * presenter.dependencies.repository directly. The chain is: upgradeAccount, then
	 * ClearSessionAction on completion, then errors handed to ErrorMaybeMapper, then
	 * ShowUpgradeFormConsumer at subscription, and finally MemberUpgradeSuccessObserver for the
	 * end event.
	 */
	public static void submitMemberCode(MemberUpgradeActivity activity, String token, VoucherRequest request) {
		MemberUpgradePresenter presenter = activity.upgradePresenter;
		CompositeDisposable disposables = presenter.disposables;
		FacebookAuthService repository = presenter.dependencies.repository;
		// doOnComplete runs ClearSessionAction only after the server call completes, not when it
		// fails.
		Completable upgrade = repository.client.upgradeAccount(token, request).doOnComplete(new ClearSessionAction(repository));
		ErrorMaybeMapper emptyAction = new ErrorMaybeMapper();
		// The request is subscribed on Schedulers.io(), keeping the network call off
		// the main thread.
		Completable scheduled = upgrade.onErrorResumeNext(emptyAction).subscribeOn(Schedulers.io());
		ShowUpgradeFormConsumer formConsumer = new ShowUpgradeFormConsumer(presenter);
		// doOnSubscribe fires the form consumer as soon as the subscription is made, before the
		// request has finished.
		Completable source = scheduled.doOnSubscribe(formConsumer);
		Scheduler mainThread = AndroidSchedulers.mainThread();
		MemberUpgradeSuccessObserver observer = new MemberUpgradeSuccessObserver(presenter);
		Objects.requireNonNull(observer, "observer is null");
		// Results are delivered on the main thread; the observer is tracked so the presenter can dispose it
		try {
			source.observeOn(mainThread).subscribe(observer);
		} catch (NullPointerException e) {
			throw e;
		} catch (Throwable e) {
			Exceptions.throwIfFatal(e);
			RxJavaPlugins.onError(e);
			NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
			wrapped.initCause(e);
			throw wrapped;
		}
		// The observer is added only after subscribe returns. An exception above skips this, so
		// the presenter never holds that observer.
		disposables.add(observer);
	}
}
