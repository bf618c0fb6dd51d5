/*
 * Gson model of a country record whose getters never return null. Each of the three fields falls
 * back to an empty string when the JSON omitted it, so callers can use the values without null
 * checks.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class Country {
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("callingCode")
    private String callingCode;
    @SerializedName("name")
    private String name;


    public final String getCallingCode() {
        String callingCode = this.callingCode;
        return callingCode == null ? "" : callingCode;
    }

    public final String getCountryCode() {
        String countryCode = this.countryCode;
        return countryCode == null ? "" : countryCode;
    }

    public final String getName() {
        String name = this.name;
        return name == null ? "" : name;
    }
}
