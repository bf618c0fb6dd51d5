/*
 * Compiled regex patterns for checking form fields, created once when the class loads.
 */
package app.validation;

import java.util.regex.Pattern;

public final class Validators {

    public static final Pattern emailPattern = Pattern.compile("^([\\w\\.\\-]+)@([\\w\\-]+)((\\.(\\w){2,3})+)$");

    static {
        Pattern.compile("^[@%+\\\\/!#$^?:,().{}\\[\\]~\\-_ \\w]{6,18}$");
    }

    public static final Pattern namePattern = Pattern.compile("^[A-Za-z '@/]+$");
    /**
     * At most one leading letter, then 7 to 12 digits: A1234567 matches, AB1234567 does not.
     */
    public static final Pattern alphanumericIdPattern = Pattern.compile("^[A-Za-z]{0,1}[0-9]{7,12}$");
    /**
     * An optional plus, then 6 to 14 digits, with no spaces or dashes.
     */
    public static final Pattern phonePattern = Pattern.compile("^[+]?[0-9]{6,14}$");

    static {
        Pattern.compile("^[A-Za-z0-9'.\\- ,&/]+$");
    }

    public static final Pattern dashedNumberPattern = Pattern.compile("^[0-9-]{4,}$");

    /** The patterns under the names that the profile form reads. */
    public static final Pattern NAME = namePattern, EMAIL = emailPattern, CONTACT_NUMBER = phonePattern;

    static {
        Pattern.compile("^[A-Za-z ]+$");
    }

}
