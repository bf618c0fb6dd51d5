/*
 * Runs a loyalty sign-up form. onCreate checks the launch arguments. onCreateView binds the views
 * and wires the dropdowns, the birth-date picker, live password checking and the submit button.
 * onViewCreated hides fields, hint labels and the terms block according to flags read through
 * Analytics.get, then pre-fills inputs from a passed profile or from the email identifier. On
 * submit, validateFields checks each visible field, collectProfile reads every bound input into a
 * builder, and submit pairs the built profile with credentials chosen by authMethod before calling
 * the presenter's register. showAccountCreated closes the progress dialog and shows a success
 * dialog whose dismissal routes the result to one of two host listeners; view visibility is the
 * shared state that decides which fields get validated.
 */
package loyalty.auth;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import login.verification.AccountRequest;
import login.verification.AccountRequest.UserProfile;
import login.verification.AuthMethod;
import login.verification.ServiceLocator;
import login.verification.VerificationHolder;
import app.analytics2.Analytics;
import androidx.core.util.Pair;
import config.AuthConstants;
import contract.AuthView;
import base.Disposable;
import listener.AuthFlowListener;
import navigation.AuthResultListener;
import my.com.tordenor.R;
import app.loyalty.auth.RegistrationSubscription;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.analytics.AmountFormatter;
import app.validation.Validators;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Loyalty User Create Account Page
 * <p>
 * Arguments: "um" = {@link AuthMethod}, "un" = username/identifier, "up" = optional
 * {@link UserProfile} used to pre-fill the form, "oat" = OAuth access token (required for
 * {@link AuthMethod#FACEBOOK}).
 * <p>
 * Results are delivered through {@link AuthFlowListener} and {@link AuthResultListener}.
 * <p>
 * {@link AuthConstants#DEFAULT_GENDERS AuthConstants.DEFAULT_GENDERS} are the default gender
 * options.
 */
public class CreateAccountFragment extends BaseLoyaltyFragment implements AuthView {


  //for inter fragment communication
  public AuthFlowListener authListener;
  /**
   * Set in onAttach only when the host context implements AuthResultListener, and cleared in
   * onDetach; showAccountCreated uses it for the verification-options route and skips the call
   * while it is null.
   */
  public AuthResultListener createAccountListener;

  /**
   * Built in onAttach with this fragment as its view; submit calls register on it and onDetach
   * disposes it, so submit depends on onAttach having run first.
   */
  public RegistrationSubscription presenter;

  /**
   * Opens a date picker seeded from the fragment's calendar and bounded by the two calendars
   * handed in from onCreateView; its nested listeners write the picked day back into that calendar
   * and into dobInput.
   */
  public static final class DobPickerClickListener implements View.OnClickListener {

    /**
     * Held so the nested listeners can reach the fragment's calendar, dobInput and dobFormat
     * through this instance.
     */
    private final CreateAccountFragment fragment;
    /**
     * Latest selectable day; the cancel listener also resets the fragment's calendar to this
     * value.
     */
    private final Calendar maxDate;
    /**
     * Earliest selectable day.
     */
    private final Calendar minDate;

    public DobPickerClickListener(CreateAccountFragment f, Calendar maxDate, Calendar minDate) {
      this.fragment = f;
      this.maxDate = maxDate;
      this.minDate = minDate;
    }

    @Override
    public void onClick(View view) {
      // The dialog opens at whatever day calendar holds: the current day at first, then a
      // pre-filled birth date, the last picked day, or the maximum after a cancel.
      DatePickerDialog datePickerDialog = new DatePickerDialog(
          fragment.requireContext(),
          R.style.Widget_LoyaltyDesign_Auth_DatePickerDialogStyle,
          new DobDateSetListener(this),
          fragment.calendar.get(Calendar.YEAR),
          fragment.calendar.get(Calendar.MONTH),
          fragment.calendar.get(Calendar.DAY_OF_MONTH)
      );

      // Replaces the default negative button, so cancelling also resets the stored date and
      // empties the text instead of only closing the dialog.
      datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
          fragment.getString(R.string.general_cancel),
          new DobPickerCancelListener(this, datePickerDialog));

      // Both bounds are the calendars computed once in onCreateView; with a minimumAge of 18, the
      // latest pickable day is the same calendar day 18 years before the view was built.
      datePickerDialog.getDatePicker().setMaxDate(this.maxDate.getTimeInMillis());
      datePickerDialog.getDatePicker().setMinDate(this.minDate.getTimeInMillis());

      datePickerDialog.show();
    }


    /**
     * Writes the chosen day into the fragment's calendar and shows it in dobInput using dobFormat,
     * so collectProfile can later parse that same text back with the same format.
     */
    public static final class DobDateSetListener implements DatePickerDialog.OnDateSetListener {

      private final DobPickerClickListener clickListener;

      public DobDateSetListener(DobPickerClickListener clickListener) {
        this.clickListener = clickListener;
      }

      @Override
      public void onDateSet(DatePicker v, int year, int month, int dayOfMonth) {
        // clear() zeroes every field, including the time of day, before year, month and day are
        // set, so the calendar holds the start of the picked day rather than keeping an earlier
        // time; the month argument is zero-based, matching Calendar.MONTH.
        clickListener.fragment.calendar.clear();
        clickListener.fragment.calendar.set(Calendar.YEAR, year);
        clickListener.fragment.calendar.set(Calendar.MONTH, month);
        clickListener.fragment.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        //noinspection ConstantConditions
        clickListener.fragment.dobInput
            .setText(clickListener.fragment.dobFormat.format(clickListener.fragment.calendar.getTime()));
      }
    }

    /**
     * Handles the picker's negative button: the stored date falls back to the latest allowed day
     * and the text field is emptied, so a cancelled pick leaves no birth date behind.
     */
    public static final class DobPickerCancelListener implements DialogInterface.OnClickListener {

      private final DobPickerClickListener clickListener;
      private final DatePickerDialog dialog;

      public DobPickerCancelListener(DobPickerClickListener clickListener, DatePickerDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        clickListener.fragment.calendar.setTimeInMillis(clickListener.maxDate.getTimeInMillis());
        // With the text empty, a compulsory date-of-birth check in validateFields fails and
        // collectProfile skips parsing a date.
        clickListener.fragment.dobInput.setText("");
        this.dialog.dismiss();
      }
    }
  }

  //profile used to pre-fill the form
  public UserProfile profile = new UserProfile();

  //UI
  public TextView descriptionView;
  /**
   * Shown with logoResourceId when that value is non-zero, otherwise hidden in onCreateView.
   */
  public ImageView logoImage;
  public ScrollView scrollView;
  public TextInputLayout firstNameLayout;
  public TextInputLayout lastNameLayout;
  public TextInputLayout emailLayout;
  public TextInputLayout genderLayout;
  public TextInputLayout raceLayout;
  public TextInputLayout ssnLayout;
  public TextInputLayout dobLayout;
  public TextInputLayout postcodeLayout;
  public TextInputLayout stateLayout;
  public TextInputLayout contactNumberLayout;
  public TextInputLayout referralLayout;
  public TextInputLayout passwordLayout;
  public TextInputLayout confirmPasswordLayout;

  public TextInputEditText firstNameInput;
  public TextInputEditText lastNameInput;
  public TextInputEditText emailInput;
  public TextInputEditText ssnInput;
  public TextInputEditText dobInput;
  public TextInputEditText postcodeInput;
  public TextInputEditText contactNumberInput;
  public TextInputEditText referralInput;
  public TextInputEditText passwordInput;
  public TextInputEditText confirmPasswordInput;
  public MaterialAutoCompleteTextView genderInput;
  public MaterialAutoCompleteTextView raceInput;
  public MaterialAutoCompleteTextView stateInput;


  public TextView firstNameHint;
  public TextView lastNameHint;
  public TextView passwordHint;
  public TextView confirmPasswordHint;
  public TextView emailHint;
  public TextView genderHint;
  public TextView raceHint;
  public TextView ssnHint;
  public TextView dobHint;
  public TextView postcodeHint;
  public TextView stateHint;
  public TextView contactNumberHint;
  public TextView referralHint;

  public Button submitButton;

  public View tncContainer;
  public TextView tncLabel;
  public AppCompatCheckBox tncCheckBox;

  /**
   * Created in onCreateView with setCancelable(false), so a back press does not close it;
   * showAccountCreated dismisses it.
   */
  public ProgressDialog progressDialog;

  // set once the page has scrolled to the first invalid field of a validation pass
  public boolean scrolledToError;

  //dynamic lists
  public final int logoResourceId = Analytics.get(":loyalty:auth:logo-resource", 0);
  /**
   * Gender choices shown in the dropdown, also used by collectProfile to map the selected display
   * text back to a Gender, so both sides read the same list; Arrays.asList gives a fixed-size
   * list.
   */
  public List<UserProfile.Gender> genderOptions = Arrays
      .asList(Analytics.get(":loyalty:auth:user-gender-list", AuthConstants.DEFAULT_GENDERS));
  /**
   * Display strings for the race dropdown; onViewCreated pre-fills using the first three of these
   * literals, and collectProfile turns the text back into a Race through Race.stringToRace.
   */
  public final List<String> raceOptions = Arrays
      .asList("Malay", "Chinese", "Indian", "Others");

  /**
   * Backs the date picker: it starts at the current moment, is overwritten by a pre-filled birth
   * date or a picked day, and is reset to the picker's maximum on cancel.
   */
  public Calendar calendar = Calendar.getInstance();
  /**
   * Built in onCreate and used both to display picked or pre-filled dates and to parse dobInput in
   * collectProfile, so displayed text and parsed value follow one pattern.
   */
  public SimpleDateFormat dobFormat;

  /**
   * Required launch argument "um"; it decides which credentials submit builds, whether the
   * password fields show and which success route showAccountCreated takes.
   */
  public AuthMethod authMethod;
  /**
   * Set by submit and kept after the call; it stays null until a submit reaches a branch that
   * builds a request.
   */
  public AccountRequest accountRequest;
  /**
   * Launch argument "oat"; onCreate requires it to be non-empty only for FACEBOOK, where submit
   * sends it together with the username.
   */
  public String oauthToken;
  /**
   * Launch argument "un", never null after onCreate; used as the credential identifier, as the
   * shown description, as the email for FACEBOOK and XILNEX_EMAIL, and as the payload of the terms
   * click event.
   */
  public String username;

  /**
   * Creates the presenter and picks up the host listeners on every attach, so both exist before
   * the view is built. A host that implements neither interface still works, but the success
   * callbacks are then skipped.
   */
  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    Analytics.flushDeferred("UserCreateAccountFragment", "fragment attached");

    //to setup presenter
    this.presenter = new RegistrationSubscription(ServiceLocator.getInstance(), this);

    //for inter fragments communication
    if (context instanceof AuthFlowListener) {
      this.authListener = (AuthFlowListener) context;
    }

    if (context instanceof AuthResultListener) {
      this.createAccountListener = (AuthResultListener) context;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // dobFormat below uses the pattern read under the reg-dob-date-format-pattern key, defaulting
    // to a two-digit day, unpadded month and four-digit year, with Locale.ENGLISH so the text does
    // not vary with the device locale.
    super.onCreate(savedInstanceState);
    //noinspection ConstantConditions
    this.dobFormat = new SimpleDateFormat(
        Analytics.get(":loyalty:auth:reg-dob-date-format-pattern", "dd/M/yyyy"),
        Locale.ENGLISH);
    // Each failed check here throws IllegalArgumentException, so a fragment built without "um",
    // "un", or a FACEBOOK token fails at creation rather than later in submit.
    if (getArguments() == null) {
      throw new IllegalArgumentException(
          "fragment should be instantiated with arguments that contain authMethod and "
          + "username/identifier");
    }
    this.authMethod = (AuthMethod) getArguments().getSerializable("um");
    this.username = getArguments().getString("un");
    // getParcelable returns null when "up" is absent, replacing the empty profile the field starts
    // with; onViewCreated and collectProfile check for null before reading it.
    this.profile = getArguments().getParcelable("up");
    this.oauthToken = getArguments().getString("oat");

    if (this.authMethod == null) {
      throw new IllegalArgumentException(
          "fragment should be instantiated with valid non null authMethod");
    }

    if (this.username == null) {
      throw new IllegalArgumentException(
          "fragment should be instantiated with valid non null username/identifier");
    }
    // Only FACEBOOK needs the token; every other method accepts a missing "oat".
    if (this.authMethod == AuthMethod.FACEBOOK && TextUtils.isEmpty(this.oauthToken)) {
      throw new IllegalArgumentException("OAuth Access Token is empty");
    }
  }

  /**
   * Binds every view by id and wires behaviour that does not depend on configured visibility; a
   * view missing from the layout stays null, and later uses check for that. Visibility itself is
   * left to onViewCreated.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
    View v = inflater
        .inflate(R.layout.loyalty_auth_fragment_create_account, container, false);
    this.logoImage = v.findViewById(R.id.vLogoImage);
    // A logoResourceId of 0 means no logo is configured, so the image is hidden instead of loaded.
    if (logoResourceId == 0) {
      if (this.logoImage != null) {
        this.logoImage.setVisibility(View.GONE);
      }
    } else {
      if (this.logoImage != null) {
        this.logoImage.setVisibility(View.VISIBLE);
        this.logoImage.setImageResource(this.logoResourceId);
      }
    }
    this.descriptionView = v.findViewById(R.id.vDescription);
    this.scrollView = v.findViewById(R.id.vContentContainer);
    this.submitButton = v.findViewById(R.id.vSubmit);
    this.tncLabel = v.findViewById(R.id.vTncLabel);
    this.tncCheckBox = v.findViewById(R.id.vTncCheckbox);

    this.progressDialog = new ProgressDialog(this.getContext());
    this.progressDialog.setCancelable(false);

    this.tncContainer = v.findViewById(R.id.vTncContainer);

    // Layouts, inputs and hint labels are looked up separately; validateFields needs both the
    // layout and the input of a field to be non-null before it checks that field.
    this.firstNameLayout = v.findViewById(R.id.vFirstNameInputLayout);
    this.lastNameLayout = v.findViewById(R.id.vLastNameInputLayout);
    this.passwordLayout = v.findViewById(R.id.vPasswordInputLayout);
    this.confirmPasswordLayout = v.findViewById(R.id.vConfirmPasswordInputLayout);
    this.emailLayout = v.findViewById(R.id.vEmailInputLayout);
    this.genderLayout = v.findViewById(R.id.vGenderInputLayout);
    this.raceLayout = v.findViewById(R.id.vRaceInputLayout);
    this.ssnLayout = v.findViewById(R.id.vSsnInputLayout);
    this.dobLayout = v.findViewById(R.id.vDobInputLayout);
    this.postcodeLayout = v.findViewById(R.id.vPostcodeInputLayout);
    this.stateLayout = v.findViewById(R.id.vStateInputLayout);
    this.contactNumberLayout = v.findViewById(R.id.vContactNumberInputLayout);
    this.referralLayout = v.findViewById(R.id.vReferralInputLayout);

    this.firstNameInput = v.findViewById(R.id.vFirstNameInput);
    this.lastNameInput = v.findViewById(R.id.vLastNameInput);
    this.passwordInput = v.findViewById(R.id.vPasswordInput);
    this.confirmPasswordInput = v.findViewById(R.id.vConfirmPasswordInput);
    this.emailInput = v.findViewById(R.id.vEmailInput);
    this.genderInput = v.findViewById(R.id.vGenderInput);
    this.raceInput = v.findViewById(R.id.vRaceInput);
    this.ssnInput = v.findViewById(R.id.vSsnInput);
    this.dobInput = v.findViewById(R.id.vDobInput);
    this.postcodeInput = v.findViewById(R.id.vPostcodeInput);
    this.stateInput = v.findViewById(R.id.vStateInput);
    this.contactNumberInput = v.findViewById(R.id.vContactNumberInput);
    this.referralInput = v.findViewById(R.id.vReferralInput);

    this.firstNameHint = v.findViewById(R.id.vFirstNameTextViewHint);
    this.lastNameHint = v.findViewById(R.id.vLastNameTextViewHint);
    this.passwordHint = v.findViewById(R.id.vPasswordTextViewHint);
    this.confirmPasswordHint = v.findViewById(R.id.vConfirmPasswordTextViewHint);
    this.emailHint = v.findViewById(R.id.vEmailTextViewHint);
    this.genderHint = v.findViewById(R.id.vGenderTextViewHint);
    this.raceHint = v.findViewById(R.id.vRaceTextViewHint);
    this.ssnHint = v.findViewById(R.id.vSsnTextViewHint);
    this.dobHint = v.findViewById(R.id.vDobTextViewHint);
    this.postcodeHint = v.findViewById(R.id.vPostCodeTextViewHint);
    this.stateHint = v.findViewById(R.id.vStateTextViewHint);
    this.contactNumberHint = v.findViewById(R.id.vContactNumberTextViewHint);
    this.referralHint = v.findViewById(R.id.vReferralTextViewHint);

    //** UPDATE UI *//

    //description
    if (this.username != null && !this.username.isEmpty()) {
      // When username is empty, the description keeps whatever visibility the layout gives it.
      if (this.descriptionView != null) {
        //noinspection ConstantConditions
        if (Analytics.get(":loyalty:auth:reg-description-visible", false)) {
          descriptionView.setVisibility(View.VISIBLE);
          descriptionView.setText(this.username);
        } else {
          descriptionView.setVisibility(View.GONE);
        }
      }
    }

    //set  drop down menu
    List<String> genderStrings = UserProfile.Gender.getStringListFromGenderList(this.genderOptions);
    // getEditText() is cast to AutoCompleteTextView, so the inner view of each dropdown layout
    // here, for race and for state, must be one or the cast throws ClassCastException.
    if (this.genderLayout != null) {
      ArrayAdapter<String> genderListAdapter = new ArrayAdapter<>(
          this.requireContext(),
          android.R.layout.simple_list_item_1,
          genderStrings
      );
      AutoCompleteTextView genderEditText = (AutoCompleteTextView) this.genderLayout.getEditText();
      genderEditText.setAdapter(genderListAdapter);
    }
    if (this.raceLayout != null) {
      ArrayAdapter<String> genderListAdapter = new ArrayAdapter<>(
          this.requireContext(),
          android.R.layout.simple_list_item_1,
          this.raceOptions
      );
      AutoCompleteTextView raceEditText = (AutoCompleteTextView) this.raceLayout.getEditText();
      raceEditText.setAdapter(genderListAdapter);
    }
    // The date input opens the picker on click; both bounds are computed once here and are not
    // refreshed later.
    if (this.dobInput != null) {
      //noinspection ConstantConditions
      int minimumAge = Analytics.get(":loyalty:auth:reg-dob-minimum-age", 0);

      //by default set it to today
      final Calendar maxDate = Calendar.getInstance();
      // A minimumAge of 0 or less leaves the maximum at the current moment, so any day up to today
      // can be picked.
      if (minimumAge > 0) {
        maxDate.add(Calendar.YEAR, -minimumAge);
      }

      // Only year, month and day are set, so minDate keeps the current time of day.
      Calendar minDate = Calendar.getInstance();
      minDate.set(Calendar.YEAR, 1900);
      minDate.set(Calendar.MONTH, Calendar.JANUARY);
      minDate.set(Calendar.DAY_OF_MONTH, 1);

      dobInput.setOnClickListener(new DobPickerClickListener(this, maxDate, minDate));
    }
    // The state list comes from a string-array resource, unlike the gender and race lists.
    if (this.stateLayout != null) {
      ArrayAdapter<String> stateListAdapter = new ArrayAdapter<>(
          this.requireContext(),
          android.R.layout.simple_list_item_1,
          this.getResources().getStringArray(R.array.loyalty_auth_state_list)
      );
      AutoCompleteTextView raceEditText = (AutoCompleteTextView) this.stateLayout.getEditText();
      raceEditText.setAdapter(stateListAdapter);
    }

    if (this.passwordInput != null) {
      // Re-runs the password check on every edit, so the layout shows its error or helper text
      // while the user types.
      this.passwordInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // On an emptied field the configured helper text is restored; with no helper text
          // configured, the method returns before validatePassword, so an empty field skips the
          // pattern check while typing.
          if (passwordLayout != null && s.toString().isEmpty()) {
            if (Analytics.get(":loyalty:auth:reg-password-helper-text", null) == null) {
              passwordLayout.setHelperText(null);
              return;
            } else {
              passwordLayout
                  .setHelperText(Analytics.get(":loyalty:auth:reg-password-helper-text", null));
            }
          }
          // Reached for any non-empty text, and for empty text when helper text is configured.
          validatePassword(s.toString());
        }
      });
    }

    if (this.submitButton != null) {
      // The click only delegates; all submission logic sits in submit.
      this.submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          submit();
        }
      });
    }

    return v;
  }

  /**
   * Disposes the presenter and drops both host listeners; showAccountCreated null-checks the
   * listeners, so a result arriving after this point reaches no host.
   */
  @Override
  public final void onDetach() {
    super.onDetach();
    // The instanceof test guards the dispose call; a presenter that is not Disposable is left as
    // it is.
    if (this.presenter instanceof Disposable) {
      this.presenter.dispose();
    }
    this.authListener = null;
    this.createAccountListener = null;
  }

  /**
   * Applies configured visibility in passes: hint labels, field layouts, then the terms block,
   * then it pre-fills values. Views are only ever set to GONE here, so anything not hidden keeps
   * its layout state, and validateFields then treats GONE fields as absent. Most fields are hidden
   * unless their flag is true (default false); password and confirm-password are shown by default
   * but always hidden for XILNEX_OTP and FACEBOOK.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    //noinspection ConstantConditions
    if (Analytics.get(":loyalty:auth:reg-textViewHint-visible", false)) {
      // The password hint rules mirror the password layout rules further down, so when hint labels
      // are enabled a hint is hidden exactly where its field is.
      if (this.authMethod == AuthMethod.XILNEX_OTP || this.authMethod == AuthMethod.FACEBOOK) {
        if (this.passwordHint != null) {
          this.passwordHint.setVisibility(View.GONE);
        }
      } else {
        //noinspection ConstantConditions
        if (!Analytics.get(":loyalty:auth:reg-password-visible", true)) {
          if (this.passwordHint != null) {
            this.passwordHint.setVisibility(View.GONE);
          }
        }
      }

      if (this.authMethod == AuthMethod.XILNEX_OTP || this.authMethod == AuthMethod.FACEBOOK) {
        if (this.confirmPasswordHint != null) {
          this.confirmPasswordHint.setVisibility(View.GONE);
        }
      } else {
        //noinspection ConstantConditions
        if (!Analytics.get(":loyalty:auth:reg-confirmPassword-visible", true)) {
          if (this.confirmPasswordHint != null) {
            this.confirmPasswordHint.setVisibility(View.GONE);
          }
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-firstName-visible", false)) {
        if (this.firstNameHint != null) {
          this.firstNameHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-lastName-visible", false)) {
        if (this.lastNameHint != null) {
          this.lastNameHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-email-visible", false)) {
        if (this.emailHint != null) {
          this.emailHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-gender-visible", false)) {
        if (this.genderHint != null) {
          this.genderHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-race-visible", false)) {
        if (this.raceHint != null) {
          this.raceHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-ssn-visible", false)) {
        if (this.ssnHint != null) {
          this.ssnHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-dob-visible", false)) {
        if (this.dobHint != null) {
          this.dobHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-postcode-visible", false)) {
        if (this.postcodeHint != null) {
          this.postcodeHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-state-visible", false)) {
        if (this.stateHint != null) {
          this.stateHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-contact-visible", false)) {
        if (this.contactNumberHint != null) {
          this.contactNumberHint.setVisibility(View.GONE);
        }
      }

      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-referral-visible", false)) {
        if (this.referralHint != null) {
          this.referralHint.setVisibility(View.GONE);
        }
      }
    } else {
      // With the hint flag off, every hint label is hidden whatever the per-field flags say.
      if (this.firstNameHint != null) {
        this.firstNameHint.setVisibility(View.GONE);
      }

      if (this.lastNameHint != null) {
        this.lastNameHint.setVisibility(View.GONE);
      }

      if (this.passwordHint != null) {
        this.passwordHint.setVisibility(View.GONE);
      }

      if (this.confirmPasswordHint != null) {
        this.confirmPasswordHint.setVisibility(View.GONE);
      }

      if (this.emailHint != null) {
        this.emailHint.setVisibility(View.GONE);
      }

      if (this.genderHint != null) {
        this.genderHint.setVisibility(View.GONE);
      }

      if (this.raceHint != null) {
        this.raceHint.setVisibility(View.GONE);
      }

      if (this.ssnHint != null) {
        this.ssnHint.setVisibility(View.GONE);
      }

      if (this.dobHint != null) {
        this.dobHint.setVisibility(View.GONE);
      }

      if (this.postcodeHint != null) {
        this.postcodeHint.setVisibility(View.GONE);
      }

      if (this.stateHint != null) {
        this.stateHint.setVisibility(View.GONE);
      }

      if (this.contactNumberHint != null) {
        this.contactNumberHint.setVisibility(View.GONE);
      }

      if (this.referralHint != null) {
        this.referralHint.setVisibility(View.GONE);
      }

    }

    // Hide password for OTP only account creation and for social account (facebook auth)
    if (this.authMethod == AuthMethod.XILNEX_OTP || this.authMethod == AuthMethod.FACEBOOK) {
      // Neither of these methods takes a password in submit, so the field is removed from the form
      // and from validation.
      if (this.passwordLayout != null) {
        this.passwordLayout.setVisibility(View.GONE);
      }
    } else {
      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-password-visible", true)) {
        if (this.passwordLayout != null) {
          this.passwordLayout.setVisibility(View.GONE);
        }
      }
    }

    if (this.authMethod == AuthMethod.XILNEX_OTP || this.authMethod == AuthMethod.FACEBOOK) {
      if (this.confirmPasswordLayout != null) {
        this.confirmPasswordLayout.setVisibility(View.GONE);
      }
    } else {
      //noinspection ConstantConditions
      if (!Analytics.get(":loyalty:auth:reg-confirmPassword-visible", true)) {
        if (this.confirmPasswordLayout != null) {
          this.confirmPasswordLayout.setVisibility(View.GONE);
        }
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-firstName-visible", false)) {
      if (this.firstNameLayout != null) {
        this.firstNameLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-lastName-visible", false)) {
      if (this.lastNameLayout != null) {
        this.lastNameLayout.setVisibility(View.GONE);
      }
    }

    // Helper text is applied here as well as in the watcher and in validatePassword, so it shows
    // before the first keystroke; a null value clears any helper text the layout defines.
    if (Analytics.get(":loyalty:auth:reg-password-helper-text", null) == null) {
      if (this.passwordLayout != null) {
        this.passwordLayout.setHelperText(null);
      }
    } else {
      if (this.passwordLayout != null) {
        this.passwordLayout.setHelperText(Analytics.get(":loyalty:auth:reg-password-helper-text", null));
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-ssn-visible", false)) {
      if (this.ssnLayout != null) {
        this.ssnLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-contact-visible", false)) {
      if (this.contactNumberLayout != null) {
        this.contactNumberLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-gender-visible", false)) {
      if (this.genderLayout != null) {
        this.genderLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-race-visible", false)) {
      if (this.raceLayout != null) {
        this.raceLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-email-visible", false)) {
      if (this.emailLayout != null) {
        this.emailLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-dob-visible", false)) {
      if (this.dobLayout != null) {
        this.dobLayout.setVisibility(View.GONE);
      }
    }

    if (Analytics.get(":loyalty:auth:reg-dob-helper-text", null) == null) {
      if (this.dobLayout != null) {
        this.dobLayout.setHelperText(null);
      }
    } else {
      if (this.dobLayout != null) {
        this.dobLayout.setHelperText(Analytics.get(":loyalty:auth:reg-dob-helper-text", null));
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-postcode-visible", false)) {
      if (this.postcodeLayout != null) {
        this.postcodeLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-state-visible", false)) {
      if (this.stateLayout != null) {
        this.stateLayout.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-tnc-visible", false)) {
      // A hidden terms block also makes validateFields skip the checkbox requirement.
      if (this.tncContainer != null) {
        this.tncContainer.setVisibility(View.GONE);
      }
    }

    //noinspection ConstantConditions
    if (!Analytics.get(":loyalty:auth:reg-referral-visible", false)) {
      if (this.referralLayout != null) {
        this.referralLayout.setVisibility(View.GONE);
      }
    }

    // tapping the TnC label reports the click and passes the terms and conditions URL on
    if (this.tncContainer != null && this.tncContainer.getVisibility() == View.VISIBLE) {
      // The listener is attached only when the terms block is still visible after the passes
      // above; the URL passed on comes from the reg-tnc-url key and may be null.
      if (tncLabel != null) {
        this.tncLabel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Analytics.dispatch("loyalty:auth:registration:tncButton-clicked", username);
            //noinspection ConstantConditions
            Analytics.noOpListener.onEvent(requireContext(), Analytics.get(":loyalty:auth:reg-tnc-url", null));
          }
        });
      }
    }

    // With the first-name field hidden, the last-name field is relabelled with the general name
    // hint so one field collects the whole name; nothing changes when firstNameLayout is null.
    if (this.firstNameLayout != null) {
      if (this.firstNameLayout.getVisibility() == View.VISIBLE) {
        if (this.lastNameLayout != null) {
          this.lastNameLayout.setHint(R.string.loyalty_auth_createAccount_lastNameHint);
        }
      } else {
        if (this.lastNameLayout != null) {
          this.lastNameLayout.setHint(R.string.loyalty_auth_createAccount_nameHint);
        }
      }
    }

    // populate init values
    if (savedInstanceState == null) {
      // Pre-fill runs only on a fresh view; after a restore the inputs keep their restored text. A
      // non-null profile makes the method return at the end of this block, so the XILNEX_EMAIL
      // fill below runs only when no profile was passed or state was restored.
      if (this.profile != null) {
        //pre-fill values
        if (!TextUtils.isEmpty(this.profile.firstName)) {
          if (this.firstNameInput != null) {
            this.firstNameInput.setText(this.profile.firstName);
          }
        }
        if (!TextUtils.isEmpty(this.profile.lastName)) {
          if (this.lastNameInput != null) {
            this.lastNameInput.setText(this.profile.lastName);
          }
        }
        if (!TextUtils.isEmpty(this.profile.email)) {
          // An email taken from the profile is locked by making the field non-focusable and
          // removing its key listener.
          if (this.emailInput != null) {
            this.emailInput.setText(this.profile.email);
            this.emailInput.setFocusable(false);
            this.emailInput.setOnKeyListener(null);
          }
        }
        if (this.profile.dateOfBirth != null) {
          if (this.dobInput != null) {
            this.dobInput.setText(this.dobFormat.format(this.profile.dateOfBirth));
            // The calendar moves to the birth date too, so the picker opens on that day.
            this.calendar.setTime(this.profile.dateOfBirth);
          }
        }
        if (!TextUtils.isEmpty(this.profile.zipCode)) {
          if (this.postcodeInput != null) {
            this.postcodeInput.setText(this.profile.zipCode);
          }
        }
        if (!TextUtils.isEmpty(this.profile.homeState)) {
          if (this.stateInput != null) {
            this.stateInput.setText(this.profile.homeState);
          }
        }
        if (this.profile.contactNumber != null && !this.profile.contactNumber.isEmpty()) {
          if (this.contactNumberInput != null) {
            this.contactNumberInput.setText(this.profile.contactNumber);
          }
        }
        if (this.profile.nric != null && !this.profile.nric.isEmpty()) {
          if (this.ssnInput != null) {
            this.ssnInput.setText(this.profile.nric);
          }
        }
        // profile.gender and profile.race are compared with equals, so both must be non-null on a
        // passed profile.
        if (!this.profile.gender.equals(UserProfile.Gender.NOT_SPECIFIED)) {
          String val = null;
          if (this.genderInput != null) {
            // Only MALE and FEMALE map to display text; any other gender leaves val null and the
            // field empty. setText with filter false fills the text without opening the suggestion
            // list.
            switch (this.profile.gender) {
              case MALE:
                val = "Male";
                break;
              case FEMALE:
                val = "Female";
                break;
            }

            if (val != null) {
              this.genderInput.setText(val, false);
            }
          }
        }
        // Only MALAY, CHINESE and INDIAN are pre-filled, using the same literals as raceOptions;
        // any other value leaves the field empty.
        if (!this.profile.race.equals(UserProfile.Race.NOT_SPECIFIED)) {
          String val = null;
          if (this.raceInput != null) {
            switch (this.profile.race) {
              case MALAY:
                val = "Malay";
                break;
              case CHINESE:
                val = "Chinese";
                break;
              case INDIAN:
                val = "Indian";
                break;
            }

            if (val != null) {
              this.raceInput.setText(val, false);
            }
          }
        }
        return;
      }
    }

    // For email sign-up the identifier is the email, so it is trimmed into the field, the field is
    // locked and the whole layout is disabled.
    if (this.authMethod == AuthMethod.XILNEX_EMAIL) {
      if (this.emailInput != null) {
        this.emailInput.setText(this.username.trim());
        this.emailInput.setFocusable(false);
        this.emailInput.setOnKeyListener(null);
      }

      if (this.emailLayout != null) {
        this.emailLayout.setEnabled(false);
      }
    }

  }

  /**
   * Reads every bound input into a new builder, trimmed, whether or not the field is visible, so a
   * hidden field still contributes whatever text it holds, such as a pre-filled value. submit
   * calls it only after validateFields passes and builds the profile from the returned builder.
   */
  public UserProfile.UserProfileBuilder collectProfile() {
    final UserProfile.UserProfileBuilder builder = new UserProfile.UserProfileBuilder();
    if(this.firstNameInput != null){
      //noinspection ConstantConditions
      builder.firstName = firstNameInput.getText().toString().trim();
    }

    if(this.lastNameInput != null){
      //noinspection ConstantConditions
      builder.lastName = lastNameInput.getText().toString().trim();
    }

    // For FACEBOOK the email is the username argument, not the input text.
    if(this.authMethod == AuthMethod.FACEBOOK) {
      builder.email = this.username;
    } else if(this.emailInput != null){
      //noinspection ConstantConditions
      builder.email = emailInput.getText().toString().trim();
    }

    // The display text is matched against genderOptions, the same list the dropdown was built
    // from.
    if(this.genderInput != null){
      //noinspection ConstantConditions
      builder.gender = UserProfile.Gender
          .getGenderFromDisplayName(genderInput.getText().toString().trim(), this.genderOptions);
    }

    if(this.raceInput != null){
      //noinspection ConstantConditions
      builder.race = UserProfile.Race.stringToRace(
          raceInput.getText().toString().trim());
    }

    if(this.ssnInput != null){
      //noinspection ConstantConditions
      builder.nric = ssnInput.getText().toString().trim();
    }

    // An empty birth-date field skips parsing, leaving dateOfBirth at the builder's default. The
    // untrimmed text is parsed, and a ParseException is only printed, which also leaves
    // dateOfBirth unset.
    if(this.dobInput != null) {
      //noinspection ConstantConditions
      if (!dobInput.getText().toString().trim().isEmpty()) {
        try {
          builder.dateOfBirth = this.dobFormat
              .parse(dobInput.getText().toString());
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }

    if(this.postcodeInput != null){
      //noinspection ConstantConditions
      builder.zipCode = postcodeInput.getText().toString().trim();
    }

    if(this.stateInput != null){
      //noinspection ConstantConditions
      builder.homeState = stateInput.getText().toString().trim();
    }

    if(this.contactNumberInput != null){
      //noinspection ConstantConditions
      builder.contactNumber = contactNumberInput.getText().toString().trim();
    }

    if(this.referralInput != null){
      //noinspection ConstantConditions
      builder.referralCode = referralInput.getText().toString().trim();
    }

    // the id is only copied when it is set
    if(this.profile != null)
    {
      if (this.profile.xilnexClientId != 0) {
        builder.xilnexClientId = this.profile.xilnexClientId;
      }
    }

    return builder;
  }

  /**
   * Handles a successful registration: dismisses the progress dialog, then shows a non-cancelable
   * success dialog whose dismissal hands the result to a host listener. Verification options, if
   * present, go to createAccountListener; otherwise XILNEX_PHONE, XILNEX_OTP and FACEBOOK complete
   * or pass credentials to authListener, and XILNEX_EMAIL does the same after naming the email to
   * verify. Any other method gets no dialog, and the accountRequest parameter shadows the field of
   * that name.
   */
  public final void showAccountCreated(AccountRequest accountRequest, VerificationHolder verificationHolder) {

    Analytics.dispatch("loyalty:auth:registration:accountCreation-success", accountRequest);

    if(this.progressDialog != null){
      this.progressDialog.dismiss();
    }

    if(verificationHolder != null && verificationHolder.options != null) {
      // Theme override 0 passes no override, so the context's dialog theme applies.
      final MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(requireContext(), 0);
      dialog.setTitle(R.string.loyalty_auth_createAccount_successTitle);
      dialog.setMessage(R.string.loyalty_auth_createAccount_successDesc);
      // Result delivery hangs on dismissal; the continue button has a null click listener, so
      // pressing it just closes the dialog, which fires this listener.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (createAccountListener != null) {
            createAccountListener.onResult(verificationHolder.options);
          }
        }
      });
      dialog.setPositiveButton(R.string.general_continue, null);
      dialog.setCancelable(false);
      dialog.show();
    } else {

      if (this.authMethod == AuthMethod.XILNEX_PHONE || this.authMethod == AuthMethod.XILNEX_OTP ||
          this.authMethod == AuthMethod.FACEBOOK) {
        final MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(requireContext(), 0);
        dialog.setTitle(R.string.loyalty_auth_createAccount_successTitle);
        dialog.setMessage(R.string.loyalty_auth_createAccount_successDesc);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (authListener != null) {
              // FACEBOOK only signals completion; phone and OTP pass the credential pair, whose
              // second value is null for XILNEX_OTP because submit builds it that way.
              if (authMethod == AuthMethod.FACEBOOK) {
                authListener.onComplete();
              } else {
                if (accountRequest.credentials != null) {
                  authListener.onCredentials((String) accountRequest.credentials.first,
                      (String) accountRequest.credentials.second);
                }
              }
            }
          }
        });
        dialog.setPositiveButton(R.string.general_continue, null);
        dialog.setCancelable(false);
        dialog.show();
      } else if (this.authMethod == AuthMethod.XILNEX_EMAIL) {
        // Stays empty when emailInput is null, in which case the message names an empty address.
        String accountEmail = "";
        if (this.emailInput != null) {
          //noinspection ConstantConditions
          accountEmail = this.emailInput.getText().toString();
        }

        final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext(), 0);
        alertDialogBuilder.setTitle(R.string.loyalty_auth_createAccount_successTitle);
        // The address shown is the current text of emailInput, which onViewCreated may have filled
        // from username.
        alertDialogBuilder.setMessage(this.getString(R.string.loyalty_auth_createAccount_successDesc_emailVerification, accountEmail));
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (authListener != null) {
              if (accountRequest.credentials != null) {
                authListener
                    .onCredentials((String) accountRequest.credentials.first,
                        (String) accountRequest.credentials.second);
              }
            }
          }
        });
        alertDialogBuilder.setPositiveButton(R.string.general_continue, null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
      }
    }
  }

  /**
   * Scrolls the page to a field with an error at most once per validateFields pass:
   * scrolledToError is reset at the start of each pass, so later failing fields cannot override
   * the first. Does nothing unless the scroll flag is on, or when scrollView is null.
   */
  public final void scrollToField(View field) {
    if (!Analytics.get(":loyalty:auth:reg-scrollPageToErrorField-enable", false)) {
      return;
    }
    if (this.scrollView != null) {
      if (!this.scrolledToError) {
        this.scrolledToError = true;
        this.scrollView.smoothScrollTo(0, field.getTop());
      }
    }
  }

  /**
   * Runs the submit sequence: validation must pass, then the profile is built, the keyboard
   * hidden, credentials chosen by authMethod, and the request handed to the presenter. The request
   * is stored in accountRequest, so it outlives this call.
   */
  public void submit() {
    // Validate fields
    if (!this.validateFields()) {
      // validateFields has already marked the failing fields, so nothing else happens here.
      return;
    }

    //collect input
    final UserProfile profile = this.collectProfile().build();

    //dismiss soft key board
    AmountFormatter.hideKeyboard(requireActivity());

    // authMethod cannot be null here because onCreate rejects that; methods not listed fall to
    // default and build no request.
    switch (this.authMethod) {
      // OTP sign-up sends only the identifier; the pair's second value is null.
      case XILNEX_OTP:
        this.accountRequest = new AccountRequest(
            profile,
            new Pair<>(this.username, null)
        );

        break;

      case XILNEX_EMAIL:
      case XILNEX_PHONE:
        // The password is read only when both password views exist; if either is null this branch
        // builds nothing, leaving accountRequest as it was.
        if (this.passwordLayout != null && this.passwordInput != null) {
          //noinspection ConstantConditions
          final String password = this.passwordInput.getText().toString().trim();
          this.accountRequest = new AccountRequest(
              profile,
              new Pair<>(username, password)
          );
        }

        break;

      case FACEBOOK:
        // Facebook registration sends the OAuth token with the identifier. onCreate has already rejected
        // an empty token for this method.
        AccountRequest.FacebookCredentials auth = new AccountRequest.FacebookCredentials(
            this.oauthToken,
            this.username
        );
        this.accountRequest = new AccountRequest(profile, auth);
        break;

      default:
        //do nothing
        break;
    }

    // Reached when no branch built a request and no earlier submit stored one; the event is logged
    // and nothing is sent.
    if (this.accountRequest == null) {
      Analytics.flushDeferred("UserCreateAccountFragment", "failed to create account");
      return;
    }

    // presenter is set in onAttach, so submit must not run before the fragment is attached.
    this.presenter.register(this.authMethod, this.accountRequest);
  }

  /**
   * Checks the password against the configured pattern (default AuthConstants.PASSWORD_PATTERN)
   * and returns whether it matches. A mismatch sets the configured message as the layout error; a
   * match clears the error and restores the helper text. The text watcher and validateFields both
   * call it, and it sets errors without scrolling.
   */
  public final boolean validatePassword(String password) {
    // matches() requires the whole string to fit the pattern, not just part of it.
    if (!Analytics.get(":loyalty:auth:input-pattern-password", AuthConstants.PASSWORD_PATTERN).matcher(password).matches()) {
      final String message = Analytics.get(":loyalty:auth:input-password-pattern-mismatch-message", "Please provide 6-16 letters");
      if (this.passwordLayout != null) {
        this.passwordLayout.setError(message);
      }
      return false;
    } else {
      if (this.passwordLayout != null) {
        this.passwordLayout.setError(null);
        if (Analytics.get(":loyalty:auth:reg-password-helper-text", null) == null) {
          this.passwordLayout.setHelperText(null);
        } else {
          this.passwordLayout
              .setHelperText(Analytics.get(":loyalty:auth:reg-password-helper-text", null));
        }
      }
    }
    return true;
  }

  /**
   * Checks each visible field in page order and returns true only if every check passes. Every
   * block runs even after a failure, so all errors show at once, while scrollToField lets only the
   * first failing field scroll the page. A field is skipped when its layout or input is null or
   * its layout is not VISIBLE, which ties the checks to what onViewCreated hid. Optional fields
   * get a format check only when non-empty; a compulsory flag adds a required error for empty
   * text.
   */
  public final boolean validateFields() {
    // Reset so this pass can scroll to its own first error.
    this.scrolledToError = false;

    boolean isValid = true;

    //noinspection ConstantConditions
    final boolean firstNameCompulsory = Analytics.get(":loyalty:auth:reg-firstName-compulsory", false);
    //noinspection ConstantConditions
    final boolean lastNameCompulsory = Analytics.get(":loyalty:auth:reg-lastName-compulsory", false);
    //noinspection ConstantConditions
    final boolean emailCompulsory = Analytics.get(":loyalty:auth:reg-email-compulsory", false);
    //noinspection ConstantConditions
    final boolean genderCompulsory = Analytics.get(":loyalty:auth:reg-gender-compulsory", false);
    //noinspection ConstantConditions
    final boolean raceCompulsory = Analytics.get(":loyalty:auth:reg-race-compulsory", false);
    //noinspection ConstantConditions
    final boolean ssnCompulsory = Analytics.get(":loyalty:auth:reg-ssn-compulsory", false);
    //noinspection ConstantConditions
    final boolean dobCompulsory = Analytics.get(":loyalty:auth:reg-dob-compulsory", false);
    //noinspection ConstantConditions
    final boolean postcodeCompulsory = Analytics.get(":loyalty:auth:reg-postcode-compulsory", false);
    //noinspection ConstantConditions
    final boolean stateCompulsory = Analytics.get(":loyalty:auth:reg-state-compulsory", false);
    //noinspection ConstantConditions
    final boolean contactCompulsory = Analytics.get(":loyalty:auth:reg-contact-compulsory", false);
    //noinspection ConstantConditions
    final boolean referralCompulsory = Analytics.get(":loyalty:auth:reg-referral-compulsory", false);

    // NAME (FIRST)
    if (this.firstNameLayout != null && this.firstNameInput != null
        && this.firstNameLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String name = this.firstNameInput.getText().toString().trim();
      // Compulsory and empty gives the required error; otherwise empty text is accepted and
      // non-empty text must fully match Validators.namePattern.
      if (firstNameCompulsory && name.isEmpty()) {
        this.firstNameLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.firstNameLayout);
        isValid = false;
      } else {
        if (name.isEmpty() || Validators.namePattern.matcher(name).matches()) {
          this.firstNameLayout.setError(null);
        } else {
          this.firstNameLayout
              .setError(getString(R.string.loyalty_auth_createAccount_error_nameHint));
          // Only the first-name layout is also made focusable on a format error.
          this.firstNameLayout.setFocusable(true);
          scrollToField(this.firstNameLayout);
          isValid = false;
        }
      }
    }

    // NAME (LAST)
    if (this.lastNameLayout != null && this.lastNameInput != null
        && this.lastNameLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String name = this.lastNameInput.getText().toString().trim();
      if (lastNameCompulsory && name.isEmpty()) {
        this.lastNameLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.lastNameLayout);
        isValid = false;
      } else {
        if (name.isEmpty() || Validators.namePattern.matcher(name).matches()) {
          this.lastNameLayout.setError(null);
        } else {
          this.lastNameLayout.setError(getString(R.string.loyalty_auth_createAccount_error_nameHint));
          scrollToField(this.lastNameLayout);
          isValid = false;
        }
      }
    }

    // PASSWORD
    if (this.passwordLayout != null && this.passwordInput != null
        && this.confirmPasswordLayout != null && this.confirmPasswordInput != null) {
      // This checks the visibility of both layouts, which are what onViewCreated hides by
      // configuration.
      if (this.passwordLayout.getVisibility() == View.VISIBLE
          && this.confirmPasswordLayout.getVisibility() == View.VISIBLE) {
        //noinspection ConstantConditions
        final String password = this.passwordInput.getText().toString().trim();
        //noinspection ConstantConditions
        final String confirmPassword = this.confirmPasswordInput.getText().toString().trim();

        // Both password fields are required whenever they are shown, with no compulsory flag
        // involved; an empty confirm field scrolls to the password layout, the top of the pair.
        if (password.isEmpty()) {
          this.passwordLayout.setError(this.getString(R.string.required_with_asterisk));
          scrollToField(passwordLayout);
          isValid = false;
        }
        if (confirmPassword.isEmpty()) {
          this.confirmPasswordLayout.setError(this.getString(R.string.required_with_asterisk));
          scrollToField(passwordLayout);
          isValid = false;
        }
        // Pattern and match checks run only when both fields are filled, so an empty pair shows
        // just the required errors. The pattern is checked first, and the two values are compared
        // only if the password passes it, so a bad password with a mismatched confirmation shows
        // only the pattern error.
        if (!password.isEmpty() && !confirmPassword.isEmpty()) {
          if (!validatePassword(password)) {
            isValid = false;
          } else {
            // Both values are trimmed before comparing, so surrounding spaces do not cause a
            // mismatch; submit also sends the trimmed password.
            if (password.equals(confirmPassword)) {
              this.passwordLayout.setError(null);
              this.confirmPasswordLayout.setError(null);
            } else {
              this.confirmPasswordLayout.setError(this.getString(R.string.loyalty_auth_createAccount_error_passwordHint));
              scrollToField(passwordLayout);
              isValid = false;
            }
          }
        }
      }
    }

    // EMAIL
    if (this.emailLayout != null && this.emailInput != null
        && this.emailLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String email = this.emailInput.getText().toString().trim();
      // Same shape as the name checks: required when compulsory, otherwise a filled value must
      // fully match Validators.emailPattern.
      if (emailCompulsory && email.isEmpty()) {
        this.emailLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.emailLayout);
        isValid = false;
      } else {
        if (email.isEmpty() || Validators.emailPattern.matcher(email).matches()) {
          this.emailLayout.setError(null);
        } else {
          this.emailLayout.setError(this.getString(R.string.loyalty_auth_createAccount_error_emailHint));
          scrollToField(this.emailLayout);
          isValid = false;
        }
      }
    }

    // GENDER
    if (this.genderLayout != null && this.genderInput != null
        && this.genderLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String gender = this.genderInput.getText().toString().trim();
      // Gender, race, date of birth, state and referral have no format check, only the required
      // check.
      if (genderCompulsory && gender.isEmpty()) {
        this.genderLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.genderLayout);
        isValid = false;
      } else {
        this.genderLayout.setError(null);
      }
    }

    // RACE
    if (this.raceLayout != null && this.raceInput != null
        && this.raceLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String race = this.raceInput.getText().toString().trim();
      if (raceCompulsory && race.isEmpty()) {
        this.raceLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.raceLayout);
        isValid = false;
      } else {
        this.raceLayout.setError(null);
      }
    }

    // SSN
    if (this.ssnLayout != null && this.ssnInput != null
        && (this.ssnLayout.getVisibility() == View.VISIBLE)) {
      //noinspection ConstantConditions
      final String ssn = this.ssnInput.getText().toString().trim();
      if (ssnCompulsory && ssn.isEmpty()) {
        this.ssnLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.ssnLayout);
        isValid = false;
      } else {
        // A filled identity number must fully match Validators.alphanumericIdPattern.
        if (ssn.isEmpty()
            || Validators.alphanumericIdPattern
            .matcher(ssn)
            .matches()) {
          this.ssnLayout.setError(null);
        } else {
          this.ssnLayout.setError(this.getString(R.string.loyalty_auth_createAccount_error_ssnHint));
          scrollToField(this.ssnLayout);
          isValid = false;
        }
      }
    }

    // DOB
    if (this.dobLayout != null && this.dobInput != null
        && this.dobLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String dob = this.dobInput.getText().toString().trim();
      // The date text comes only from the picker or from pre-fill, so only its presence is checked
      // here.
      if (dobCompulsory && dob.isEmpty()) {
        this.dobLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.dobLayout);
        isValid = false;
      } else {
        this.dobLayout.setError(null);
      }
    }

    // POSTCODE
    if (this.postcodeLayout != null && this.postcodeInput != null
        && this.postcodeLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String postcode = this.postcodeInput.getText().toString().trim();
      if (postcodeCompulsory && postcode.isEmpty()) {
        this.postcodeLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.postcodeLayout);
        isValid = false;
      } else {
        // Only validate if input is filled up
        if (postcode.isEmpty()
            || Validators.dashedNumberPattern
            .matcher(postcode)
            .matches()) {
          this.postcodeLayout.setError(null);
        } else {
          this.postcodeLayout
              .setError(getString(R.string.loyalty_auth_createAccount_error_postCodeHint));
          scrollToField(this.postcodeLayout);
          isValid = false;
        }
      }
    }

    // STATE
    if (this.stateLayout != null && this.stateInput != null
        && this.stateLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String state = this.stateInput.getText().toString().trim();
      if (stateCompulsory && state.isEmpty()) {
        this.stateLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.stateLayout);
        isValid = false;
      } else {
        this.stateLayout.setError(null);
      }
    }

    // CONTACT
    if (this.contactNumberLayout != null && this.contactNumberInput != null
        && this.contactNumberLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String contact = this.contactNumberInput.getText().toString().trim();
      if (contactCompulsory && contact.isEmpty()) {
        this.contactNumberLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.contactNumberLayout);
        isValid = false;
      } else {
        // A filled contact number must fully match Validators.phonePattern.
        if (contact.isEmpty()
            || Validators.phonePattern
            .matcher(contact)
            .matches()) {
          this.contactNumberLayout.setError(null);
        } else {
          this.contactNumberLayout
              .setError(getString(R.string.loyalty_auth_createAccount_error_mobileNumberHint));
          scrollToField(this.contactNumberLayout);
          isValid = false;
        }
      }
    }

    // REFERRAL
    if (this.referralLayout != null && this.referralInput != null
        && this.referralLayout.getVisibility() == View.VISIBLE) {
      //noinspection ConstantConditions
      final String referralCode = this.referralInput.getText().toString().trim();
      if (referralCompulsory && referralCode.isEmpty()) {
        this.referralLayout.setError(this.getString(R.string.required_with_asterisk));
        scrollToField(this.referralLayout);
        isValid = false;
      } else {
        this.referralLayout.setError(null);
      }
    }

    // TNC
    if (this.tncContainer != null && this.tncCheckBox != null) {
      // The checkbox is required only when the terms block is visible, and the error is set on the
      // checkbox itself rather than on a layout.
      if (this.tncContainer.getVisibility() == View.VISIBLE) {
        if (!this.tncCheckBox.isChecked()) {
          this.tncCheckBox.setError(this.getString(R.string.loyalty_auth_createAccount_tnc_uncheck));
          scrollToField(this.tncCheckBox);
          isValid = false;
        } else {
          this.tncCheckBox.setError(null);
        }
      }
    }

    // False if any block above failed; submit then returns without building a request.
    return isValid;
  }
}
