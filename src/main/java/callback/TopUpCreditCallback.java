package callback;

/**
 * The payment host callback under the name that TopUpCreditFragment keeps.
 */
public interface TopUpCreditCallback extends PaymentCallback {
}
