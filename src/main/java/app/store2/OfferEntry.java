package app.store2;

/**
 * Key/value pair of a store setting
 */
public final class OfferEntry {

    public String key;

    public String value;

    /**
     * Fields are public and mutable; neither argument is checked, so either may be null.
     */
    public OfferEntry(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
