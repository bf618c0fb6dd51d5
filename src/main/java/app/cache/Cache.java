package app.cache;

/**
 * A cache of the gateway's answer, held by app.config.CacheConfig.
 */
public interface Cache {
}
