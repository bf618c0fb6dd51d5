/*
 * Copies a Profile into a new UserProfile field by field and emits it as an already-completed
 * Single, so it can sit inside a flatMap on a profile stream. Most fields pass through unchanged.
 * Gender and race go through FacebookAuthService's mapping helpers. The referral code is not read
 * from the profile.
 */
package app.auth.mapping;

import account.Profile;
import account.ReferralCode;
import login.verification.AccountRequest.UserProfile;

public final class AccountDetailsMapper implements io.reactivex.functions.Function<Profile, io.reactivex.Single<UserProfile>> {

    @Override
    public final io.reactivex.Single<UserProfile> apply(Profile profile) {
        UserProfile.UserProfileBuilder builder = new UserProfile.UserProfileBuilder();
        builder.firstName = profile.getFirstName();
        builder.lastName = profile.getLastName();
        builder.nric = profile.getNric();
        builder.contactNumber = profile.getContactNumber();
        builder.street = profile.getStreet();
        builder.street2 = profile.getStreet2();
        builder.street3 = profile.getStreet3();
        builder.homeCity = profile.getHomeCity();
        builder.zipCode = profile.getZipCode();
        builder.homeState = profile.getHomeState();
        builder.country = profile.getCountry();
        builder.dateOfBirth = profile.getDateOfBirth();
        builder.xilnexClientId = profile.getXilnexClientId();
        builder.accountType = profile.getAccountType();
        builder.allowNewsfeed = profile.isAllowNewsfeed();
        builder.pointFactor = profile.getPointFactor();
        builder.derivedRate = profile.getDerivedRate();
        builder.email = profile.getEmail();
        // The referral code comes from a freshly created ReferralCode rather than from profile, so
        // any code already on the profile is not carried into the result.
        builder.referralCode = new ReferralCode().getEncryptedReferCode();
        builder.accumulateRenewDate = profile.getAccumulateRenewDate();
        builder.gender = FacebookAuthService.mapGender(profile.getGender());
        builder.race = FacebookAuthService.mapRace(profile.getRace());
        builder.createdOutlet = profile.getCreatedOutlet();
        // Nothing is cached here; the built object is only emitted, and a null profile would have
        // thrown at the first getter.
        return io.reactivex.Single.just(builder.build());
    }
}
