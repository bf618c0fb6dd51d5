package com.obtevia.loyalty2.collection.alphypay.impl;

import com.obtevia.loyalty2.collection.GatewayStandIn;
import com.obtevia.loyalty2.collection.alphypay.impl.repository.service.AlphyPayPaymentService;

import io.reactivex.Single;

import payment.PaymentGateway;
import payment.PaymentSource;

/**
 * Stand-in for the AlphyPay gateway module's payment collection (billing, not rebuilt): its payment
 * request comes from GatewayStandIn.
 */
public final class AlphyPayCollectionImpl implements PaymentSource {
    public final AlphyPayPaymentService service;

    public AlphyPayCollectionImpl(AlphyPayPaymentService service) {
        this.service = service;
    }

    @Override
    public Single fetchSource() {
        return GatewayStandIn.request(PaymentGateway.AlphyPay);
    }
}
