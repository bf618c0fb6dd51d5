package app.state;

/**
 * The point history screen's state holder; the screen creates it and keeps nothing in it.
 */
public final class PointHistoryState {
}
