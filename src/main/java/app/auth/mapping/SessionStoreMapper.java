/*
 * Copies a Profile into a UserProfile, stores the built copy in FacebookAuthService's static cache
 * with a millisecond timestamp, and emits a UserProfile. It copies avatar, creation date, current
 * and earned points, lifetime values, upgrade and maintain targets, renew dates and email
 * verification, and it keeps the profile's own referral code. Race and gender are converted
 * through FacebookAuthService's mapping helpers. A null profile throws at the first getter.
 */
package app.auth.mapping;

import account.Profile;
import java.util.Date;
import java.util.Objects;
import login.verification.AccountRequest.UserProfile;

public final class SessionStoreMapper implements io.reactivex.functions.Function<Profile, io.reactivex.Single<UserProfile>> {
    public final FacebookAuthService repository;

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
        builder.referralCode = profile.getReferralCode();
        builder.accumulateRenewDate = profile.getAccumulateRenewDate();
        builder.avatarIcon = profile.getAvatarIcon();
        builder.race = FacebookAuthService.mapRace(profile.getRace());
        builder.gender = FacebookAuthService.mapGender(profile.getGender());
        builder.createDate = profile.getCreateDate();
        builder.createdOutlet = profile.getCreatedOutlet();
        builder.currentPoint = profile.getCurrentPoint();
        builder.earnPoints = profile.getEarnPoints();
        builder.earnPointsLimit = profile.getEarnPointsLimit();
        builder.preferredStore = profile.getPreferredStore();
        builder.lifetimePointValue = profile.getLifetimePointValue();
        builder.lastLifetimePointValue = profile.getLastLifetimePointValue();
        builder.epRequiredToUpgrade = profile.getEpRequiredToUpgrade();
        builder.epRequiredToMaintain = profile.getEpRequiredToMaintain();
        builder.targetEPToUpgrade = profile.getTargetEPToUpgrade();
        builder.targetEPToMaintain = profile.getTargetEPToMaintain();
        builder.lifetimePointRenewDate = profile.getLifetimePointRenewDate();
        builder.emailVerified = profile.isEmailVerified();
        FacebookAuthService facebookAuthService = this.repository;
        // The cached value comes from this first build() call; the emitted value comes from a
        // second build() call below.
        UserProfile build = builder.build();
        // The null check runs after building but before the cache is written, so a null repository
        // leaves both static cache fields unchanged.
        Objects.requireNonNull(facebookAuthService);
        // Cache the profile together with the time it was stored.
        FacebookAuthService.cachedProfile = build;
        // new Date().getTime() gives wall-clock epoch milliseconds, the same value as
        // System.currentTimeMillis(), and is written after the profile, so the two static fields
        // are updated in that order.
        FacebookAuthService.cachedAtMillis = new Date().getTime();
        // The emitted object comes from another build() call, not from the reference stored in
        // cachedProfile.
        return io.reactivex.Single.just(builder.build());
    }

    public SessionStoreMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
