/*
 * Two choices for how items are laid out: list or grid.
 */
package app.loyalty.store;

public enum LayoutMode {
    LIST,
    GRID
}
