package callback;

import payment.PaymentRequest;

/**
 * The top-up screen's host: receives the payment request that the gateway's collection made, to
 * hand it to that gateway.
 */
public interface PaymentCallback {
    /**
     * Receives the request to hand to the gateway.
     */
    void onPaymentRequest(PaymentRequest request);
}
