/*
 * Carries a sign-up request: a member profile plus one kind of credentials, since each constructor
 * sets one and leaves the other null. The nested UserProfile is a mutable Parcelable whose
 * writeToParcel and read must walk the fields in the same order. Dates travel as epoch millis,
 * with Long.MIN_VALUE marking a null date. UserProfileBuilder copies its public fields into a
 * fresh UserProfile on build(). The Gender and Race enums turn display text or free text back into
 * constants, falling back to NOT_SPECIFIED.
 */
package login.verification;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.util.Pair;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A sign-up: the member's profile and the credentials (username and password, or a Facebook token). */
public final class AccountRequest {
    public final UserProfile profile;
    /**
     * Null when the request was built with FacebookCredentials; callers tell the two kinds apart
     * by which of these two fields is non-null.
     */
    public final Pair<String, String> credentials;
    public final FacebookCredentials facebookCredentials;

    public AccountRequest(UserProfile profile, Pair<String, String> credentials) {
        this.profile = profile;
        this.credentials = credentials;
        this.facebookCredentials = null;
    }

    public AccountRequest(UserProfile profile, FacebookCredentials facebookCredentials) {
        this.profile = profile;
        this.credentials = null;
        this.facebookCredentials = facebookCredentials;
    }

    /**
     * Holds the Facebook sign-up values, stored as given with no null or format checks.
     */
    public static final class FacebookCredentials {
        public final String token;
        public final String username;

        public FacebookCredentials(String token, String username) {
            this.token = token;
            this.username = username;
        }
    }

    /** The member's profile as the screens show and edit it; handed between screens in a Bundle. */
    public static class UserProfile implements Parcelable {
        public String firstName;
        public String lastName;
        public String nric;
        public String contactNumber;
        public String street;
        public String street2;
        public String street3;
        public String homeCity;
        public String zipCode;
        public String homeState;
        public String country;
        public Date dateOfBirth;
        public long xilnexClientId;
        public String accountType;
        public boolean allowNewsfeed;
        public double pointFactor;
        public double derivedRate;
        public String email;
        public String referralCode;
        public Date accumulateRenewDate;
        public int avatarIcon;
        /**
         * Defaults to NOT_SPECIFIED rather than null because writeToParcel calls race.name() and
         * gender.name(); a null here throws NullPointerException when the profile is parcelled.
         */
        public Race race = Race.NOT_SPECIFIED;
        public Gender gender = Gender.NOT_SPECIFIED;
        public Date createDate;
        public String createdOutlet;
        public double currentPoint;
        /**
         * Boxed so that a missing value can stay null; writeValue and readValue carry that null
         * through the parcel.
         */
        public Integer earnPoints;
        public Integer earnPointsLimit;
        public double lifetimePointValue;
        public double lastLifetimePointValue;
        public double epRequiredToUpgrade;
        public double epRequiredToMaintain;
        public double targetEPToUpgrade;
        public double targetEPToMaintain;
        public Date lifetimePointRenewDate;
        public boolean emailVerified;
        public String preferredStore;

        /**
         * All fields start at Java defaults except race and gender, and CREATOR and the builder
         * both start from here.
         */
        public UserProfile() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order is the wire format: read() consumes the values in exactly this
            // sequence and with the same types. Adding, removing or reordering a field must
            // therefore be done in both methods together, or later fields are read as the wrong
            // type.
            out.writeString(firstName);
            out.writeString(lastName);
            out.writeString(nric);
            out.writeString(contactNumber);
            out.writeString(street);
            out.writeString(street2);
            out.writeString(street3);
            out.writeString(homeCity);
            out.writeString(zipCode);
            out.writeString(homeState);
            out.writeString(country);
            // Long.MIN_VALUE marks a null date, and date() maps it back to null. Any other Date,
            // say one at 86400000 ms, goes out as that number and is rebuilt as an equal Date.
            out.writeLong(dateOfBirth == null ? Long.MIN_VALUE : dateOfBirth.getTime());
            out.writeLong(xilnexClientId);
            out.writeString(accountType);
            // Booleans go out as 1 or 0, and read() treats only 1 as true.
            out.writeInt(allowNewsfeed ? 1 : 0);
            out.writeDouble(pointFactor);
            out.writeDouble(derivedRate);
            out.writeString(email);
            out.writeString(referralCode);
            out.writeLong(accumulateRenewDate == null ? Long.MIN_VALUE : accumulateRenewDate.getTime());
            out.writeInt(avatarIcon);
            // Enums travel by constant name and come back through valueOf in read().
            out.writeString(race.name());
            out.writeString(gender.name());
            out.writeLong(createDate == null ? Long.MIN_VALUE : createDate.getTime());
            out.writeString(createdOutlet);
            out.writeDouble(currentPoint);
            // writeValue tags the value's type, so a null Integer comes back as null rather than
            // 0.
            out.writeValue(earnPoints);
            out.writeValue(earnPointsLimit);
            out.writeDouble(lifetimePointValue);
            out.writeDouble(lastLifetimePointValue);
            out.writeDouble(epRequiredToUpgrade);
            out.writeDouble(epRequiredToMaintain);
            out.writeDouble(targetEPToUpgrade);
            out.writeDouble(targetEPToMaintain);
            out.writeLong(lifetimePointRenewDate == null ? Long.MIN_VALUE : lifetimePointRenewDate.getTime());
            out.writeInt(emailVerified ? 1 : 0);
            out.writeString(preferredStore);
        }

