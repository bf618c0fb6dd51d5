/*
 * Base for an operator between an upstream and a downstream Subscriber of R. onSubscribe hands
 * this object downstream as its Subscription, and request and cancel pass straight upstream. The
 * done flag lets only the first terminal event through. When the upstream Subscription is also a
 * ConditionalFusionQueue it is kept in queue, and clear and isEmpty delegate to it; subclasses
 * supply onNext and the remaining methods.
 */
package app.reactive.subscribers;

import io.reactivex.FlowableSubscriber;

import io.reactivex.plugins.RxJavaPlugins;
import app.queue.ConditionalFusionQueue;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class FuseableConditionalSubscriber<T, R> implements FlowableSubscriber<T>, ConditionalFusionQueue<R> {

    public final Subscriber<? super R> downstream;

    public ConditionalFusionQueue<T> queue;

    public Subscription upstream;

    public boolean done;

    public int sourceMode;

    public FuseableConditionalSubscriber(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription upstream) {
        // validate refuses a second Subscription while one is already held and cancels the new
        // one, so upstream and queue are set only once.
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
        // This needs queue, which is set only when the upstream Subscription was a
        // ConditionalFusionQueue.
        queue.clear();
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }
}
