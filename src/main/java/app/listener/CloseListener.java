/*
 * Declares one callback with no arguments and no return value.
 */
package app.listener;

public interface CloseListener {

    void onClose();
}
