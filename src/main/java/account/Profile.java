/*
 * Gson model of a member profile that works in both directions. The constructor builds an outgoing
 * profile, which RegistrationRequest nests, and turns its Date arguments into text. The remaining
 * fields, such as the point values, are filled only when a response is deserialized. Date strings
 * are parsed on demand by the date getters through DateUtils.parseIso8601Date. Each result is
 * cached in a public transient field, which Gson neither writes nor reads. A parse failure
 * (ParseException or IllegalArgumentException) gives null instead of an exception.
 */
package account;

import app.qrcode.DateUtils;
import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class Profile {
    @SerializedName("xilnexClientId")
    private long xilnexClientId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("nric")
    private String nric;
    @SerializedName("email")
    private String email;
    @SerializedName("street")
    private String street;
    @SerializedName("street2")
    private String street2;
    @SerializedName("street3")
    private String street3;
    @SerializedName("homeCity")
    private String homeCity;
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("homeState")
    private String homeState;
    @SerializedName("country")
    private String country;
    @SerializedName("race")
    private String race;
    @SerializedName("contactNumber")
    private String contactNumber;
    /**
     * Raw date text as sent or received. The constructor writes it from a Date, and getDateOfBirth
     * turns it back into one.
     */
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    /**
     * Cache for getDateOfBirth. Because the field is public, code can preset it, and a preset
     * non-null value is returned without any parsing.
     */
    public transient Date parsedDateOfBirth;
    @SerializedName("accountType")
    private String accountType;
    @SerializedName("referralCode")
    private String referralCode;
    @SerializedName("avatarIcon")
    private int avatarIcon;
    @SerializedName("accumulateValueRenewDate")
    private String accumulateValueRenewDate;
    @SerializedName("targetEPToUpgrade")
    private double targetEPToUpgrade;
    @SerializedName("epRequiredToUpgrade")
    private double epRequiredToUpgrade;
    @SerializedName("targetEPToMaintain")
    private double targetEPToMaintain;
    @SerializedName("epRequiredToMaintain")
    private double epRequiredToMaintain;
    @SerializedName("currentPoint")
    private double currentPoint;
    /**
     * Boxed Integer, so a missing JSON key stays null instead of becoming 0. The same holds for
     * earnPointsLimit below.
     */
    @SerializedName("earnPoints")
    private Integer earnPoints;
    @SerializedName("earnPointsLimit")
    private Integer earnPointsLimit;
    @SerializedName("createDate")
    private String createDate;
    /** The store picked at sign-up (its id). */
    @SerializedName("preferredStore")
    private String preferredStore;
    @SerializedName("pointFactor")
    private double pointFactor;
    /**
     * Cache for getCreateDate. Unlike the other caches, that getter ignores it when the createDate
     * string is null.
     */
    public transient Date parsedCreateDate;
    @SerializedName("derivedRate")
    private double derivedRate;
    @SerializedName("lifetimePointValue")
    private double lifetimePointValue;
    @SerializedName("lastLifetimePointValue")
    private double lastLifetimePointValue;
    @SerializedName("lifetimePointRenewDate")
    private String lifetimePointRenewDate;
    /**
     * Cache for getLifetimePointRenewDate, which follows the same null-string rule as
     * getCreateDate.
     */
    public transient Date parsedLifetimeRenewDate;
    @SerializedName("targetPoint")
    private double targetPoint;
    @SerializedName("createdOutlet")
    private String createdOutlet;
    @SerializedName("accountExpiration")
    private String accountExpiration;
    /**
     * Cache for getAccumulateRenewDate, which parses the accumulateValueRenewDate string.
     */
    public transient Date parsedAccumulateRenewDate;
    @SerializedName("buddyPoint")
    private double buddyPoint;
    @SerializedName("alternateLookup")
    private String alternateLookup;
    @SerializedName("verified")
    private boolean verified;
    @SerializedName("isEmailVerified")
    private boolean emailVerified;
    @SerializedName("allowNewsfeed")
    private boolean allowNewsfeed;


    /**
     * Returns the cached date if there is one. Otherwise it parses accumulateValueRenewDate,
     * stores the outcome and returns it. A failed parse caches null, and only a non-null cache
     * ends the method early, so the next call parses again. There is no null check on the raw
     * string, so a null string goes to the parser, and any IllegalArgumentException it throws
     * becomes a null result.
     */
    public final Date getAccumulateRenewDate() {
        if (parsedAccumulateRenewDate != null) return parsedAccumulateRenewDate;

        Date value;
        try {
            value = DateUtils.parseIso8601Date(accumulateValueRenewDate);
        } catch (ParseException | IllegalArgumentException e) {
            value = null;
        }
        this.parsedAccumulateRenewDate = value;
        return value;
    }

    /**
     * Checks the raw string before the cache, so a missing createDate returns null even if
     * parsedCreateDate was set from outside. Otherwise it returns the cache, or parses and caches
     * as the other date getters do.
     */
    public final Date getCreateDate() {
        String value = createDate;
        if (value == null) {
            return null;
        }

        if (parsedCreateDate != null) return parsedCreateDate;

        Date result;
        try {
            result = DateUtils.parseIso8601Date(value);
        } catch (ParseException | IllegalArgumentException ignored) {
            result = null;
        }

        parsedCreateDate = result;
        return result;
    }

    /**
     * Same parse-and-cache steps as getAccumulateRenewDate, applied to the dateOfBirth string. A
     * null cache left by a failed parse means every later call parses again.
     */
    public final Date getDateOfBirth() {
        if (parsedDateOfBirth != null) return parsedDateOfBirth;

        Date value;
        try {
            value = DateUtils.parseIso8601Date(this.dateOfBirth);
        } catch (ParseException | IllegalArgumentException e) {
            value = null;
        }
        this.parsedDateOfBirth = value;
        return value;
    }

    /**
     * Same order as getCreateDate: a null lifetimePointRenewDate string returns null before the
     * cache is consulted, and a non-null string is parsed once per successful result.
     */
    public final Date getLifetimePointRenewDate() {
        String value = this.lifetimePointRenewDate;
        if (value == null) {
            return null;
        }

        if (parsedLifetimeRenewDate != null) return parsedLifetimeRenewDate;

        Date result;
        try {
            result = DateUtils.parseIso8601Date(value);
        } catch (ParseException | IllegalArgumentException ignored) {
            result = null;
        }

        parsedLifetimeRenewDate = result;
        return result;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getStreet2() {
        return this.street2;
    }

    public final String getStreet3() {
        return this.street3;
    }

    public final double getTargetEPToMaintain() {
        return this.targetEPToMaintain;
    }

    public final double getTargetEPToUpgrade() {
        return this.targetEPToUpgrade;
    }

    public final String getZipCode() {
        return this.zipCode;
    }

    public final boolean isAllowNewsfeed() {
        return this.allowNewsfeed;
    }

    public final boolean isEmailVerified() {
        return this.emailVerified;
    }

    /**
     * Builds an outgoing profile. Fields not listed here, such as the point values, targets,
     * createDate, preferredStore and the verified flags, keep their Java defaults of 0, false or
     * null.
     */
    public Profile(
            long xilnexClientId,
            String firstName,
            String lastName,
            String gender,
            String nric,
            String email,
            String street,
            String street2,
            String street3,
            String homeCity,
            String zipCode,
            String homeState,
            String country,
            String race,
            String contactNumber,
            Date dateOfBirth,
            String accountType,
            boolean allowNewsFeed,
            String referralCode,
            int avatarIcon,
            Date accumulateRenewDate,
            String createdOutlet
    ) {
        this.xilnexClientId = xilnexClientId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.nric = nric;
        this.email = email;
        this.street = street;
        this.street2 = street2;
        this.street3 = street3;
        this.homeCity = homeCity;
        this.zipCode = zipCode;
        this.homeState = homeState;
        this.country = country;
        this.race = race;
        this.contactNumber = contactNumber;
        // A null date stays null and is left out of the JSON. Otherwise the date is written with
        // the pattern shown, giving text shaped like 1990-05-01T00:00:00.000Z, where the Z is a
        // literal from the pattern. A new SimpleDateFormat is made for each construction, so
        // instances share no formatter state.
        this.dateOfBirth = (dateOfBirth == null) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(dateOfBirth);
        this.accountType = accountType;
        this.allowNewsfeed = allowNewsFeed;
        this.referralCode = referralCode;
        this.avatarIcon = avatarIcon;
        // Same pattern as dateOfBirth, but formatted in UTC to match the 'Z' marker. A null date
        // leaves the field null, so Gson omits it by default.
        SimpleDateFormat renewFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        renewFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.accumulateValueRenewDate = (accumulateRenewDate == null) ? null : renewFormat.format(accumulateRenewDate);
        this.createdOutlet = createdOutlet;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    public final int getAvatarIcon() {
        return this.avatarIcon;
    }

    public final String getHomeCity() {
        return this.homeCity;
    }

    public final long getXilnexClientId() {
        return this.xilnexClientId;
    }

    public final String getContactNumber() {
        return this.contactNumber;
    }

    public final String getCountry() {
        return this.country;
    }

    public final double getCurrentPoint() {
        return this.currentPoint;
    }

    public final Integer getEarnPoints() {
        return this.earnPoints;
    }

    public final Integer getEarnPointsLimit() {
        return this.earnPointsLimit;
    }

    /**
     * preferredStore is the only field in this class with a setter, so it can be changed after
     * construction or deserialization.
     */
    public final String getPreferredStore() {
        return this.preferredStore;
    }

    public final void setPreferredStore(String preferredStore) {
        this.preferredStore = preferredStore;
    }

    public final double getDerivedRate() {
        return this.derivedRate;
    }

    public final String getEmail() {
        return this.email;
    }

    public final double getEpRequiredToMaintain() {
        return this.epRequiredToMaintain;
    }

    public final double getEpRequiredToUpgrade() {
        return this.epRequiredToUpgrade;
    }

    public final String getCreatedOutlet() {
        return this.createdOutlet;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getGender() {
        return this.gender;
    }

    public final double getLastLifetimePointValue() {
        return this.lastLifetimePointValue;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final double getLifetimePointValue() {
        return this.lifetimePointValue;
    }

    public final String getNric() {
        return this.nric;
    }

    public final double getPointFactor() {
        return this.pointFactor;
    }

    public final String getRace() {
        return this.race;
    }

    public final String getReferralCode() {
        return this.referralCode;
    }

    public final String getHomeState() {
        return this.homeState;
    }
}
