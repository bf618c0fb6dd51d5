package storecallbacks;

/**
 * A screen that follows the device location.
 */
public interface LocationCallbacks {
}
