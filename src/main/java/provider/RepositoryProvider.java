package provider;

import repository.PaymentRepository;

/**
 * The process-wide payment repository, built by the first top-up screen.
 */
public final class RepositoryProvider {
    /**
     * Stays null until something assigns it, so readers must check for null first.
     */
    public static PaymentRepository paymentRepository;
}
