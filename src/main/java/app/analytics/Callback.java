/*
 * Declares a single no-argument, no-result action run through execute.
 */
package app.analytics;

public interface Callback {
	void execute();
}
