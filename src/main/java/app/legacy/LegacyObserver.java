package app.legacy;

/**
 * Receives Analytics.flushDeferred calls.
 */
public interface LegacyObserver {
    /**
     * Carries no data, so implementations fetch whatever state they need.
     */
    void onLegacyEvent();
}
