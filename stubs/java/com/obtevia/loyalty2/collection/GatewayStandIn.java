package com.obtevia.loyalty2.collection;

import android.os.Parcel;

import io.reactivex.Single;

import payment.PaymentGateway;
import payment.PaymentRequest;

/**
 * Stand-in for the payment gateways (iPay88, AlphyPay e-payment, Revenue Monster): billing services, not
 * rebuilt. The three collection stand-ins make their payment request here, and the top-up host hands that
 * request back to pay. It takes no payment: every request is answered unpaid, unless a test's own call sets
 * {@link #paid}.
 */
public final class GatewayStandIn {
    /** The answer to each payment; only a test sets it. */
    public static boolean paid;
    /** The last request handed over to pay. */
    public static PaymentRequest lastRequest;
    private static int count;

    /**
     * A payment request for the gateway with a new reference number; the app's call passes no amount or
     * billing details, so it carries none.
     */
    public static Single<PaymentRequest> request(PaymentGateway gateway) {
        return Single.fromCallable(() -> {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeInt(gateway.ordinal());
                String[] fields = new String[13];
                fields[2] = "TOPUP-" + (++count);
                fields[3] = "Credit top-up";
                for (String field : fields) {
                    parcel.writeString(field);
                }
                parcel.writeSerializable(null);
                parcel.setDataPosition(0);
                return new PaymentRequest(parcel);
            } finally {
                parcel.recycle();
            }
        });
    }

    /** Hands a payment request to the gateway; answers whether it was paid. */
    public static boolean pay(PaymentRequest request) {
        lastRequest = request;
        return paid;
    }
}
