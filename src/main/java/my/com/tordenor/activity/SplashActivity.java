/*
 * A launch screen that waits for a subscription response before choosing where to go. onCreate
 * draws the window edge to edge and builds the tracker request, the presenter and a retry/close
 * dialog builder. onResume subscribes the tracker through SubscriptionManager, and onDestroy
 * disposes the subscription stored under this class name. A response calls navigateNext, which
 * opens HomeActivity at once when there is no loyalty state and otherwise asks the presenter to
 * load config with the token. A subscription error shows a non-cancelable retry/close dialog.
 */
package my.com.tordenor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import app.loyalty.ui.BaseLoyaltyActivity;

import views.SplashView;

import login.verification.ServiceLocator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import base.Disposable;

import androidx.core.view.WindowCompat;

import my.com.tordenor.R;

import app.loyalty.auth.SplashPresenter;

import app.subscription.SubscriptionCallback;
import app.subscription.SubscriptionRequest;
import app.subscription.SubscriptionResponse;
import app.ui.listener.SplashContinueListener;
import app.ui.listener.SplashExitListener;
import app.subscription.SubscriptionManager;


public class SplashActivity extends BaseLoyaltyActivity implements SplashView, SubscriptionCallback {
	public SubscriptionRequest tracker;
	public SplashPresenter splashPresenter;
	public static final int INITIAL_FLAG = 0;


	public MaterialAlertDialogBuilder errorDialog;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		// The decor is drawn edge to edge on every API level: both branches call
		// WindowCompat.setDecorFitsSystemWindows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setDecorFitsSystemWindows(window, false);
		} else {
			WindowCompat.setDecorFitsSystemWindows(window, false);
		}
		setContentView(R.layout.activity_splash);
		// The same class name is the key that onDestroy looks up in SubscriptionManager.observers
		// to dispose the subscription.
		tracker = new SubscriptionRequest(this, this, this.getClass().getName());
		splashPresenter = new SplashPresenter(ServiceLocator.getInstance(), this);
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
		// In errorDialog, Retry loads config again with the current token and Close finishes the
		// splash. The builder is only stored here; onCreate does not show it.
		builder.setPositiveButton(R.string.general_retry, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				SplashActivity activity = SplashActivity.this;
				activity.splashPresenter.loadConfig(activity.getLoyaltyState().getToken());
			}
		});
		builder.setNegativeButton(R.string.general_close, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				SplashActivity.this.finish();
			}
		});
		errorDialog = builder;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// This runs on every resume, so coming back to the screen subscribes the tracker again.
		SubscriptionManager.getInstance().subscribe(tracker);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		SubscriptionManager subMgr = SubscriptionManager.getInstance();
		String id = getClass().getName();
		io.reactivex.disposables.Disposable subscription = subMgr.observers.get(id);
		if (subscription != null) {
			subscription.dispose();
		}
		Disposable disposable = splashPresenter;
		// instanceof is false for null, so dispose runs only if the presenter was created.
		if (disposable instanceof Disposable)
		{
			disposable.dispose();
		}
	}

	public final void navigateNext() {
		// Without a loyalty state there is no token to load config with, so the launch goes
		// straight to home.
		if (!this.hasLoyaltyState()) {
			this.continueLaunch();
		} else {
			splashPresenter.loadConfig(this.getLoyaltyState().getToken());
		}

	}

	@Override
	public final void onSubscriptionResponse(SubscriptionResponse response) {
		navigateNext();
	}

	@Override
	public final void onSubscriptionError(Throwable error) {
		// The gateway could not be reached: Retry subscribes again, Close ends the launch.
		new MaterialAlertDialogBuilder(this, 0).setMessage(error.getMessage()).setCancelable(false)
				.setPositiveButton(R.string.general_retry, new SplashContinueListener(this))
				.setNegativeButton(R.string.general_close, new SplashExitListener(this)).show();
	}

	public final void continueLaunch() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// finish removes the splash from the task, so back from home does not return here.
		this.finish();
	}
}
