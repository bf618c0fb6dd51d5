/*
 * Shows the member's card as a QR code, with buttons for the points history and for leaving.
 * loadCard reads the session from eventBus. With no session it shows a sign-in prompt; otherwise
 * the SearchPresenter, given this activity as its CardListView, loads cards for the session token.
 * loadCard runs at creation and on each onSessionEvent, so a session arriving while the screen is
 * open reloads it. The title of the first RewardGroup returned is what the QR image encodes, and
 * the presenter is disposed in onDestroy.
 */
package my.com.tordenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import app.analytics2.Analytics;

import app.loyalty.ui.BaseLoyaltyActivity;

import com.google.android.material.button.MaterialButton;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.point.presentation.activity.PointHistoryActivity;

import errors.AuthException;
import errors.AuthRequiredException;

import java.util.List;

import app.ui.listener.QrCodeLayoutListener;

import app.loyalty.data.MembershipCacheHolder;
import app.loyalty.data.RewardGroup;

import my.com.tordenor.R;

import presenter.SearchPresenter;

import contract.CardListView;

import events.SessionEvent;

public class ScanActivity extends BaseLoyaltyActivity implements CardListView {
	public RelativeLayout contentContainer;
	public ImageView qrCodeImage;
	public ContentLoadingProgressBar loadingIcon;
	public AlertView alertView;
	public MaterialButton viewPointsButton;
	public MaterialButton doneButton;
	public SearchPresenter presenter;
	/**
	 * This is the index of the group whose title becomes the QR code, which is the first one
	 * returned.
	 */
	public static final int INITIAL_POSITION = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		loadingIcon = findViewById(R.id.vLoadingIcon);
		alertView = findViewById(R.id.vAlertView);
		contentContainer = findViewById(R.id.vScanContentContainer);
		qrCodeImage = findViewById(R.id.vQrCodeImage);
		viewPointsButton = findViewById(R.id.vViewPointsTransactionAction);
		doneButton = findViewById(R.id.vDoneButton);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		if (viewPointsButton != null) {
			viewPointsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// The points history opens only while a loyalty state exists; otherwise the
					// press does nothing.
					if (ScanActivity.this.hasLoyaltyState()) {
						Intent intent = new Intent(ScanActivity.this, PointHistoryActivity.class);
						ScanActivity.this.startActivity(intent);
					}
				}
			});
		}
		if (doneButton != null)
		{
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					ScanActivity.this.onBackPressed();
				}
			});
		}
		// The presenter must exist before loadCard, which calls presenter.load when a session is
		// present.
		presenter = new SearchPresenter(this, MembershipCacheHolder.getCache());
		loadCard();
	}

	public final void loadCard()
	{
		SessionEvent event = eventBus.session;
		// With no session, the loader and content are hidden and the alert shows the sign-in
		// prompt. The presenter is not called.
		if (event == null) {
			hideLoading();
			hideContent();
			if (alertView != null)
			{
				alertView.setVisibility(View.VISIBLE);
			}
			showLoginPrompt();
		} else if (presenter != null) {
			presenter.load(event.getToken());
		}
	}

	@Override
	public final void onSessionEvent(SessionEvent event) {
		loadCard();
	}

	public final void hideLoading() {
		if (loadingIcon != null) {
			loadingIcon.setVisibility(View.GONE);
		}
	}

	public final void hideContent() {
		if (contentContainer != null)
		{
			contentContainer.setVisibility(View.GONE);
		}
	}

	public final void showLoginPrompt() {
		if (alertView != null) {
			// Sign-in hands this activity to Analytics.noOpListener.onInit. Both callers make the
			// alert visible before calling this method.
			alertView.c(getString(R.string.scan_message_error_requestUserLogin), getString(R.string.general_signIn), new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Analytics.noOpListener.onInit(ScanActivity.this);
				}
			});
		}
	}

	@Override
	public final void showLoadingState() {
		if (loadingIcon != null) {
			loadingIcon.setVisibility(View.VISIBLE);
		}
		hideContent();
		if (alertView != null)
		{
			alertView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void showCardNumber(List<RewardGroup> rewards) {
		hideLoading();
		if (alertView != null) {
			alertView.setVisibility(View.GONE);
		}
		// An empty list goes to showError with the empty-card message, so the alert with retry
		// replaces the content.
		if (rewards.size() == 0) {
			showError(new Throwable(getString(R.string.scan_message_error_emptyMembershipCard)));
		} else {
			if (contentContainer != null)
			{
				contentContainer.setVisibility(View.VISIBLE);
			}
			String rewardNumber = (rewards.get(INITIAL_POSITION)).title;
			// If the first group's title is empty there is nothing to encode. The image is hidden
			// and a toast shows the message, while the rest of the content stays visible.
			if (rewardNumber.isEmpty()) {
				showQrError(new AuthException(getString(R.string.scan_message_error_showMembershipQrCode), null));
			} else {
				// The QR code is drawn once the image view has been laid out
				qrCodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new QrCodeLayoutListener(this, rewardNumber));
			}
		}
	}

	@Override
	public final void showError(Throwable throwable) {
		hideLoading();
		hideContent();
		if (alertView != null)
		{
			alertView.setVisibility(View.VISIBLE);
		}
		// An AuthRequiredException gets the sign-in prompt. Any other error shows its message with
		// a retry button.
		if (throwable instanceof AuthRequiredException) {
			showLoginPrompt();
		} else if (alertView != null) {
			alertView.c(throwable.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					ScanActivity activity = ScanActivity.this;
					// Retry reads the session again at the time of the press, and does nothing if
					// the session is gone by then.
					SessionEvent event = activity.eventBus.session;
					if (event != null) {
						activity.presenter.load(event.getToken());
					}
				}
			});
		}
	}

	public final void showQrError(Throwable t)
	{
		if (qrCodeImage != null)
		{
			qrCodeImage.setVisibility(View.GONE);
		}
		Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (presenter != null)
		{
			// The null check covers a destroy that comes before onCreate assigned the presenter.
			presenter.dispose();
		}
	}
}
