package com.obtevia.loyalty2.collection.ipay.impl;

import com.obtevia.loyalty2.collection.GatewayStandIn;
import com.obtevia.loyalty2.collection.ipay.impl.repository.service.IPayPaymentService;

import io.reactivex.Single;

import payment.PaymentGateway;
import payment.PaymentSource;

/**
 * Stand-in for the iPay88 gateway module's payment collection (billing, not rebuilt): its payment
 * request comes from GatewayStandIn.
 */
public final class IPayCollectionImpl implements PaymentSource {
    public final IPayPaymentService service;

    public IPayCollectionImpl(IPayPaymentService service) {
        this.service = service;
    }

    @Override
    public Single fetchSource() {
        return GatewayStandIn.request(PaymentGateway.IPay88);
    }
}
