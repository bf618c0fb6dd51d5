package app.queue;

/**
 * A fusion-capable queue that also takes on the lf.c_2 contract.
 */
public interface ConditionalQueue<T> extends FusionQueue<T>, io.reactivex.disposables.Disposable {
}
