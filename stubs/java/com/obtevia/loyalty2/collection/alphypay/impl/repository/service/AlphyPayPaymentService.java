package com.obtevia.loyalty2.collection.alphypay.impl.repository.service;

/**
 * Stand-in for the AlphyPay gateway module's Retrofit service (billing, not rebuilt): no endpoint is known,
 * so it declares none.
 */
public interface AlphyPayPaymentService {
}
