package com.obtevia.loyalty2.collection.revenuemonster.impl.repository.service;

/**
 * Stand-in for the Revenue Monster gateway module's Retrofit service (billing, not rebuilt): no endpoint is known,
 * so it declares none.
 */
public interface RevenueMonsterPaymentService {
}
