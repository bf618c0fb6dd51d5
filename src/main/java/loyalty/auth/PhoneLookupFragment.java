/*
 * Collects a country and a local phone number, checks them, and asks a PhoneLookupPresenter to
 * look up the combined number. A CountryItemClickListener reports the chosen country through
 * showCountry, which keeps it in selectedCountry for the continue button. The presenter is created
 * on attach, and again in onViewCreated if onDestroyView released it. It calls back into
 * showProgressDialog, onPhoneLookupResult and showError. Lookup results go on to the host activity
 * when it implements FacebookTokenListener. The progress dialog is built in onCreateView, so those
 * callbacks need a created view.
 */
package loyalty.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import app.analytics2.Analytics;
import app.loyalty.auth.PhoneLookupPresenter;
import app.loyalty.ui.BaseLoyaltyFragment;
import config.AuthConstants;
import base.Disposable;
import listeners.FacebookTokenListener;
import login.verification.AuthMethod;
import login.verification.CountryCode;
import login.verification.ServiceLocator;
import login.verification.LookupRequest;
import app.analytics.AmountFormatter;
import app.validation.Validators;
import views.PhoneLookupView;

import my.com.tordenor.R;

public class PhoneLookupFragment extends BaseLoyaltyFragment implements PhoneLookupView
{
	/**
	 * Read from Analytics configuration at construction, with default 0; 0 means no logo is shown.
	 */
	public final int logoResource;

	public ScrollView contentContainer;
	public ImageView logoImage;
	public TextInputLayout callingCodeLayout;
	public TextInputLayout phoneNumberLayout;
	public TextInputEditText phoneNumberInput;
	public AlertView alertView;
	public ContentLoadingProgressBar loadingIcon;
	public ProgressDialog progressDialog;

	public FacebookTokenListener listener;
	public PhoneLookupPresenter presenter;
	/**
	 * Set only through showCountry; null means no country is chosen yet, which stops the continue
	 * button at its first check.
	 */
	public CountryCode selectedCountry;

	public PhoneLookupFragment()
	{
		super();
		logoResource = Analytics.get(":loyalty:auth:logo-resource", 0).intValue();
	}

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		Analytics.flushDeferred("PhoneLookupFragment", "fragment attached");

		// A new presenter is made on each attach; onDestroyView disposes it and clears the field.
		presenter = new PhoneLookupPresenter(ServiceLocator.getInstance(), this);

