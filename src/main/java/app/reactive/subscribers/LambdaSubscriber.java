/*
 * Adapts consumer callbacks to a Flowable subscription and can also be disposed from outside. The
 * inherited AtomicReference holds the upstream Subscription, and the SubscriptionHelper.CANCELLED
 * sentinel marks it as terminated or disposed. Every callback checks that sentinel before calling
 * a consumer. A consumer that throws cancels upstream and turns the failure into a single error
 * delivery.
 */
package app.reactive.subscribers;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import app.function2.ValueConsumer;
import io.reactivex.internal.functions.Functions;

import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.exceptions.Exceptions;

import io.reactivex.disposables.Disposable;

/**
 * isDisposed is true once the reference holds CANCELLED, whether that came from dispose, cancel or
 * a terminal event.
 */
public final class LambdaSubscriber<T>
        extends AtomicReference<Subscription>
        implements FlowableSubscriber<T>, Subscription, Disposable {

    public final ValueConsumer<? super T> onNext;

    public final ValueConsumer<? super Throwable> onError;

    public final Action onComplete;

    public final ValueConsumer<? super Subscription> onSubscribe;

    public LambdaSubscriber(
            ValueConsumer<? super T> onNext,
            ValueConsumer<? super Throwable> onError,
            ValueConsumer<? super Subscription> onSubscribe) {

        super();

        this.onNext = onNext;
        this.onError = onError;
        // Completion always runs the empty action, so onComplete only marks the subscriber as
        // terminated.
        this.onComplete = Functions.EMPTY_ACTION;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // setOnce keeps only the first Subscription; a later one is cancelled. The consumer
        // receives this object, so its requests go through request below.
        if (SubscriptionHelper.setOnce(this, subscription)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable t) {
                // Fatal errors are rethrown here; all others are routed to onError.
                Exceptions.throwIfFatal(t);
                // Upstream is cancelled first so no more items arrive. The reference still holds
                // the live subscription, so onError delivers the error.
                subscription.cancel();
                onError(t);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.accept(t);
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                get().cancel();
                // onError then sets the reference to CANCELLED, so any onNext that still arrives
                // is dropped by the isDisposed check.
                onError(throwable);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Subscription subscription = get();
        if (subscription != SubscriptionHelper.CANCELLED) {
            // The reference is marked CANCELLED before the consumer runs, so a re-entrant or later
            // terminal event goes to the else branch.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onError.accept(throwable);
            } catch (Throwable throwable1) {
                Exceptions.throwIfFatal(throwable1);
                // If the error consumer itself throws, both the original error and the new one are
                // reported together.
                CompositeException compositeException = new CompositeException(throwable, throwable1);
                RxJavaPlugins.onError(compositeException);
            }
        } else {
            // An error after termination has no receiver left, so it only goes to RxJavaPlugins.onError.
            RxJavaPlugins.onError(throwable);
        }
    }

    @Override
    public void onComplete() {
        Subscription subscription = get();
        if (subscription != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onComplete.run();
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                RxJavaPlugins.onError(throwable);
            }
        }
    }

    @Override
    public void request(long n) {
        get().request(n);
    }

    @Override
    public void cancel() {
        // cancel and dispose both swap in CANCELLED and cancel the held upstream, so either one
        // also stops any further callbacks.
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void dispose() {
        SubscriptionHelper.cancel(this);
    }

    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }
}
