package app.store2;

/**
 * One store tag: its id and name
 */
public final class OfferEntry {

    public String tid;

    public String tnm;

    /**
     * Fields are public and mutable; neither argument is checked, so either may be null.
     */
    public OfferEntry(final String tid, final String tnm) {
        this.tid = tid;
        this.tnm = tnm;
    }
}
