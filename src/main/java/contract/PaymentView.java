package contract;

/**
 * The top-up view under the name that TopUpCreditFragment implements.
 */
public interface PaymentView extends TopUpView {
}