        /**
         * The inverse of the null-date marker: every other value, including 0 and negatives,
         * becomes a Date.
         */
        private static Date date(long millis) {
            return millis == Long.MIN_VALUE ? null : new Date(millis);
        }

        /**
         * Android reads this static field to rebuild a UserProfile when it is taken out of a
         * parcel.
         */
        public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
            @Override
            public UserProfile createFromParcel(Parcel in) {
                // Starts from the defaults and lets read() overwrite every field in write order.
                UserProfile profile = new UserProfile();
                profile.read(in);
                return profile;
            }

            @Override
            public UserProfile[] newArray(int size) {
                return new UserProfile[size];
            }
        };

        /**
         * Private, and called from CREATOR, which supplies the fresh profile that it fills.
         */
        private void read(Parcel in) {
            firstName = in.readString();
            lastName = in.readString();
            nric = in.readString();
            contactNumber = in.readString();
            street = in.readString();
            street2 = in.readString();
            street3 = in.readString();
            homeCity = in.readString();
            zipCode = in.readString();
            homeState = in.readString();
            country = in.readString();
            dateOfBirth = date(in.readLong());
            xilnexClientId = in.readLong();
            accountType = in.readString();
            allowNewsfeed = in.readInt() == 1;
            pointFactor = in.readDouble();
            derivedRate = in.readDouble();
            email = in.readString();
            referralCode = in.readString();
            accumulateRenewDate = date(in.readLong());
            avatarIcon = in.readInt();
            // valueOf throws IllegalArgumentException on an unknown name. Names written by
            // writeToParcel match because they come from name() on the same enums.
            race = Race.valueOf(in.readString());
            gender = Gender.valueOf(in.readString());
            createDate = date(in.readLong());
            createdOutlet = in.readString();
            currentPoint = in.readDouble();
            // Integer's class loader is enough because only a boxed Integer or null is written in
            // each of these two slots.
            earnPoints = (Integer) in.readValue(Integer.class.getClassLoader());
            earnPointsLimit = (Integer) in.readValue(Integer.class.getClassLoader());
            lifetimePointValue = in.readDouble();
            lastLifetimePointValue = in.readDouble();
            epRequiredToUpgrade = in.readDouble();
            epRequiredToMaintain = in.readDouble();
            targetEPToUpgrade = in.readDouble();
            targetEPToMaintain = in.readDouble();
            lifetimePointRenewDate = date(in.readLong());
            emailVerified = in.readInt() == 1;
            preferredStore = in.readString();
        }

        /** The same fields, filled one by one before build(). */
        public static final class UserProfileBuilder {
            public String firstName;
            public String lastName;
            public String nric;
            public String contactNumber;
            public String street;
            public String street2;
            public String street3;
            public String homeCity;
            public String zipCode;
            public String homeState;
            public String country;
            public Date dateOfBirth;
            public long xilnexClientId;
            public String accountType;
            public boolean allowNewsfeed;
            public double pointFactor;
            public double derivedRate;
            public String email;
            public String referralCode;
            public Date accumulateRenewDate;
            public int avatarIcon;
            /**
             * Has the same NOT_SPECIFIED defaults as UserProfile, so a built profile can be
             * parcelled even if race and gender are never set.
             */
            public Race race = Race.NOT_SPECIFIED;
            public Gender gender = Gender.NOT_SPECIFIED;
            public Date createDate;
            public String createdOutlet;
            public double currentPoint;
            public Integer earnPoints;
            public Integer earnPointsLimit;
            public double lifetimePointValue;
            public double lastLifetimePointValue;
            public double epRequiredToUpgrade;
            public double epRequiredToMaintain;
            public double targetEPToUpgrade;
            public double targetEPToMaintain;
            public Date lifetimePointRenewDate;
            public boolean emailVerified;
            public String preferredStore;

            /**
             * Each call returns a new UserProfile, but Date and other object fields are copied by
             * reference. Changing a Date afterwards therefore shows in both the builder's value
             * and the profile.
             */
            public UserProfile build() {
                UserProfile profile = new UserProfile();
            profile.firstName = firstName;
            profile.lastName = lastName;
            profile.nric = nric;
            profile.contactNumber = contactNumber;
            profile.street = street;
            profile.street2 = street2;
            profile.street3 = street3;
            profile.homeCity = homeCity;
            profile.zipCode = zipCode;
            profile.homeState = homeState;
            profile.country = country;
            profile.dateOfBirth = dateOfBirth;
            profile.xilnexClientId = xilnexClientId;
            profile.accountType = accountType;
            profile.allowNewsfeed = allowNewsfeed;
            profile.pointFactor = pointFactor;
            profile.derivedRate = derivedRate;
            profile.email = email;
            profile.referralCode = referralCode;
            profile.accumulateRenewDate = accumulateRenewDate;
            profile.avatarIcon = avatarIcon;
            profile.race = race;
            profile.gender = gender;
            profile.createDate = createDate;
            profile.createdOutlet = createdOutlet;
            profile.currentPoint = currentPoint;
            profile.earnPoints = earnPoints;
            profile.earnPointsLimit = earnPointsLimit;
            profile.lifetimePointValue = lifetimePointValue;
            profile.lastLifetimePointValue = lastLifetimePointValue;
            profile.epRequiredToUpgrade = epRequiredToUpgrade;
            profile.epRequiredToMaintain = epRequiredToMaintain;
            profile.targetEPToUpgrade = targetEPToUpgrade;
            profile.targetEPToMaintain = targetEPToMaintain;
            profile.lifetimePointRenewDate = lifetimePointRenewDate;
            profile.emailVerified = emailVerified;
            profile.preferredStore = preferredStore;
                return profile;
            }
        }

        public enum Gender {
            /**
             * The display names are the labels that forms show; the helpers below convert between
             * labels and constants.
             */
            MALE("Male"), FEMALE("Female"), NOT_SPECIFIED("Not specified");

            private final String displayName;

            Gender(String displayName) {
                this.displayName = displayName;
            }

            public String getDisplayName() {
                return displayName;
            }

            /**
             * Keeps the input order, so entry i of the result is the label of genders.get(i); an
             * empty list gives an empty list.
             */
            public static List<String> getStringListFromGenderList(List<Gender> genders) {
                List<String> names = new ArrayList<>();
                for (Gender gender : genders) {
                    names.add(gender.getDisplayName());
                }
                return names;
            }

            /** The option shown under this name, or NOT_SPECIFIED. */
            public static Gender getGenderFromDisplayName(String name, List<Gender> genders) {
                // Only options in the given list can match, and case is ignored. For [MALE,
                // FEMALE], "female" gives FEMALE, while "Not specified" and null fall through to
                // NOT_SPECIFIED: that option is absent from the list, and equalsIgnoreCase(null)
                // is false.
                for (Gender gender : genders) {
                    if (gender.getDisplayName().equalsIgnoreCase(name)) {
                        return gender;
                    }
                }
                return NOT_SPECIFIED;
            }
        }

        public enum Race {
            /**
             * Race has no display names; the constant name itself is what is matched and
             * parcelled.
             */
            MALAY, CHINESE, INDIAN, OTHERS, NOT_SPECIFIED;

            /** The race written in a form or by the API ("Malay", "CHINESE"...), or NOT_SPECIFIED. */
            public static Race stringToRace(String value) {
                for (Race race : values()) {
                    // Null becomes an empty string, which matches no constant. Spaces are trimmed
                    // and case is ignored, so " Indian " gives INDIAN, while "other" gives
                    // NOT_SPECIFIED because only OTHERS matches.
                    if (race.name().equalsIgnoreCase(value == null ? "" : value.trim())) {
                        return race;
                    }
                }
                return NOT_SPECIFIED;
            }
        }
    }
}
