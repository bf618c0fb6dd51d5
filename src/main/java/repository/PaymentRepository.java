package repository;

import payment.PaymentSource;

/**
 * The top-up payment repository under the name that TopUpCreditFragment creates.
 */
public final class PaymentRepository extends TopUpRepository {
    /**
     * Adds nothing of its own; TopUpRepository keeps the collection.
     */
    public PaymentRepository(PaymentSource collection) {
        super(collection);
    }
}
