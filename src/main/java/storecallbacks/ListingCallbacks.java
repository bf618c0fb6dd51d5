package storecallbacks;

/**
 * A store listing that hands its filtered stores on to its host.
 */
public interface ListingCallbacks {
}
