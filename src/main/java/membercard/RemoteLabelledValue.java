package membercard;

/**
 * A labelled amount as the loyalty API returns it (GET MemberCards/ExpiringCredits).
 */
public final class RemoteLabelledValue {
    /**
     * Public, mutable fields; the accessors below only return them.
     */
    public double value;
    public String label;

    public double value() {
        return value;
    }

    public String label() {
        return label;
    }
}
