/*
 * Shows a feedback form, fills the name, phone and account tier from the signed-in user's profile,
 * checks the fields marked as required, and hands the composed text to an email app. onCreate
 * reads the recipient from the arguments, onViewCreated binds the views, sets up the subject
 * picker and creates the presenter, and onResume decides between clearing the form, fetching the
 * profile and simply showing the fields. The presenter gets this fragment as its FeedbackView, and
 * showLoading, showProfile and onError switch between the progress bar and the form.
 * submitFeedback validates the fields, builds the body in a configurable order and starts an
 * ACTION_SENDTO intent. The mShouldClearForm flag links a successful send to the next onResume,
 * and it survives recreation through the saved state.
 */
package feedback;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.analytics2.Analytics;
import app.loyalty.auth.TokenRequestSubscription;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.reward.model.RewardFieldKeys;
import login.verification.AccountRequest;
import login.verification.ServiceLocator;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import events.SessionEvent;
import app.validation.Validators;
import content.FeedbackContentPart;
import views.FeedbackView;

import my.com.tordenor.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Views are looked up in onViewCreated and may stay null if the layout lacks an id, so every use
 * below is guarded by a null check.
 */
public class FeedbackFragment extends BaseLoyaltyFragment implements FeedbackView {
    public ContentLoadingProgressBar vProgressLoader;
    public RelativeLayout vFeedbackFormContent;

    public LinearLayout vNameInputContainer;
    public TextInputLayout vNameInputLayout;
    public TextInputEditText vNameInput;

    public LinearLayout vPhoneNumberInputContainer;
    public TextInputLayout vPhoneNumberInputLayout;
    public TextInputEditText vPhoneNumberInput;

    public LinearLayout vAccountTierInputContainer;
    public TextInputLayout vAccountTierInputLayout;
    public TextInputEditText vAccountTierInput;


    public LinearLayout vMessageInputContainer;
    public TextInputLayout vMessageInputLayout;
    public TextInputEditText vMessageInput;

    public LinearLayout vSubjectInputContainer;
    public TextInputLayout vSubjectInputLayout;
    public AutoCompleteTextView vSubjectInput;
    /**
     * Set only by the subject dropdown listener; submitFeedback reads the subject straight from
     * vSubjectInput instead.
     */
    public String mSelectedSubject;

    public MaterialButton vSubmitButton;
    /**
     * Read from the ARG_FEEDBACK_EMAIL_RECIPIENT argument in onCreate, and stays null when the
     * fragment has no arguments.
     */
    public String mFeedbackEmail;

    // Presenter that loads the profile of the logged in user
    public TokenRequestSubscription mPresenter;

    // UserProfile of the currently logged in user
    public AccountRequest.UserProfile mProfile;

    /**
     * Becomes true once an email app has been launched, so the next onResume (on return from that
     * app) takes the clearing branch instead of loading the profile again.
     */
    public boolean mShouldClearForm = false;

