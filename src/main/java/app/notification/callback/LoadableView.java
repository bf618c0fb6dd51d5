package app.notification.callback;

/** A screen that loads its content through a presenter. */
public interface LoadableView {
}
