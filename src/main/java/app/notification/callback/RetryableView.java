package app.notification.callback;

/** A screen that offers a retry after a failed load. */
public interface RetryableView {
}
