package com.obtevia.loyalty2.collection.ipay.impl.repository.service;

/**
 * Stand-in for the iPay88 gateway module's Retrofit service (billing, not rebuilt): no endpoint is known,
 * so it declares none.
 */
public interface IPayPaymentService {
}
