package config;

import java.util.regex.Pattern;
import login.verification.AccountRequest.UserProfile;
import login.verification.AuthMethod;
import login.verification.ContactType;

/** Defaults of the sign-in settings, used where the settings file gives none. */
public final class AuthConstants {
    private AuthConstants() {}

    /**
     * The default set of sign-in methods, for when the settings give none.
     */
    public static final AuthMethod[] DEFAULT_AUTH_METHODS = {AuthMethod.XILNEX_EMAIL, AuthMethod.XILNEX_OTP, AuthMethod.GUEST};
    public static final AuthMethod[] METHODS = AuthMethod.values();
    /**
     * The same array object as METHODS, so a write to one shows in the other.
     */
    public static final AuthMethod[] authMethods = METHODS;
    public static final UserProfile.Gender[] DEFAULT_GENDERS = {UserProfile.Gender.MALE, UserProfile.Gender.FEMALE};
    /** The profile form's options: its submit matches the shown text by position, "not specified" third. */
    public static final UserProfile.Gender[] genders = {UserProfile.Gender.MALE, UserProfile.Gender.FEMALE, UserProfile.Gender.NOT_SPECIFIED};
    /** 6 to 16 characters, no spaces: the rule that the default mismatch message states. */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^\\S{6,16}$");
    public static final ContactType[] DEFAULT_LOOKUP_METHODS = {ContactType.EMAIL};
}
