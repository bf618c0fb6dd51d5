package app.auth.mapping;

import account.Country;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import login.verification.CountryCode;

/**
 * Maps countries to CountryItems, skipping null entries.
 */
public final class ItemListMapper implements io.reactivex.functions.Function {
    public final FacebookAuthService repository;

    @Override
    public final Object apply(Object obj) {
        List<Country> list = (List<Country>) obj;
        FacebookAuthService facebookAuthService = this.repository;
        Objects.requireNonNull(facebookAuthService);
        ArrayList emptyItems = new ArrayList();
        // A null list yields an empty list rather than an error.
        if (list == null) {
            return emptyItems;
        }
        ArrayList items = new ArrayList();
        for (Country country : list) {
            CountryCode countryItem = null;
            // Null countries produce no item, so the output can be shorter than the input.
            if (country != null) {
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
