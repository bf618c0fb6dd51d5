/*
 * Always builds a fresh result list, so the input list is left unmodified, and a null input list
 * gives an empty list rather than an error.
 */
package app.auth.mapping;

import account.Country;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import login.verification.CountryCode;

/**
 * Maps countries to CountryCodes, skipping null entries.
 */
public final class ItemListMapper implements io.reactivex.functions.Function<List<Country>, List<CountryCode>> {
    public final FacebookAuthService repository;

    @Override
    public final List<CountryCode> apply(List<Country> obj) {
        List<Country> list = obj;
        FacebookAuthService facebookAuthService = this.repository;
        // The repository must be non-null, or this throws NullPointerException before the list is
        // looked at.
        Objects.requireNonNull(facebookAuthService);
        ArrayList<CountryCode> emptyItems = new ArrayList<>();
        if (list == null) {
            return emptyItems;
        }
        ArrayList<CountryCode> items = new ArrayList<>();
        for (Country country : list) {
            CountryCode countryItem = null;
            if (country != null) {
                // For example, an input of [A, null, B] yields two CountryCodes, for A and B in
                // input order, each built from the country's name, country code and calling code.
                countryItem = new CountryCode(country.getName(), country.getCountryCode(), country.getCallingCode());
            }
            if (countryItem != null) {
                items.add(countryItem);
            }
        }
        return items;
    }

    public ItemListMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