    /**
     * Both lists are fields that are emptied and refilled on each submit, so they only hold the
     * most recent message.
     */
    public final ArrayList<FeedbackContentPart> mContentOrder = new ArrayList<>();
    public final ArrayList<String> mMessageParts = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public final void onViewCreated(final View v, Bundle savedInstanceState) {

        // Restores the clear-after-send flag written by onSaveInstanceState, so a send followed by
        // recreation still clears the form on resume.
        if (savedInstanceState != null)
            mShouldClearForm = savedInstanceState.getBoolean("ARG_FEEDBACK_SHOULD_CLEAR_FORM_CONTENT");

        vFeedbackFormContent = v.findViewById(R.id.vFeedbackFormContent);
        vProgressLoader = v.findViewById(R.id.vProgressLoader);

        vNameInputContainer = v.findViewById(R.id.vNameInputContainer);
        vPhoneNumberInputContainer = v.findViewById(R.id.vPhoneNumberInputContainer);
        vAccountTierInputContainer = v.findViewById(R.id.vAccountTierInputContainer);
        vMessageInputContainer = v.findViewById(R.id.vMessageInputContainer);
        vSubjectInputContainer = v.findViewById(R.id.vSubjectInputContainer);

        vNameInputLayout = v.findViewById(R.id.vNameInputLayout);
        vNameInput = v.findViewById(R.id.vNameInput);
        vPhoneNumberInputLayout = v.findViewById(R.id.vPhoneNumberInputLayout);
        vPhoneNumberInput = v.findViewById(R.id.vPhoneNumberInput);
        vAccountTierInputLayout = v.findViewById(R.id.vAccountTierInputLayout);
        vAccountTierInput = v.findViewById((R.id.vAccountTierInput));
        vMessageInputLayout = v.findViewById(R.id.vMessageInputLayout);
        vMessageInput = v.findViewById(R.id.vMessageInput);

        vSubjectInputLayout = v.findViewById(R.id.vSubjectInputLayout);
        vSubmitButton = v.findViewById(R.id.vSubmitButton);


        // The subject choices come from a string array resource, shown through a plain dropdown
        // item layout.
        String[] subjects = getResources().getStringArray(R.array.loyalty_feedback_array_feedback_subject_selection);
        ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                subjects);

