/*
 * Two display choices: a dropdown list or buttons.
 */
package app.loyalty.data;

public enum DisplayMode {
    DROPDOWN_LIST,
    BUTTON
}
