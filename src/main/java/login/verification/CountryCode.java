/*
 * Holds one calling-code choice for the phone lookup picker: a country's name, its country code
 * and its calling code.
 */
package login.verification;

/** A calling-code choice shown in the phone lookup picker. */
public final class CountryCode {
    public final String name;
    public final String countryCode;
    public final String callingCode;

    public CountryCode(String name, String countryCode, String callingCode) {
        this.name = name;
        this.countryCode = countryCode;
        this.callingCode = callingCode;
    }

    @Override
    public String toString() {
        // The picker's label puts the calling code first, so callingCode "60" and name "Malaysia"
        // give "+60 Malaysia".
        return "+" + callingCode + " " + name;
    }
}
