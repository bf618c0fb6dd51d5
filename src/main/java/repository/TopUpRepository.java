package repository;

import payment.PaymentSource;

/**
 * The top-up payment repository: the payment collection of the gateway in use.
 */
public class TopUpRepository {
    /**
     * Final, so a repository stays bound to one payment collection.
     */
    public final PaymentSource collection;

    public TopUpRepository(PaymentSource collection) {
        this.collection = collection;
    }
}
