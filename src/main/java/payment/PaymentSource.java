package payment;

import io.reactivex.Single;

public interface PaymentSource {
    /**
     * Callers get a Single from this; what it holds depends on the implementation.
     */
    Single fetchSource();
}
