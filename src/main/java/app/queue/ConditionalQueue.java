package app.queue;

/**
 * A fusion-capable queue that also takes on the Disposable contract.
 */
public interface ConditionalQueue<T> extends FusionQueue<T>, io.reactivex.disposables.Disposable {
}
