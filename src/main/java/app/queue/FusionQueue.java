/*
 * Simple queue plus requestFusion, which takes a requested mode and returns an int.
 */
package app.queue;

public interface FusionQueue<T> extends SimpleQueue<T> {
    int requestFusion(int mode);
}
