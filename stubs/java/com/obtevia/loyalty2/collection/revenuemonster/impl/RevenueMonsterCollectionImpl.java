package com.obtevia.loyalty2.collection.revenuemonster.impl;

import com.obtevia.loyalty2.collection.GatewayStandIn;
import com.obtevia.loyalty2.collection.revenuemonster.impl.repository.service.RevenueMonsterPaymentService;

import io.reactivex.Single;

import payment.PaymentGateway;
import payment.PaymentSource;

/**
 * Stand-in for the Revenue Monster gateway module's payment collection (billing, not rebuilt): its payment
 * request comes from GatewayStandIn.
 */
public final class RevenueMonsterCollectionImpl implements PaymentSource {
    public final RevenueMonsterPaymentService service;

    public RevenueMonsterCollectionImpl(RevenueMonsterPaymentService service) {
        this.service = service;
    }

    @Override
    public Single fetchSource() {
        return GatewayStandIn.request(PaymentGateway.RevenueMonster);
    }
}