        if (vSubjectInputLayout != null) {
            // The cast assumes the layout's edit text is an AutoCompleteTextView; any other type
            // would throw a ClassCastException here.
            vSubjectInput = (AutoCompleteTextView) vSubjectInputLayout.getEditText();

            if (vSubjectInput != null) {
                vSubjectInput.setAdapter(subjectAdapter);

                vSubjectInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Copies the chosen item into the text field, which is what submitFeedback
                        // validates and sends as the subject.
                        mSelectedSubject = adapterView.getSelectedItem().toString();
                        vSubjectInput.setText(mSelectedSubject);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        //Do nothing
                    }
                });

                // Dropdown mode: the field can't take focus or open a keyboard, so the subject can
                // only be picked from the list.
                if (Analytics.get(":loyalty:feedback:enableSubjectDropdown-textInput", false)) {
                    vSubjectInput.setFocusable(false);
                    vSubjectInput.setInputType(InputType.TYPE_NULL);
                    vSubjectInputLayout.setEndIconMode(TextInputLayout.END_ICON_DROPDOWN_MENU);
                }

                // Checked after the dropdown flag, so when both flags are on, this free-text mode
                // wins: typing is allowed, the selection listener is removed and the dropdown icon
                // is hidden.
                if (Analytics.get(":loyalty:feedback:enableSubjectFlexible-textInput", false)) {
                    vSubjectInput.setFocusable(true);
                    vSubjectInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    vSubjectInput.setOnItemSelectedListener(null);
                    vSubjectInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
                }
            }
        }


        // Each tap runs the full validation and send path in submitFeedback.
        if (vSubmitButton != null) {
            vSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitFeedback();
                }
            });
        }

        // Prepare the presenter
        mPresenter = new TokenRequestSubscription(ServiceLocator.getAccountService(), this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The recipient is read here, before the view exists, so it is set by the time any submit
        // can happen.
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            mFeedbackEmail = bundle.getString("ARG_FEEDBACK_EMAIL_RECIPIENT");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves only the clear-after-send flag; the field contents are not written by this method.
        outState.putBoolean("ARG_FEEDBACK_SHOULD_CLEAR_FORM_CONTENT", mShouldClearForm);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A new presenter is created in each onViewCreated, so the one tied to the old view is
        // disposed here.
        mPresenter.dispose();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Taken once after a send. The return skips the profile fetch, so the form keeps its
        // current visibility and the flag is reset even when the clearing flag is off.
        if (mShouldClearForm) {
            if (Analytics.get(":loyalty:feedback:feedbackFieldShouldBeClearedAfterSubmit", false)) {
                if (vNameInput != null && !vNameInput.getText().toString().isEmpty())
                    vNameInput.setText("");
                if (vPhoneNumberInput != null && !vPhoneNumberInput.getText().toString().isEmpty())
                    vPhoneNumberInput.setText("");
                if (vAccountTierInput != null && !vAccountTierInput.getText().toString().isEmpty())
                    vAccountTierInput.setText("");
                if (vMessageInput != null && !vMessageInput.getText().toString().isEmpty())
                    vMessageInput.setText("");
                // Unlike the other fields, the subject is cleared without first checking whether
                // it is empty.
                if (vSubjectInput != null)
                    vSubjectInput.setText("");
            }

            mShouldClearForm = false;
            return;
        }

        // With no session there is no token to fetch a profile with, so the form is shown at once
        // with unfilled fields. Otherwise the presenter fetches with the session token and its
        // callbacks show the form.
        SessionEvent event = eventBus.session;
        if (event == null) {
            applyFieldVisibility();
            return;
        }

        mPresenter.fetchToken(event.getToken());
    }

    /**
     * Shows the form container, then shows or hides each field container by its own visibility
     * flag, each read with false as the default. For example, with only the name and message flags
     * on, the phone, account tier and subject containers are GONE.
     */
    public final void applyFieldVisibility() {
        if (vFeedbackFormContent != null)
            vFeedbackFormContent.setVisibility(View.VISIBLE);

        if (!Analytics.get(":loyalty:feedback:feedbackFieldName-visibility", false)) {
            if (vNameInputContainer != null)
                vNameInputContainer.setVisibility(View.GONE);
        } else {
            if (vNameInputContainer != null)
                vNameInputContainer.setVisibility(View.VISIBLE);
        }

        if (!Analytics.get(":loyalty:feedback:feedbackFieldPhoneNo-visibility", false)) {
            if (vPhoneNumberInputContainer != null)
                vPhoneNumberInputContainer.setVisibility(View.GONE);
        } else {
            if (vPhoneNumberInputContainer != null)
                vPhoneNumberInputContainer.setVisibility(View.VISIBLE);
        }

        if (!Analytics.get(":loyalty:feedback:feedbackFieldAccountType-visibility", false)) {
            if (vAccountTierInputContainer != null)
                vAccountTierInputContainer.setVisibility(View.GONE);
        } else {
            if (vAccountTierInputContainer != null)
                vAccountTierInputContainer.setVisibility(View.VISIBLE);
        }

        if (!Analytics.get(":loyalty:feedback:feedbackFieldMessage-visibility", false)) {
            if (vMessageInputContainer != null)
                vMessageInputContainer.setVisibility(View.GONE);
        } else {
            if (vMessageInputContainer != null)
                vMessageInputContainer.setVisibility(View.VISIBLE);
        }

        if (!Analytics.get(":loyalty:feedback:feedbackFieldSubject-visibility", false)) {
            if (vSubjectInputContainer != null)
                vSubjectInputContainer.setVisibility(View.GONE);
        } else {
            if (vSubjectInputContainer != null)
                vSubjectInputContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSessionEvent(SessionEvent event) {
        // Null events are ignored, and each non-null event starts a new profile fetch with its
        // token.
        if (event != null)
            mPresenter.fetchToken(event.getToken());
    }

    @Override
    public final void showLoading() {
        // Hides the form while loading; showProfile and onError bring it back through
        // applyFieldVisibility.
        if (vProgressLoader != null)
            vProgressLoader.setVisibility(View.VISIBLE);

        if (vFeedbackFormContent != null)
            vFeedbackFormContent.setVisibility(View.GONE);
    }

    @Override
    public final void showProfile(AccountRequest.UserProfile profileMaster) {
        if (vProgressLoader != null)
            vProgressLoader.setVisibility(View.GONE);

        applyFieldVisibility();

        // Kept so that submitFeedback can append mProfile.xilnexClientId to the name line in the
        // email.
        mProfile = profileMaster;

        if (vNameInput != null) {
            // Joins whichever name parts are present. Both empty gives an empty field, and first
            // "Ana" with last "Lee" gives "Ana Lee".
            if (TextUtils.isEmpty(profileMaster.firstName) && TextUtils.isEmpty(profileMaster.lastName))
                vNameInput.setText("");
            else {
                String fName = "";

                if (!TextUtils.isEmpty(profileMaster.firstName))
                    fName = profileMaster.firstName;

                // Starts as the first name, so the result holds whichever parts are present, with a
                // space between both. For example, first "Ana" with an empty last name gives "Ana".
                String lName = fName;

                if (!TextUtils.isEmpty(profileMaster.lastName))
                    lName = fName.isEmpty() ? profileMaster.lastName : fName + " " + profileMaster.lastName;

                vNameInput.setText(lName);
            }
        }

        if (vPhoneNumberInput != null) {
            // Empty profile values clear the field, so leftover text from an earlier fill is not
            // kept.
            if (TextUtils.isEmpty(profileMaster.contactNumber))
                vPhoneNumberInput.setText("");
            else
                vPhoneNumberInput.setText(profileMaster.contactNumber);
        }

        if (vAccountTierInput != null) {
            if (TextUtils.isEmpty(profileMaster.accountType))
                vAccountTierInput.setText("");
            else
                vAccountTierInput.setText(profileMaster.accountType);
        }
    }

    @Override
    public final void onError(Throwable error) {
        // On failure the form is shown without any prefill, and the fields keep whatever text they
        // already hold.
        if (vProgressLoader != null)
            vProgressLoader.setVisibility(View.GONE);

        applyFieldVisibility();
    }

    public final void submitFeedback() {
        // These trimmed values are used only for validation; the email body below reads the
        // untrimmed text from the views again.
        String name = null;
        if(vNameInput != null)
            name = vNameInput.getText().toString().trim();

        String phoneNo = null;
        if(vPhoneNumberInput != null)
            phoneNo = vPhoneNumberInput.getText().toString().trim();

        String accountTier = null;
        if(vAccountTierInput != null)
            accountTier = vAccountTierInput.getText().toString().trim();

        String message = null;
        if(vMessageInput != null)
            message = vMessageInput.getText().toString().trim();

        // Each failing check overwrites this, so all errors are shown but focus goes to the last
        // failing field in the order name, phone, tier, message, subject. For example, a missing
        // name and a missing message focus the message layout.
        View focused = null;

        // A field is checked only when its container was bound and its compulsory flag is on;
        // otherwise any earlier error on it is cleared.
        if(vNameInputContainer != null){
            if(Analytics.get(":loyalty:feedback:feedbackFieldName-compulsory", false)){
                if (name == null || name.isEmpty()) {
                    if (vNameInputLayout != null) {
                        vNameInputLayout.setErrorEnabled(true);
                        vNameInputLayout.setError(getString(R.string.required_with_asterisk));
                    }

                    focused = vNameInputLayout;
                } else if (!Validators.namePattern.matcher(name).matches()) {
                    if (vNameInputLayout != null) {
                        vNameInputLayout.setErrorEnabled(true);
                        vNameInputLayout.setError(getString(R.string.loyalty_feedback_errorMessage_input_name));
                    }

                    focused = vNameInputLayout;
                } else if (vNameInputLayout != null) {
                    vNameInputLayout.setErrorEnabled(false);
                    vNameInputLayout.setError(null);
                }

            }else {
                if (vNameInputLayout != null) {
                    vNameInputLayout.setErrorEnabled(false);
                    vNameInputLayout.setError(null);
                }
            }
        }

        if(vPhoneNumberInputContainer != null){
            if(Analytics.get(":loyalty:feedback:feedbackFieldPhoneNo-compulsory", false)){
                if (phoneNo == null || phoneNo.isEmpty()) {
                    if (vPhoneNumberInputLayout != null) {
                        vPhoneNumberInputLayout.setErrorEnabled(true);
                        vPhoneNumberInputLayout.setError(getString(R.string.required_with_asterisk));
                    }

                    focused = vPhoneNumberInputLayout;
                } else if (!Validators.phonePattern.matcher(phoneNo).matches()) {
                    if (vPhoneNumberInputLayout != null) {
                        vPhoneNumberInputLayout.setErrorEnabled(true);
                        vPhoneNumberInputLayout.setError(getString(R.string.loyalty_feedback_errorMessage_input_phoneNo));
                    }

                    focused = vPhoneNumberInputLayout;
                } else if (vPhoneNumberInputLayout != null) {
                    vPhoneNumberInputLayout.setErrorEnabled(false);
                    vPhoneNumberInputLayout.setError(null);
                }
            }else {
                if (vPhoneNumberInputLayout != null) {
                    vPhoneNumberInputLayout.setErrorEnabled(false);
                    vPhoneNumberInputLayout.setError(null);
                }
            }
        }

        if(vAccountTierInputContainer != null){
            if(Analytics.get(":loyalty:feedback:feedbackFieldAccountType-compulsory", false)){
                // The account tier is checked only for emptiness, with no pattern.
                if (accountTier == null || accountTier.isEmpty()) {
                    if (vAccountTierInputLayout != null) {
                        vAccountTierInputLayout.setErrorEnabled(true);
                        vAccountTierInputLayout.setError(getString(R.string.required_with_asterisk));
                    }

                    focused = vAccountTierInputLayout;
                } else if (vAccountTierInputLayout != null) {
                    vAccountTierInputLayout.setErrorEnabled(false);
                    vAccountTierInputLayout.setError(null);
                }
            }else {
                if (vAccountTierInputLayout != null) {
                    vAccountTierInputLayout.setErrorEnabled(false);
                    vAccountTierInputLayout.setError(null);
                }
            }
        }

        if(vMessageInputContainer != null){
            if(Analytics.get(":loyalty:feedback:feedbackFieldMessage-compulsory", false)){
                if (message == null || message.isEmpty()) {
                    if (vMessageInputLayout != null) {
                        vMessageInputLayout.setErrorEnabled(true);
                        vMessageInputLayout.setError(getString(R.string.required_with_asterisk));
                    }

                    focused = vMessageInputLayout;
                } else if (vMessageInputLayout != null) {
                    vMessageInputLayout.setErrorEnabled(false);
                    vMessageInputLayout.setError(null);
                }
            }else {
                if (vMessageInputLayout != null) {
                    vMessageInputLayout.setErrorEnabled(false);
                    vMessageInputLayout.setError(null);
                }
            }
        }

        if(vSubjectInputContainer != null){
            if(Analytics.get(":loyalty:feedback:feedbackFieldSubject-compulsory", false)){
                // The subject is tested on its raw text, not trimmed, and both views must be bound
                // for the check to run at all.
                if (vSubjectInputLayout != null && vSubjectInput != null) {
                    if (vSubjectInput.getText().toString().isEmpty()) {
                        vSubjectInputLayout.setErrorEnabled(true);
                        vSubjectInputLayout.setError(getString(R.string.loyalty_feedback_errorMessage_selection_subject));

                        focused = vSubjectInputLayout;
                    } else {
                        vSubjectInputLayout.setErrorEnabled(false);
                        vSubjectInputLayout.setError(null);
                    }
                }
            }else {
                if (vSubjectInputLayout != null) {
                    vSubjectInputLayout.setErrorEnabled(false);
                    vSubjectInputLayout.setError(null);
                }
            }
        }

        // Any failed check stops the submit here, before the body is built or an intent is
        // started.
        if (focused != null) {
            focused.requestFocus();
            return;
        }


        String queryMessageToEmail;

        String user = null;
        String phone = null;
        String account = null;
        String feedbackMessage = null;

        // With a loaded profile the name line carries the client id in brackets, for example "Ana
        // Lee (123)". Without a profile it is the typed name alone.
        if(vNameInput != null && !vNameInput.getText().toString().isEmpty()) {

            if(mProfile == null) {
                user = String.format("%s", vNameInput.getText().toString());
            } else {
                user = String.format("%s (%s)", vNameInput.getText().toString(),
                        mProfile.xilnexClientId);
            }
        }

        if(vPhoneNumberInput != null && !vPhoneNumberInput.getText().toString().isEmpty())
            phone = vPhoneNumberInput.getText().toString();

        if(vAccountTierInput != null && !vAccountTierInput.getText().toString().isEmpty())
            account = vAccountTierInput.getText().toString();

        if(vMessageInput != null && !vMessageInput.getText().toString().isEmpty())
           feedbackMessage = vMessageInput.getText().toString();

        String subject = null;
        // The subject is taken as typed or picked and may be empty, since it is only validated
        // when its compulsory flag is on.
        if(vSubjectInput != null)
                subject = vSubjectInput.getText().toString();


        //Default feedback content arrangement

        mContentOrder.clear();

        // The order and choice of lines in the body come from remote config, with
        // RewardFieldKeys.fields as the fallback. Both lists are cleared first because they are
        // fields reused on every submit.
        mContentOrder.addAll(Arrays.asList(Analytics.get(
                ":loyalty:feedback:arrangeEmailContentAlignment", RewardFieldKeys.fields)));

        mMessageParts.clear();

        //Build the content of the feedback message
        for (FeedbackContentPart part : mContentOrder) {
            // Builds one line per configured entry in the configured order, so a list of TITLE
            // then MESSAGE gives just those two lines. Values with no case here add nothing.
            switch (part) {
                case TITLE:
                    mMessageParts.add(String.format("%s\n",
                            getString(R.string.loyalty_feedback_messageContent_title_customerDetails)));
                    break;
                case USERNAME:
                    mMessageParts.add(getString(R.string.loyalty_feedback_messageContent_title_name) +
                            String.format(" %s\n", user));
                    break;
                case PHONE_NO:
                    mMessageParts.add(getString(R.string.loyalty_feedback_messageContent_title_phoneNo) +
                            String.format(" %s\n", phone));
                    break;
                case ACCOUNT_TYPE:
                    mMessageParts.add(getString(R.string.loyalty_feedback_messageContent_title_accountTier) +
                            String.format(" %s\n",account));
                    break;
                case MESSAGE:
                    mMessageParts.add(getString(R.string.loyalty_feedback_messageContent_title_message) +
                            String.format(" %s\n", feedbackMessage));
                    break;
                default:
                    break;
            }
        }

        // Concatenates the parts in order; each part already ends with a newline, so no separator
        // is added.
        StringBuilder queryMessage = new StringBuilder();
        if (!mMessageParts.isEmpty()) {
            for (String s : mMessageParts) {
                queryMessage.append(s);
            }
        }

        // The composed body becomes EXTRA_TEXT of the email intent below.
        queryMessageToEmail = queryMessage.toString();

        // ACTION_SENDTO with a bare mailto: URI resolves only to apps that handle email; the
        // recipient, subject and body travel as extras.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mFeedbackEmail});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, queryMessageToEmail);

        PackageManager packageManager = requireContext().getPackageManager();
        // resolveActivity returns null when no installed app can handle the intent, which selects
        // the dialog branch.
        ComponentName componentName = i.resolveActivity(packageManager);

        //Check if any application can handle email, if none display an error message
        if (componentName != null) {
            startActivity(i);
            // Set only after the mail app has been started, so a failed lookup leaves the form as
            // it is on the next resume.
            mShouldClearForm = true;
        } else {

            // Shown when no email app is found. Dismissing closes the dialog, and the positive
            // button runs submitFeedback again, which repeats validation and the app lookup.
            MaterialAlertDialogBuilder alertDialogBuilder =
                    new MaterialAlertDialogBuilder(requireContext(), 0);
            alertDialogBuilder.setTitle(R.string.loyalty_feedback_errorMessage_intent_title_noMailAppsFounded);
            alertDialogBuilder.setMessage(R.string.loyalty_feedback_errorMessage_intent_desc_noMailAppsFounded);
            alertDialogBuilder.setPositiveButton(R.string.general_dismiss, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitFeedback();
                }
            });

            // A null listener means cancel just closes the dialog without another attempt.
            alertDialogBuilder.setNegativeButton(R.string.general_cancel, null);
            alertDialogBuilder.show();
        }
    }

}
