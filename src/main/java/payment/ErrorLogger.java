package payment;

/**
 * Holds the payment collection of the gateway that the top-up screen was opened for; the screen
 * reads it under this class's lock.
 */
public final class ErrorLogger {
    public static PaymentSource membershipCollection;

    /**
     * Readers must take the same ErrorLogger class lock to see a consistent value.
     */
    public static synchronized void setMembershipCollectionInstance(PaymentSource collection) {
        membershipCollection = collection;
    }
}
