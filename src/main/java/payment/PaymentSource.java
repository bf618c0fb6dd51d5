package payment;

import jf.p;

public interface PaymentSource {
    /**
     * Callers get a jf.p from this; what it holds depends on the implementation.
     */
    p fetchSource();
}
