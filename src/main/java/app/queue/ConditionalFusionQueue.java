package app.queue;

/**
 * A fusion-capable queue that also takes on the fi.c_2 contract.
 */
public interface ConditionalFusionQueue<T> extends FusionQueue<T>, org.reactivestreams.Subscription {
}
