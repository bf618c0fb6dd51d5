package app.queue;

/**
 * A fusion-capable queue that also takes on the Subscription contract.
 */
public interface ConditionalFusionQueue<T> extends FusionQueue<T>, org.reactivestreams.Subscription {
}
