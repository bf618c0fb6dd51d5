/*
 * Shows the signed-in user's profile in a form; Analytics.get settings decide for each field
 * whether it is shown, hidden, locked or editable. onAttach creates a TokenRequestSubscription and
 * a ProfileUpdateSubscription. onCreateView binds the views and then calls submitProfile, which
 * either shows an auth-required dialog or passes the session's access token to the token
 * presenter. showLoading, showError and showProfile implement the view interfaces: they switch
 * between the loading indicator, an error dialog and the filled form, and showProfile also stores
 * the profile. onDetach disposes both presenters and drops the navigator.
 */
package loyalty.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import actions.RetryClickListener;
import actions.SignInClickListener;
import app.analytics2.Analytics;
import login.verification.AuthMethod;
import login.verification.AccountRequest.UserProfile;
import login.verification.ServiceLocator;
import errors.AuthRequiredException;
import events.SessionEvent;
import my.com.tordenor.R;
import navigation.NewsNavigator;
import app.loyalty.auth.ProfileUpdateSubscription;
import app.loyalty.auth.TokenRequestSubscription;
import config.AuthConstants;
import app.loyalty.ui.BaseLoyaltyFragment;
import views.FeedbackView;
import views.LoadingErrorView;
import widget.AutoCompleteField;

public class UpdateProfileFragment extends BaseLoyaltyFragment implements FeedbackView, LoadingErrorView
{
	public static final int INITIAL_VALUE = 0;

	@SuppressWarnings("FieldCanBeLocal")
	public ProgressDialog loadingDialog;
	public NewsNavigator listener;
	public ScrollView contentScroll;

	public AlertView alertView;
	public ContentLoadingProgressBar loadingIndicator;
	public TextInputLayout firstNameLayout, lastNameLayout,
			ssnLayout, emailLayout, contactNumberLayout, genderLayout,
			dobLayout, postcodeLayout, stateLayout;
	public AutoCompleteField genderInput, stateInput;
	public TextInputEditText firstNameInput, lastNameInput, ssnInput,
			emailInput, contactNumberInput, dobInput, postcodeInput;
	public Button submitButton;
	/**
	 * Display pattern for the date of birth, with dd/M/yyyy in English as the fallback; for
	 * example day 5 of month 3 in year 1990 shows as 05/3/1990.
	 */
	public final SimpleDateFormat dobDateFormat = new SimpleDateFormat(Analytics.get(":loyalty:auth:update-dob-display-format", "dd/M/yyyy"), Locale.ENGLISH);
	/**
	 * showProfile sets this to the profile's stored date of birth.
	 */
	public final Calendar calendar = Calendar.getInstance();

	/**
	 * profile holds the last profile passed to showProfile, which the name and date branches read
	 * back.
	 */
	public UserProfile profile, profileDraft;

	/**
	 * Genders offered in the dropdown: the configured list, or AuthConstants.genders as the
	 * fallback; Arrays.asList gives a fixed-size list.
	 */
	public List<UserProfile.Gender> genderList = Arrays.asList(Analytics.get(":loyalty:auth:user-gender-list", AuthConstants.genders));
	public List<String> genderOptions = new ArrayList<>();
	public TokenRequestSubscription profilePresenter;

