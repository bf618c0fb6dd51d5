package app.config;

import app.cache.Cache;

/**
 * The gateway cache that SubscriptionManager reads through (the int that the Application passes
 * is not read).
 */
public final class CacheConfig {
    /**
     * CacheFunction casts the client cache to ResultCache, so a cache held here for it must be
     * one.
     */
    public final Cache cache;

    public CacheConfig(Cache cache, int size) {
        this.cache = cache;
    }
}
