/*
 * Click handler shared by two screens, with the screen chosen by the integer passed along with the
 * target. Mode 0 treats the target as an UpdateProfileFragment. It validates each visible profile
 * field in a fixed order, stops at the first invalid one with an inline error, and builds a
 * UserProfile draft from the values. It then stores the draft on the fragment and submits it
 * through the fragment's presenter as an RxJava Completable. Any other mode treats the target as a
 * RewardCatalogueContentV2Activity and goes back.
 */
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
import login.verification.AccountRequest.UserProfile;
import account.Profile;
import app.analytics.AmountFormatter;
import app.auth.mapping.FacebookAuthService;
import app.auth.mapping.ErrorMaybeMapper;
import app.auth.mapping.ClearSessionAction;
import app.validation.Validators;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

public final class ProfileSubmitClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 is the profile submit and every other value the back
     * action. The target's type must match the mode, or the cast throws ClassCastException.
     */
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
                    // Nothing happens, not even hiding the keyboard, unless the fragment reports
                    // loyalty state.
                    if (fragment.hasLoyaltyState()) {
                        // The keyboard is hidden before validation, so it stays hidden even when a
                        // field error stops the submit.
                        AmountFormatter.hideKeyboard(fragment.requireActivity());

                        // validate the visible fields and collect them into the builder
                        View firstNameLayout = fragment.firstNameLayout;
                        // Stays empty when the last-name field is hidden or absent, so the builder
                        // gets "" rather than null.
                        String lastName = "";
                        EditText firstNameInput;
                        String firstName;
                        // Visibility 0 is View.VISIBLE; a hidden or missing field is skipped and
                        // its builder value is never assigned. Checks run top to bottom and each
                        // failure returns at once. Only the first invalid field shows an error,
                        // and fields further down keep whatever error they already had.
                        if (firstNameLayout != null && firstNameLayout.getVisibility() == 0
                                && (firstNameInput = fragment.firstNameInput) != null) {
                            Editable text = firstNameInput.getText();
                            Objects.requireNonNull(text);
                            // Input is trimmed before the checks, so "  Ann " is stored as "Ann"
                            // and an all-space entry counts as empty.
                            firstName = text.toString().trim();
                            if (firstName.isEmpty()) {
                                fragment.firstNameLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                return;
                            }
                            // Validators.NAME must match the whole trimmed name; a failure gets
                            // the format message, not the required message.
                            if (!Validators.NAME.matcher(firstName).matches()) {
                                fragment.firstNameLayout.setError(fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_mismatchName));
                                return;
                            }
                            // The error is cleared only after both checks pass, which removes a
                            // message left from an earlier attempt.
                            fragment.firstNameLayout.setError(null);
                        } else {
                            firstName = "";
                        }
                        View lastNameLayout = fragment.lastNameLayout;
                        if (lastNameLayout != null && lastNameLayout.getVisibility() == 0) {
                            EditText lastNameInput = fragment.lastNameInput;
                            if (lastNameInput != null) {
                                Editable text = lastNameInput.getText();
                                Objects.requireNonNull(text);
                                lastName = text.toString().trim();
                                if (lastName.isEmpty()) {
                                    fragment.lastNameLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                if (!Validators.NAME.matcher(lastName).matches()) {
                                    fragment.lastNameLayout.setError(fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_mismatchName));
                                    return;
                                }
                                fragment.lastNameLayout.setError(null);
                            }
                        }
                        // The builder is created only after both name fields pass. It is then
                        // filled field by field, and hidden fields are never assigned.
                        UserProfile.UserProfileBuilder builder = new UserProfile.UserProfileBuilder();
                        builder.firstName = firstName;
                        builder.lastName = lastName;
                        View nicknameLayout = fragment.nicknameLayout;
                        if (nicknameLayout != null && nicknameLayout.getVisibility() == 0) {
                            EditText nicknameInput = fragment.nicknameInput;
                            if (nicknameInput != null) {
                                Editable text = nicknameInput.getText();
                                Objects.requireNonNull(text);
                                // The nickname only has to be non-empty; no pattern check applies.
                                String nickname = text.toString().trim();
                                if (nickname.isEmpty()) {
                                    fragment.nicknameLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.nicknameLayout.setError(null);
                                // The nickname input's text is stored in the builder's nric field.
                                builder.nric = nickname;
                            }
                        }
                        View emailLayout = fragment.emailLayout;
                        if (emailLayout != null && emailLayout.getVisibility() == 0) {
                            EditText emailInput = fragment.emailInput;
                            if (emailInput != null) {
                                Editable text = emailInput.getText();
                                Objects.requireNonNull(text);
                                String email = text.toString().trim();
                                // Emptiness is checked before the pattern, so a blank field gets
                                // the required message and not the format message.
                                if (email.isEmpty()) {
                                    fragment.emailLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                if (!Validators.EMAIL.matcher(email).matches()) {
                                    fragment.emailLayout.setError(fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_mismatchEmail));
                                    return;
                                }
                                fragment.emailLayout.setError(null);
                                builder.email = email;
                            }
                        }
                        View contactNumberLayout = fragment.contactNumberLayout;
                        if (contactNumberLayout != null && contactNumberLayout.getVisibility() == 0) {
                            EditText contactNumberInput = fragment.contactNumberInput;
                            if (contactNumberInput != null) {
                                Editable text = contactNumberInput.getText();
                                Objects.requireNonNull(text);
                                String contactNumber = text.toString().trim();
                                if (contactNumber.isEmpty()) {
                                    fragment.contactNumberLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                // matches() needs the whole trimmed number to fit
                                // Validators.CONTACT_NUMBER; a match on only part of the string
                                // fails.
                                if (!Validators.CONTACT_NUMBER.matcher(contactNumber).matches()) {
                                    fragment.contactNumberLayout.setError(fragment.getString(R.string.loyalty_auth_editProfile_updateProfile_mismatchContactNumber));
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
                                    fragment.genderLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.genderLayout.setError(null);
                                // The text is compared with the first three entries of
                                // genderOptions, in order. A value that matches none of them
                                // leaves builder.gender unassigned, yet the field still passes.
                                // genderOptions needs at least as many entries as the comparisons
                                // reach, or get throws.
                                if (gender.equals(fragment.genderOptions.get(0))) {
                                    builder.gender = UserProfile.Gender.MALE;
                                } else if (gender.equals(fragment.genderOptions.get(1))) {
                                    builder.gender = UserProfile.Gender.FEMALE;
                                } else if (gender.equals(fragment.genderOptions.get(2))) {
                                    builder.gender = UserProfile.Gender.NOT_SPECIFIED;
                                }
                            }
                        }
                        View dateOfBirthLayout = fragment.dateOfBirthLayout;
                        if (dateOfBirthLayout != null && dateOfBirthLayout.getVisibility() == 0) {
                            EditText dobInput = fragment.dobInput;
                            if (dobInput != null) {
                                Editable text = dobInput.getText();
                                Objects.requireNonNull(text);
                                // Only emptiness of the text is checked. The stored value comes
                                // from fragment.calendar, which the date picker sets on confirm,
                                // so the date sent is whatever the calendar holds and not a parse
                                // of the shown text.
                                if (text.toString().trim().isEmpty()) {
                                    fragment.dateOfBirthLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.dateOfBirthLayout.setError(null);
                                builder.dateOfBirth = fragment.calendar.getTime();
                            }
                        }
                        View stateLayout = fragment.stateLayout;
                        if (stateLayout != null && stateLayout.getVisibility() == 0) {
                            EditText stateInput = fragment.stateInput;
                            if (stateInput != null) {
                                Editable text = stateInput.getText();
                                Objects.requireNonNull(text);
                                String state = text.toString().trim();
                                if (state.isEmpty()) {
                                    fragment.stateLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.stateLayout.setError(null);
                                // The state is taken as typed, after trimming, with no format
                                // check.
                                builder.homeState = state;
                            }
                        }
                        // The postcode field, when visible, is required, and its trimmed text
                        // becomes zipCode.
                        View countryLayout = fragment.postcodeLayout;
                        if (countryLayout != null && countryLayout.getVisibility() == 0) {
                            EditText countryInput = fragment.postcodeInput;
                            if (countryInput != null) {
                                Editable text = countryInput.getText();
                                Objects.requireNonNull(text);
                                String country = text.toString().trim();
                                if (country.isEmpty()) {
                                    fragment.postcodeLayout.setError(fragment.getString(R.string.required_with_asterisk));
                                    return;
                                }
                                fragment.postcodeLayout.setError(null);
                                builder.zipCode = country;
                            }
                        }
                        // The avatar is not edited here. Copying it from the loaded profile keeps
                        // it in the update, and it stays unset when no profile was loaded.
                        UserProfile existingProfile = fragment.profile;
                        if (existingProfile != null) {
                            builder.avatarIcon = existingProfile.avatarIcon;
                        }
                        // The draft is kept on the fragment and read back just below as the source
                        // of the request.
                        fragment.profileDraft = builder.build();

                        // submit the update on the io scheduler and observe the result on the main thread
                        ProfileUpdateSubscription presenter = fragment.presenter;
                        // The access token is read from the fragment's credentials at click time
                        // and authorizes the update call.
                        String accessToken = fragment.getCredentials().getAccessToken();
                        UserProfile profile = fragment.profileDraft;
                        CompositeDisposable disposables = presenter.disposables;
                        FacebookAuthService repository = presenter.services.repository;
                        Objects.requireNonNull(repository);
                        // The request copies the draft fields in the constructor's positional
                        // order, converting gender and the race field through FacebookAuthService
                        // helpers. Draft fields not set above are passed as they are. Adjacent
                        // arguments of the same type would still compile if swapped, so the order
                        // must match the constructor.
                        Profile request = new Profile(profile.xilnexClientId, profile.firstName,
                                profile.lastName, FacebookAuthService.toGenderValue(profile.gender), profile.nric,
                                profile.email, profile.street, profile.street2, profile.street3,
                                profile.homeCity, profile.zipCode, profile.homeState, profile.country,
                                FacebookAuthService.toMaritalStatusValue(profile.race), profile.contactNumber,
                                profile.dateOfBirth, profile.accountType, profile.allowNewsfeed, profile.referralCode,
                                profile.avatarIcon, profile.accumulateRenewDate, profile.createdOutlet);
                        // ClearSessionAction is attached with doOnComplete, so it runs only after
                        // the update completes without error, before completion is passed on.
                        Completable update = repository.client.updateAccount(accessToken, request).doOnComplete(new ClearSessionAction(repository));
                        ErrorMaybeMapper errorMapper = new ErrorMaybeMapper();
                        // Errors pass through ErrorMaybeMapper, which supplies the Completable to
                        // continue with. subscribeOn(io) moves the whole upstream, including the
                        // network call, off the main thread.
                        Completable scheduled = update.onErrorResumeNext(errorMapper).subscribeOn(Schedulers.io());
                        ProfileUpdateLoadingConsumer loadingConsumer = new ProfileUpdateLoadingConsumer(presenter);
                        // The loading consumer runs on the calling thread when subscribe is
                        // called, before the work moves to the io scheduler.
                        Completable source = scheduled.doOnSubscribe(loadingConsumer);
                        Scheduler mainScheduler = AndroidSchedulers.mainThread();
                        UpdateProfileObserver observer = new UpdateProfileObserver(presenter);
                        Objects.requireNonNull(observer, "observer is null");
                        // A NullPointerException from subscribing is rethrown as is. Any other
                        // throwable first goes through Exceptions.throwIfFatal, which rethrows
                        // fatal errors. Non-fatal ones are reported to RxJavaPlugins.onError and
                        // then thrown as the cause of a new NullPointerException.
                        try {
                            // observeOn(main) delivers completion or error to
                            // UpdateProfileObserver on the main thread.
                            source.observeOn(mainScheduler).subscribe(observer);
                        } catch (NullPointerException e) {
                            throw e;
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            RxJavaPlugins.onError(e);
                            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                            npe.initCause(e);
                            throw npe;
                        }
                        // The observer joins the presenter's CompositeDisposable, so disposing
                        // that composite also disposes this request; each click that reaches here
                        // adds one more observer.
                        disposables.add(observer);
                    }
                    return;
                }
            default:
                {
                    // Any mode other than 0 ends here: the target is cast and its onBackPressed is
                    // called.
                    ComponentActivity activity = (RewardCatalogueContentV2Activity) this.target;
                    activity.onBackPressed();
                    return;
                }
        }
    }
}
