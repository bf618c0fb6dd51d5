/*
 * Works as a middle stage that itself receives T as a FilterPredicate and forwards to a
 * FilterPredicate of R. onSubscribe stores the upstream Subscription, also keeps it as queue when
 * it is a ConditionalFusionQueue, and then passes this object downstream. Calls to request and
 * cancel go to upstream, and calls to clear and isEmpty go to queue. The done flag makes the first
 * onError or onComplete the only terminal event the downstream sees.
 */
package app.reactive.subscribers;

import io.reactivex.plugins.RxJavaPlugins;
import app.queue.ConditionalFusionQueue;
import app.queue.FilterPredicate;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class FuseableSubscriber<T, R> implements FilterPredicate<T>, ConditionalFusionQueue<R> {

    public final FilterPredicate<? super R> downstream;

    public ConditionalFusionQueue<T> queue;

    public Subscription upstream;

    public boolean done;

    public int sourceMode;

    public FuseableSubscriber(FilterPredicate<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription upstream) {
        // When a Subscription is already held, validate cancels the new one and returns false, so
        // the first one is kept.
        if (SubscriptionHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            if (upstream instanceof ConditionalFusionQueue) {
                this.queue = (ConditionalFusionQueue<T>) upstream;
            }

            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // After a terminal event, a further error goes to RxJavaPlugins.onError, not to the downstream.
        // A further complete is dropped.
        if (done) {
            RxJavaPlugins.onError(throwable);
            return;
        }

        done = true;
        downstream.onError(throwable);
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }

        done = true;
        downstream.onComplete();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }

    @Override
    public final void request(long n) {
        upstream.request(n);
    }

    @Override
    public final void clear() {
        // queue stays null unless the upstream Subscription implemented ConditionalFusionQueue, so
        // clear and isEmpty require such an upstream.
        queue.clear();
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }
}
