package my.com.tordenor.activity;

import android.os.Bundle;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyActivity;
import app.loyalty.ui3.TopUpCreditFragment;

import callback.TopUpCreditCallback;

import com.obtevia.loyalty2.collection.GatewayStandIn;

import payment.PaymentGateway;
import payment.PaymentRequest;

/**
 * Hosts TopUpCreditFragment for the payment gateway named by the setting
 * ":loyalty:membership:creditTopUp-paymentGateway" (IPay88 unless set), and hands the payment request
 * that the screen makes to that gateway; a paid request closes the screen.
 */
public class TopUpCreditActivity extends BaseLoyaltyActivity implements TopUpCreditCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment keeps its arguments, so
        // nothing is rebuilt.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // valueOf throws if the setting does not name a PaymentGateway constant exactly.
            args.putSerializable("ARG_PAYMENT_GATEWAY", PaymentGateway.valueOf(
                    Analytics.get(":loyalty:membership:creditTopUp-paymentGateway", "IPay88")));
            TopUpCreditFragment fragment = new TopUpCreditFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onPaymentRequest(PaymentRequest request) {
        // The screen stays open when pay returns false.
        if (GatewayStandIn.pay(request)) {
            finish();
        }
    }
}