	/**
	 * After onAttach, secondaryPresenter and presenter refer to the same object, and onDetach
	 * disposes it through secondaryPresenter.
	 */
	public ProfileUpdateSubscription secondaryPresenter;
	/**
	 * The submit listener's names for the update presenter and for the NRIC and date-of-birth fields.
	 */
	public ProfileUpdateSubscription presenter;
	/**
	 * Aliases set in onCreateView: nicknameLayout and nicknameInput point at the ssn field, and
	 * dateOfBirthLayout points at the dob field.
	 */
	public TextInputLayout nicknameLayout, dateOfBirthLayout;
	public TextInputEditText nicknameInput;

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		Analytics.flushDeferred("EditProfileUpdateProfileFragment", "fragment attached");
		// A host that is not a NewsNavigator leaves listener null.
		if(context instanceof NewsNavigator) listener = (NewsNavigator)context;
		// Both presenters are recreated on each attach and disposed in onDetach, so each
		// attachment gets fresh instances.
		profilePresenter = new TokenRequestSubscription(ServiceLocator.getInstance(),this);
		secondaryPresenter = new ProfileUpdateSubscription(ServiceLocator.getInstance(), this);
		presenter = secondaryPresenter;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.loyalty_auth_fragment_edit_profile_update_profile, container, false);
		firstNameLayout = view.findViewById(R.id.vFirstNameInputLayout);
		lastNameLayout = view.findViewById(R.id.vLastNameInputLayout);
		ssnLayout = view.findViewById(R.id.vSsnInputLayout);
		emailLayout = view.findViewById(R.id.vEmailInputLayout);
		contactNumberLayout = view.findViewById(R.id.vContactNumberInputLayout);
		genderLayout = view.findViewById(R.id.vGenderInputLayout);
		dobLayout = view.findViewById(R.id.vDobInputLayout);
		postcodeLayout = view.findViewById(R.id.vPostcodeInputLayout);
		stateLayout = view.findViewById(R.id.vStateInputLayout);

		firstNameInput = view.findViewById(R.id.vFirstNameInput);
		lastNameInput = view.findViewById(R.id.vLastNameInput);
		ssnInput = view.findViewById(R.id.vSsnInput);
		emailInput = view.findViewById(R.id.vEmailInput);
		contactNumberInput = view.findViewById(R.id.vContactNumberInput);
		genderInput = view.findViewById(R.id.vGenderInput);
		dobInput = view.findViewById(R.id.vDobInput);
		postcodeInput = view.findViewById(R.id.vPostcodeInput);
		stateInput = view.findViewById(R.id.vStateInput);
		// These are aliases, not copies, so anything written through nicknameInput changes the ssn
		// field itself.
		nicknameLayout = ssnLayout;
		nicknameInput = ssnInput;
		dateOfBirthLayout = dobLayout;

		// Without a key listener the keyboard cannot edit the date field; showProfile attaches a
		// DatePickerClickListener instead when the date is editable.
		dobInput.setKeyListener(null);

		contentScroll = view.findViewById(R.id.vContentContainer);
		submitButton = view.findViewById(R.id.vSubmit);
		alertView = view.findViewById(R.id.vAlertView);
		loadingIndicator = view.findViewById(R.id.vLoadingIcon);
		// requireContext throws if the fragment is not attached, so this relies on onAttach having
		// run.
		loadingDialog = new ProgressDialog(requireContext());
		if(submitButton != null) submitButton.setOnClickListener(new ProfileSubmitClickListener(this, 0));
		// Every field is bound above, so submitProfile and any view callback it triggers
		// synchronously find the fields set.
		submitProfile();
		return view;
	}


	@Override
	public final void onDetach()
	{
		super.onDetach();
		if (secondaryPresenter != null) secondaryPresenter.dispose();
		if(profilePresenter!= null) profilePresenter.dispose();
		// Clearing listener drops the reference to the host once the fragment is detached.
		listener = null;
	}

	@Override
	public final void showLoading()
	{
		// Hides the form and the alert and shows the indicator; each view is skipped if the layout
		// lacks it.
		if (contentScroll != null) contentScroll.setVisibility(View.GONE);
		if(alertView != null) alertView.setVisibility(View.GONE);
		if(loadingIndicator != null) loadingIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public final void showError(Throwable throwable)
	{
		// Hides the form and the indicator, leaves alertView as it is and reports the error in a
		// dialog.
		if(contentScroll!= null) contentScroll.setVisibility(View.GONE);
		if(loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);

		// Message, cancelable flag and listener are set through the builder's setters.
		if (throwable instanceof AuthRequiredException)
		{
			// Auth failures offer sign-in, and BackOnDismissListener runs however the dialog is
			// closed.
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), 0);
			builder.setMessage(throwable.getMessage());
			builder.setPositiveButton(R.string.general_signIn, new SignInClickListener(this, 2));
			BackOnDismissListener dismissListener = new BackOnDismissListener(this);
			builder.setOnDismissListener(dismissListener);
			builder.setCancelable(true);
			builder.show();
			return;
		}

		// Other errors offer retry through RetryClickListener or a plain dismiss button with no
		// listener.
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), 0);
		builder.setMessage(throwable.getMessage());
		builder.setPositiveButton(R.string.general_retry, new RetryClickListener(this, 2));
		builder.setNegativeButton(R.string.general_dismiss, null);
		builder.setCancelable(true);
		builder.show();
	}

	@Override
	public final void showProfile(UserProfile insProfile)
	{
		if(contentScroll != null) contentScroll.setVisibility(View.VISIBLE);
		if(alertView != null) alertView.setVisibility(View.GONE);
		if(loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
		// Stored before the fields are filled, because the first-name and date branches read
		// this.profile rather than insProfile.
		this.profile = insProfile;

		// Turns true once any field is shown and decides whether submit is enabled; for example,
		// with every visibility setting false, or every layout missing, the button is disabled.
		boolean notEmpty = false;
		if(firstNameLayout != null &&firstNameInput != null)
		{
			if(Analytics.get(":loyalty:auth:update-firstName-visible", true))
			{
				firstNameLayout.setVisibility(View.VISIBLE);
				// applyFieldEditable keeps an empty value editable; a filled value is editable
				// only when the setting is true.
				applyFieldEditable(firstNameLayout, insProfile.firstName, Analytics.get(":loyalty:auth:update-firstName-editable", false));
				firstNameInput.setText(profile.firstName);
				notEmpty = true;
			}
			else
				firstNameLayout.setVisibility(View.GONE);
		}

		if(lastNameLayout != null && lastNameInput != null)
		{
			if(!Analytics.get(":loyalty:auth:update-lastName-visible", true))
				lastNameLayout.setVisibility(View.GONE);
			else
			{
				lastNameLayout.setVisibility(View.VISIBLE);
				applyFieldEditable(lastNameLayout, insProfile.lastName, Analytics.get(":loyalty:auth:update-lastName-editable", false));
				lastNameInput.setText(insProfile.lastName);
				notEmpty = true;
			}
		}


		if(ssnLayout != null && ssnInput != null)
		{
			// Unlike most fields, nric defaults to hidden; postcode and state do too.
			if(!Analytics.get(":loyalty:auth:update-nric-visible", false))
				ssnLayout.setVisibility(View.GONE);
			else
			{
				ssnLayout.setVisibility(View.VISIBLE);
				applyFieldEditable(ssnLayout, insProfile.nric, Analytics.get(":loyalty:auth:update-nric-editable", false));
				ssnInput.setText(insProfile.nric);
				notEmpty = true;
			}
		}

		if(emailLayout != null && emailInput != null)
		{
			if(!Analytics.get(":loyalty:auth:update-email-visible", true))
				emailLayout.setVisibility(View.GONE);
			else
			{
				emailLayout.setVisibility(View.VISIBLE);
				applyFieldEditable(emailLayout,insProfile.email, Analytics.get(":loyalty:auth:update-email-editable", false));
				emailInput.setText(insProfile.email);
				notEmpty = true;
			}
		}

		if(contactNumberLayout != null && contactNumberInput != null)
		{
			if(!Analytics.get(":loyalty:auth:update-contact-number-visible", true))
				contactNumberLayout.setVisibility(View.GONE);
			else
			{
				contactNumberLayout.setVisibility(View.VISIBLE);
				applyFieldEditable(contactNumberLayout, insProfile.contactNumber, Analytics.get(":loyalty:auth:update-contact-number-editable", false));
				contactNumberInput.setText(insProfile.contactNumber);
				notEmpty = true;
			}
		}

		if (genderLayout != null)
		{
			if (!Analytics.get(":loyalty:auth:update-gender-visible", true))
				genderLayout.setVisibility(View.GONE);
			else
			{
				genderLayout.setVisibility(View.VISIBLE);
				UserProfile.Gender selectedGender = insProfile.gender;

				if (genderInput != null && genderLayout != null)
				{
					// A gender other than MALE or FEMALE shows NOT_SPECIFIED and always leaves the
					// field enabled, while a known gender is locked unless the editable setting is
					// true.
					switch (selectedGender)
					{
						case MALE:
							genderInput.setText(UserProfile.Gender.MALE.getDisplayName());
							genderLayout.setEnabled(Analytics.get(":loyalty:auth:update-gender-editable", false));
							break;
						case FEMALE:
							genderInput.setText(UserProfile.Gender.FEMALE.getDisplayName());
							genderLayout.setEnabled(Analytics.get(":loyalty:auth:update-gender-editable", false));
							break;
						default:
							genderInput.setText(UserProfile.Gender.NOT_SPECIFIED.getDisplayName());
							genderLayout.setEnabled(true);
							break;
					}

					// The options are rebuilt from genderList on every showProfile call and given
					// to the dropdown through a new adapter.
					genderOptions = UserProfile.Gender.getStringListFromGenderList(genderList);
					ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, genderOptions);
					((AutoCompleteTextView) genderLayout.getEditText()).setAdapter(genderArrayAdapter);
				}
				notEmpty = true;
			}
		}

	    if (dobLayout != null)
		{
			if (!Analytics.get(":loyalty:auth:update-dob-visible", true))
				dobLayout.setVisibility(View.GONE);
			else
			{
				dobLayout.setVisibility(View.VISIBLE);
			    AuthMethod[] authMethods = AuthConstants.authMethods;

				// Helper text comes from the setting and is cleared when the setting is absent.
				if (Analytics.get(":loyalty:auth:update-dob-helper-text", null) == null)
					dobLayout.setHelperText(null);
				else
					dobLayout.setHelperText(Analytics.get(":loyalty:auth:update-dob-helper-text", null));

			    // The picker is active when the profile has no birth date, or when it has one and
			    // the editable setting is true; a stored date with the default false leaves the
			    // field disabled.
			    boolean datepickerActive = false;
			    if (profile.dateOfBirth == null)
					datepickerActive = true;
				else
				{
					boolean response = Analytics.get(":loyalty:auth:update-dob-editable", false);
				    if (dobInput != null) dobInput.setText(dobDateFormat.format(profile.dateOfBirth));
					// The calendar starts at the stored birth date.
					calendar.setTimeInMillis(profile.dateOfBirth.getTime());
					if (response) datepickerActive = true;
				}
                if(dobLayout!= null) dobLayout.setEnabled(datepickerActive);

				if(datepickerActive)
				{
					// A minimum age N above 0 moves the latest selectable date from today back N
					// years, so 18 gives the same day 18 years earlier. The earliest date is 1
					// January 1900, since Calendar months count from 0.
					int deductYears = Analytics.get(":loyalty:auth:reg-dob-minimum-age", 0);
					Calendar calendarMaximum = Calendar.getInstance();
					if(deductYears > 0) calendarMaximum.add(Calendar.YEAR, - deductYears);

					Calendar calendarMinimum = Calendar.getInstance();
					calendarMinimum.set(Calendar.YEAR, 1900);
					calendarMinimum.set(Calendar.MONTH, 0);
					calendarMinimum.set(Calendar.DATE,1);
					if (dobInput != null) dobInput.setOnClickListener(new DatePickerClickListener(this, calendarMaximum, calendarMinimum));
				}
				else if (profile.dateOfBirth != null)
				{
					calendar.setTimeInMillis(profile.dateOfBirth.getTime());
				}
				notEmpty = true;
			}
		}

	    if(postcodeLayout != null &&postcodeInput != null)
		{
			if(!Analytics.get(":loyalty:auth:update-postcode-visible", false))
				postcodeLayout.setVisibility(View.GONE);
			else
			{
				postcodeLayout.setVisibility(View.VISIBLE);
				applyFieldEditable(postcodeLayout, insProfile.zipCode, Analytics.get(":loyalty:auth:update-postcode-editable", false));
				postcodeInput.setText(insProfile.zipCode);
				notEmpty = true;
			}
		}

	    if(stateLayout != null)
	    {
		    if(!Analytics.get(":loyalty:auth:update-state-visible", false))
				stateLayout.setVisibility(View.GONE);
		    else
		    {
			    stateLayout.setVisibility(View.VISIBLE);
			    String state = insProfile.homeState;

			    if (stateLayout != null && stateInput != null)
			    {
				    // The state field is enabled only by its setting, without the empty-value
				    // exception that applyFieldEditable gives other fields.
				    stateLayout.setEnabled(Analytics.get(":loyalty:auth:update-state-editable", false));
					stateInput.setText(state);

					// The state options come from the loyalty_auth_state_list string array
					// resource.
					ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.loyalty_auth_state_list));
				    ((AutoCompleteTextView) stateLayout.getEditText()).setAdapter(stateArrayAdapter);
				}
			    notEmpty = true;
		    }
	    }

		if(submitButton != null) submitButton.setEnabled(notEmpty);
	}

	public final void submitProfile()
	{
		// Without a loyalty session, the auth-required dialog is shown and no request is made.
		if(!hasLoyaltyState())
		{
			showError(new AuthRequiredException());
			return;
		}
		// Passes the session's access token to the token presenter.
		if(profilePresenter!= null) profilePresenter.fetchToken(getLoyaltyState().getAccessToken());
	}

	/**
	 * The signed-in session, under the name that the submit listener reads its access token by.
	 */
	public final SessionEvent getCredentials()
	{
		return getLoyaltyState();
	}

	public final void applyFieldEditable(TextInputLayout layout, String inputValue, boolean configurationResult)
	{
		// A null layout is ignored.
		if(layout == null) return;
		// Empty or null values stay editable so the user can fill them. For example, an empty
		// email with editable false is still enabled, while a filled one is disabled.
		if(TextUtils.isEmpty(inputValue)) layout.setEnabled(true);
		else layout.setEnabled(configurationResult);
	}
}
