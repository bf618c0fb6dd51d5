/*
 * Two choices of direction: vertical or horizontal.
 */
package app.loyalty.store;

public enum Orientation {
    VERTICAL,
    HORIZONTAL
}
