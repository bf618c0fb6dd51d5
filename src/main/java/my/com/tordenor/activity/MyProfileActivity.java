/*
 * Shows the signed-in member's profile read-only, with buttons to edit it, change the password and
 * delete the account. Each onStart asks the token loader with the current token, so the data is
 * fetched again whenever the screen comes back to the front, for example after
 * UpdateProfileActivity closes. The FeedbackView callbacks switch between the loading icon, an
 * alert with retry, and the profile scroll view. showProfile fills six text fields and puts "-"
 * where a value is missing.
 */
package my.com.tordenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.widget.ContentLoadingProgressBar;

import app.analytics2.Analytics;

import app.loyalty.ui.BaseLoyaltyActivity;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.auth.presentation.activity.ChangePasswordActivity;
import com.obtevia.loyalty2.auth.presentation.activity.UpdateProfileActivity;

import contract.FeedbackView;

import login.verification.AccountRequest;
import login.verification.ServiceLocator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import my.com.tordenor.R;

import app.loyalty.auth.TokenRequestSubscription;

public class MyProfileActivity extends BaseLoyaltyActivity implements View.OnClickListener, FeedbackView {
	public TokenRequestSubscription stateLoader;
	public ContentLoadingProgressBar loadingIcon;
	public AlertView alertView;
	public ScrollView profileContent;
	public EditText firstNameInput;
	public EditText lastNameInput;
	public EditText emailInput;
	public EditText phoneInput;
	public EditText dobInput;
	public EditText postcodeInput;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		setupLoyaltyAppBar();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		profileContent = (ScrollView) findViewById(R.id.vUserProfileDetailContainer);
		firstNameInput = (EditText) findViewById(R.id.vUserProfileFirstName);
		lastNameInput = (EditText) findViewById(R.id.vUserProfileLastName);
		emailInput = (EditText) findViewById(R.id.vUserProfileEmail);
		phoneInput = (EditText) findViewById(R.id.vUserProfilePhoneNumber);
		dobInput = (EditText) findViewById(R.id.vUserProfileDob);
		postcodeInput = (EditText) findViewById(R.id.vUserProfilePostcode);
		alertView = (AlertView) findViewById(R.id.vMyProfileAlertView);
		loadingIcon = (ContentLoadingProgressBar) findViewById(R.id.vMyProfileLoadingIcon);
		// All three buttons share this activity's onClick, which picks the action by view id.
		findViewById(R.id.vEditProfileButton).setOnClickListener(this);
		findViewById(R.id.vChangePasswordButton).setOnClickListener(this);
		findViewById(R.id.vDeleteAccountButton).setOnClickListener(this);
		// The loader is built here, but first used in onStart, which always follows onCreate.
		stateLoader = new TokenRequestSubscription(ServiceLocator.getInstance(), this);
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
	public final void onStart() {
		super.onStart();
		// This runs on every start, not only the first, so coming back from editing or a password
		// change reloads the shown values.
		stateLoader.fetchToken(getLoyaltyState().getToken());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vEditProfileButton:
			Intent updateProfileIntent = new Intent(this, UpdateProfileActivity.class);
			startActivity(updateProfileIntent);
			break;
		case R.id.vChangePasswordButton:
			Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
			startActivity(changePasswordIntent);
			break;
		// Delete account opens no screen here; it passes this activity and a fixed string to
		// Analytics.noOpListener.onEvent.
		case R.id.vDeleteAccountButton:
			Analytics.noOpListener.onEvent(this, "https://forms.example/delete-account");
			break;
		}
	}

	@Override
	public final void showLoading() {
		loadingIcon.setVisibility(View.VISIBLE);
		alertView.setVisibility(View.GONE);
		profileContent.setVisibility(View.GONE);
	}

	@Override
	public final void showError(Throwable throwable) {
		loadingIcon.setVisibility(View.GONE);
		alertView.setVisibility(View.VISIBLE);
		profileContent.setVisibility(View.GONE);
		if (alertView != null) {
			// Retry repeats the onStart fetch, using the token current at the time of the press.
			alertView.show(throwable.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					MyProfileActivity activity = MyProfileActivity.this;
					activity.stateLoader.fetchToken(activity.getLoyaltyState().getToken());
				}
			});
		}
	}

	@Override
	public final void showProfile(AccountRequest.UserProfile profile)
	{
		loadingIcon.setVisibility(View.GONE);
		alertView.setVisibility(View.GONE);
		profileContent.setVisibility(View.VISIBLE);
		// TextUtils.isEmpty treats null and "" alike, so either shows "-". Each field is also
		// null-checked before it is set.
		if (TextUtils.isEmpty(profile.firstName)) {
			if (firstNameInput != null)
			{
				firstNameInput.setText("-");
			}
		} else if (firstNameInput != null) {
			firstNameInput.setText(profile.firstName);
		}
		if (TextUtils.isEmpty(profile.lastName)) {
			if (lastNameInput != null)
			{
				lastNameInput.setText("-");
			}
		} else if (lastNameInput != null) {
			lastNameInput.setText(profile.lastName);
		}
		if (TextUtils.isEmpty(profile.email)) {
			if (emailInput != null)
			{
				emailInput.setText("-");
			}
		} else if (emailInput != null) {
			emailInput.setText(profile.email);
		}
		if (TextUtils.isEmpty(profile.contactNumber)) {
			if (phoneInput != null)
			{
				phoneInput.setText("-");
			}
		} else if (phoneInput != null) {
			phoneInput.setText(profile.contactNumber);
		}
		// A new formatter is built on each call. The pattern with Locale.ENGLISH gives a two-digit
		// day, a two-digit month and the year, so 7 March 1990 is shown as "07-03-1990".
		final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		if (profile.dateOfBirth == null)
		{
			if (dobInput != null)
			{
				dobInput.setText("-");
			}
		} else if (dobInput != null) {
			dobInput.setText(dateFormat.format(profile.dateOfBirth));
		}
		// The postcode is checked only for null, unlike the text fields above, so an empty string
		// shows as an empty field rather than "-".
		if (profile.zipCode == null)
		{
			if (postcodeInput != null)
			{
				postcodeInput.setText("-");
			}
		} else if (postcodeInput != null) {
			postcodeInput.setText(profile.zipCode);
		}
	}
}