		// If the host activity doesn't implement the interface, listener stays null and lookup
		// results only close the dialog.
		if(context instanceof FacebookTokenListener)
			listener = (FacebookTokenListener)context;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.loyalty_auth_fragment_phone_lookup, container, false);
		// Containers
		contentContainer = view.findViewById(R.id.vContentContainer);

		LinearLayout phoneInputContainer = view.findViewById(R.id.vPhoneInputContainer);

		logoImage = view.findViewById(R.id.vLogoImage);

		// findViewById returns null when the layout has no such view, hence the null checks on
		// both branches.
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

		// Calling code
		callingCodeLayout = view.findViewById(R.id.vCallingCodeLayout);

		phoneNumberLayout = view.findViewById(R.id.vPhoneNumberInputLayout);
		phoneNumberInput = view.findViewById(R.id.vPhoneNumber);

		// Continue button
		MaterialButton continueButton = view.findViewById(R.id.vContinue);
		if(continueButton != null)
		{
			continueButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// Checks run in the order country, empty number, pattern; each failure sets
					// one error and returns, so only the first problem is shown.
					if(selectedCountry == null)
					{
						callingCodeLayout.setError(getString(R.string.required_with_asterisk));
						return;
					}
					// Each error is cleared once its check passes, so a message from an earlier
					// tap doesn't stay after the input is corrected.
					callingCodeLayout.setError(null);

					// Trims the input and strips leading zeros, but keeps one zero if the input is
					// only zeros: "0123456789" becomes "123456789" and "000" becomes "0".
					// requireNonNull throws if the field has no Editable.
					final String phoneNumber = Objects.requireNonNull(phoneNumberInput.getText()).toString().trim().replaceAll("^0+(?!$)", "");

					if(TextUtils.isEmpty(phoneNumber))
					{
						phoneNumberLayout.setError(getString(R.string.required_with_asterisk));
						return;
					}

					phoneNumberLayout.setError(null);

					if(!Validators.phonePattern.matcher(phoneNumber).matches())
					{
						// The mismatch message comes from configuration, with a built-in default.
						phoneNumberLayout.setError(Analytics.get(":loyalty:auth:input-phone-pattern-mismatch-message", "Invalid phone number (eg. 12-3456789)"));
						return;
					}

					phoneNumberLayout.setError(null);

					final Activity activity = requireActivity();

					AmountFormatter.hideKeyboard(activity);

					// The calling code is prepended with no plus sign or separator, so "60" and
					// "123456789" give "60123456789".
					final String lookupNumber = selectedCountry.callingCode.concat(phoneNumber);

					presenter.requestPhoneVerification(new LookupRequest(new LookupRequest.Credential(AuthMethod.XILNEX_PHONE, lookupNumber)));
				}
			});
		}

		// Error view
		alertView = view.findViewById(R.id.vAlertView);

		// Loading icon
		loadingIcon = view.findViewById(R.id.vLoadingIcon);

		// Not cancelable, so the user can't dismiss it while a lookup runs; onPhoneLookupResult
		// and showError close it.
		progressDialog = new ProgressDialog(requireContext());
		progressDialog.setMessage(getResources().getText(R.string.loyalty_auth_phoneLookup_loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The presenter is disposed only when it implements Disposable; both references are then
		// dropped.
		if(presenter instanceof Disposable)
			((Disposable)presenter).dispose();

		presenter = null;
		listener = null;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		// A view recreated from the back stack, without a new attach, gets back the presenter and
		// listener that onDestroyView released.
		if(presenter == null)
			presenter = new PhoneLookupPresenter(ServiceLocator.getInstance(), this);
		if(listener == null && getContext() instanceof FacebookTokenListener)
			listener = (FacebookTokenListener)getContext();

		final AuthMethod[] methods = AuthConstants.METHODS;
		final String phoneNumberHelper = Analytics.get(":loyalty:auth:phone-lookup-phone-number-helper-text", null);
		// A missing config value clears any helper text on the phone field.
		if(phoneNumberHelper == null)
		{
			if(phoneNumberLayout != null)
				phoneNumberLayout.setHelperText(null);
		}
		else
		{
			if(phoneNumberLayout != null)
				phoneNumberLayout.setHelperText(Analytics.get(":loyalty:auth:phone-lookup-phone-number-helper-text", null));
		}

		// Calling codes are loaded each time the view is created, including when it is recreated
		// from the back stack.
		presenter.loadCallingCodes();
	}

	/**
	 * Shows the progress dialog
	 */
	@Override
	public void showProgressDialog()
	{
		// Requires onCreateView to have run, since the dialog is created there.
		progressDialog.show();
	}

	@Override
	public void onPhoneLookupResult(final String phone, final boolean isExist)
	{
		// The dialog is closed whether or not a listener is attached.
		progressDialog.dismiss();

		if(listener != null)
			listener.onPhoneLookupResult(phone, isExist);
	}

	@Override
	public void showError(final Throwable e)
	{
		progressDialog.dismiss();

		// Theme resource 0 leaves the builder on its default theme; a throwable with a null
		// message gives a dialog with no text.
		final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), 0);
		builder.setMessage(e.getMessage());
		builder.setPositiveButton(R.string.general_dismiss, null);
		builder.show();
	}

	public void showCountry(final AutoCompleteTextView countryView, final CountryCode country)
	{
		// The field is set before the null check, so passing null also clears the selection.
		selectedCountry = country;

		if(country == null)
		{
			countryView.setText(null);
			return;
		}

		// With an empty calling code only the name is shown; otherwise the field shows the name
		// with "(+code)" after it. The false argument keeps AutoCompleteTextView from filtering
		// and reopening its dropdown.
		if(country.callingCode.isEmpty())
			countryView.setText(String.format("%s", selectedCountry.name), false);
		else
			countryView.setText(String.format("%s (+%s)", selectedCountry.name, selectedCountry.callingCode), false);
	}

	public void hideContainer()
	{
		// Needs onCreateView to have set contentContainer.
		contentContainer.setVisibility(View.GONE);
	}
}
