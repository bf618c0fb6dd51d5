/*
 * Enumerates the supported payment gateways, each paired with a fixed display string that
 * getDisplayName returns unchanged.
 */
package payment;

public enum PaymentGateway {
    IPay88("IPay88"),
    AlphyPay("ALPHYPAY_EPAYMENT"),
    RevenueMonster("REVENUE_MONSTER"),
    MOLPay("MOLPay");

    private final String displayName;

    PaymentGateway(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
