package app.callback;

/** Handler of a news list's "view all" card. */
public interface ViewAllCallback {
}
