package loyalty.auth;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;

import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentV2Activity;

import java.util.Objects;

import app.loyalty.auth.ProfileUpdateLoadingConsumer;
import app.loyalty.auth.ProfileUpdateSubscription;
import app.loyalty.auth.UpdateProfileObserver;
import login.verification.Account;
import login.verification.DefaultServiceLocator;
import app.analytics.w4_2;
import repository.AuthRepository;
import repository.ProfileErrorMapper;
import repository.ProfileUpdatedAction;
import request.UpdateProfileRequest;
import validation.Validators;

import my.com.tordenor.R;

/**
 * Click handler shared by two screens: mode 0 submits the profile form of an
 * UpdateProfileFragment, any other mode closes a RewardCatalogueContentV2Activity. The target must
 * match the mode or the cast fails.
 */
public final class ProfileSubmitClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ProfileSubmitClickListener(Object target, int type) {
        this.mode = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    UpdateProfileFragment fragment = (UpdateProfileFragment) this.target;
                    // Nothing is validated or sent while the session has no member; the click then
                    // does nothing.
                    if (fragment.session.member != null) {
                        w4_2.m(fragment.a1());

                        // validate the visible fields and collect them into the builder
                        View firstNameLayout = fragment.firstNameLayout;
                        // Stays empty when the last name field is hidden, so the builder always
                        // gets a non-null last name.
                        String lastName = "";
                        androidx.appcompat.widget.k_2 firstNameInput;
                        String firstName;
                        // Visibility 0 is View.VISIBLE, so hidden or absent fields are skipped and
                        // never reported as errors.
                        if (firstNameLayout != null && firstNameLayout.getVisibility() == 0
                                && (firstNameInput = fragment.firstNameInput) != null) {
                            Editable text = firstNameInput.getText();
                            Objects.requireNonNull(text);
                            firstName = text.toString().trim();
                            if (firstName.isEmpty()) {
                                fragment.firstNameLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                // Validation stops at the first failing field, so only one error
                                // shows at a time, in the order the fields are checked here.
                                return;
                            }
                            if (!Validators.NAME.matcher(firstName).matches()) {
                                fragment.firstNameLayout.setError(fragment.w0(R.string.loyalty_auth_editProfile_updateProfile_mismatchName));
                                return;
                            }
                            // Clears an error left from an earlier attempt once the value passes.
                            fragment.firstNameLayout.setError(null);
                        } else {
                            // A hidden first name is sent as an empty string rather than left
                            // unset.
                            firstName = "";
                        }
                        View lastNameLayout = fragment.lastNameLayout;
                        if (lastNameLayout != null && lastNameLayout.getVisibility() == 0) {
                            androidx.appcompat.widget.k_2 lastNameInput = fragment.lastNameInput;
                            if (lastNameInput != null) {
                                Editable text = lastNameInput.getText();
                                Objects.requireNonNull(text);
                                lastName = text.toString().trim();
                                if (lastName.isEmpty()) {
                                    fragment.lastNameLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                if (!Validators.NAME.matcher(lastName).matches()) {
                                    fragment.lastNameLayout.setError(fragment.w0(R.string.loyalty_auth_editProfile_updateProfile_mismatchName));
                                    return;
                                }
                                fragment.lastNameLayout.setError(null);
                            }
                        }
                        // Fields after the names are set only when visible and non-empty, so a
                        // hidden field keeps the builder's default.
                        Account.Profile.Builder builder = new Account.Profile.Builder();
                        builder.firstName = firstName;
                        builder.lastName = lastName;
                        View nicknameLayout = fragment.nicknameLayout;
                        if (nicknameLayout != null && nicknameLayout.getVisibility() == 0) {
                            androidx.appcompat.widget.k_2 nicknameInput = fragment.nicknameInput;
                            if (nicknameInput != null) {
                                Editable text = nicknameInput.getText();
                                Objects.requireNonNull(text);
                                String nickname = text.toString().trim();
                                if (nickname.isEmpty()) {
                                    fragment.nicknameLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.nicknameLayout.setError(null);
                                builder.nickname = nickname;
                            }
                        }
                        View emailLayout = fragment.emailLayout;
                        if (emailLayout != null && emailLayout.getVisibility() == 0) {
                            androidx.appcompat.widget.k_2 emailInput = fragment.emailInput;
                            if (emailInput != null) {
                                Editable text = emailInput.getText();
                                Objects.requireNonNull(text);
                                String email = text.toString().trim();
                                if (email.isEmpty()) {
                                    fragment.emailLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                if (!Validators.EMAIL.matcher(email).matches()) {
                                    fragment.emailLayout.setError(fragment.w0(R.string.loyalty_auth_editProfile_updateProfile_mismatchEmail));
                                    return;
                                }
                                fragment.emailLayout.setError(null);
                                builder.email = email;
                            }
                        }
                        View contactNumberLayout = fragment.contactNumberLayout;
                        if (contactNumberLayout != null && contactNumberLayout.getVisibility() == 0) {
                            androidx.appcompat.widget.k_2 contactNumberInput = fragment.contactNumberInput;
                            if (contactNumberInput != null) {
                                Editable text = contactNumberInput.getText();
                                Objects.requireNonNull(text);
                                String contactNumber = text.toString().trim();
                                if (contactNumber.isEmpty()) {
                                    fragment.contactNumberLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                if (!Validators.CONTACT_NUMBER.matcher(contactNumber).matches()) {
                                    fragment.contactNumberLayout.setError(fragment.w0(R.string.loyalty_auth_editProfile_updateProfile_mismatchContactNumber));
                                    return;
                                }
                                fragment.contactNumberLayout.setError(null);
                                builder.contactNumber = contactNumber;
                            }
                        }
                        View genderLayout = fragment.genderLayout;
                        if (genderLayout != null && genderLayout.getVisibility() == 0) {
                            EditText genderInput = fragment.genderInput;
                            if (genderInput != null) {
                                Editable text = genderInput.getText();
                                Objects.requireNonNull(text);
                                String gender = text.toString().trim();
                                if (gender.isEmpty()) {
                                    fragment.genderLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.genderLayout.setError(null);
                                // Gender is matched against the displayed option text by position
                                // (0 male, 1 female, 2 not specified). Any other text leaves the
                                // gender unset without an error.
                                if (gender.equals(fragment.genderOptions.get(0))) {
                                    builder.gender = Account.Profile.Gender.MALE;
                                } else if (gender.equals(fragment.genderOptions.get(1))) {
                                    builder.gender = Account.Profile.Gender.FEMALE;
                                } else if (gender.equals(fragment.genderOptions.get(2))) {
                                    builder.gender = Account.Profile.Gender.NOT_SPECIFIED;
                                }
                            }
                        }
                        View dateOfBirthLayout = fragment.dateOfBirthLayout;
                        if (dateOfBirthLayout != null && dateOfBirthLayout.getVisibility() == 0) {
                            androidx.appcompat.widget.k_2 dobInput = fragment.dobInput;
                            if (dobInput != null) {
                                Editable text = dobInput.getText();
                                Objects.requireNonNull(text);
                                // The text is only checked for presence; the date itself comes
                                // from the fragment calendar, which the date picker fills.
                                if (text.toString().trim().isEmpty()) {
                                    fragment.dateOfBirthLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.dateOfBirthLayout.setError(null);
                                builder.dateOfBirth = fragment.calendar.getTime();
                            }
                        }
                        View stateLayout = fragment.stateLayout;
                        if (stateLayout != null && stateLayout.getVisibility() == 0) {
                            androidx.appcompat.widget.k_2 stateInput = fragment.stateInput;
                            if (stateInput != null) {
                                Editable text = stateInput.getText();
                                Objects.requireNonNull(text);
                                String state = text.toString().trim();
                                if (state.isEmpty()) {
                                    fragment.stateLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.stateLayout.setError(null);
                                builder.state = state;
                            }
                        }
                        View countryLayout = fragment.countryLayout;
                        if (countryLayout != null && countryLayout.getVisibility() == 0) {
                            EditText countryInput = fragment.countryInput;
                            if (countryInput != null) {
                                Editable text = countryInput.getText();
                                Objects.requireNonNull(text);
                                String country = text.toString().trim();
                                if (country.isEmpty()) {
                                    fragment.countryLayout.setError(fragment.w0(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.countryLayout.setError(null);
                                builder.country = country;
                            }
                        }
                        // The image URL is copied from the existing profile because this form has
                        // no image field, and the request sends the whole profile.
                        Account.Profile existingProfile = fragment.existingProfile;
                        if (existingProfile != null) {
                            builder.profileImageUrl = existingProfile.profileImageUrl;
                        }
                        // Kept on the fragment so later steps can read the submitted values.
                        fragment.updatedProfile = builder.build();

                        // submit the update on the io scheduler and observe the result on the main thread
                        ProfileUpdateSubscription presenter = fragment.presenter;
                        String accessToken = fragment.getCredentials().getAccessToken();
                        Account.Profile profile = fragment.updatedProfile;
                        lf.b_2 disposables = presenter.disposables;
                        AuthRepository repository = (AuthRepository) ((DefaultServiceLocator) presenter.services).repository;
                        Objects.requireNonNull(repository);
                        // Every profile field goes into the request, including ones this form
                        // never sets, which go as the builder left them.
                        UpdateProfileRequest request = new UpdateProfileRequest(profile.memberId, profile.firstName,
                                profile.lastName, AuthRepository.toGenderValue(profile.gender), profile.nickname,
                                profile.email, profile.addressLine1, profile.addressLine2, profile.postcode,
                                profile.city, profile.state, profile.country, profile.nationality,
                                AuthRepository.toMaritalStatusValue(profile.maritalStatus), profile.contactNumber,
                                profile.dateOfBirth, profile.optInEmail, profile.optInSms, profile.optInPush,
                                profile.profileImageUrl, profile.referrerCode, profile.customFields);
                        jf.b_2 update = repository.api.updateProfile(accessToken, request).c(new ProfileUpdatedAction(repository));
                        ProfileErrorMapper errorMapper = new ProfileErrorMapper();
                        // Errors are mapped before the work is moved to the io scheduler.
                        jf.b_2 scheduled = new sf.g_2(update, errorMapper).h(eg.a_2.c);
                        ProfileUpdateLoadingConsumer loadingConsumer = new ProfileUpdateLoadingConsumer(presenter);
                        pf.a_2.a_3 emptyAction = pf.a_2.b;
                        // The loading consumer runs when the subscription starts, so the presenter
                        // can show progress before the request runs.
                        jf.d_2 source = new sf.f(scheduled, loadingConsumer, emptyAction);
                        jf.o_2 mainScheduler = kf.a_2.a();
                        UpdateProfileObserver observer = new UpdateProfileObserver(presenter);
                        Objects.requireNonNull(observer, "observer is null");
                        try {
                            source.a(new sf.e_2.a_2(observer, mainScheduler));
                        } catch (NullPointerException e) {
                            throw e;
                        } catch (Throwable e) {
                            xb.b_2.j(e);
                            dg.a_2.b(e);
                            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                            npe.initCause(e);
                            throw npe;
                        }
                        // Registered with the presenter's disposables so the request can be
                        // cancelled when the presenter is disposed.
                        disposables.b(observer);
                    }
                    return;
                }
            default:
                {
                    // Every mode other than 0 ends up here.
                    ComponentActivity activity = (RewardCatalogueContentV2Activity) this.target;
                    activity.onBackPressed();
                    return;
                }
        }
    }
}
