package app.reactive.subscribers;

import java.util.concurrent.atomic.AtomicReference;

import app.flowable.ConditionalSubscriber;

import app.errors.ErrorReporter;
import app.exceptions.CompositeException;
import app.function2.Action;
import app.function2.ValueConsumer;
import app.functions.Functions;

import app.streams.Subscription;
import app.subscriptions.SubscriptionHelper;
import app.util.Throwables;

import app.disposables.ResponseData;

/**
 * The AtomicReference holds the upstream subscription. SubscriptionHelper.CANCELLED marks both
 * cancellation and termination.
 */
public final class LambdaSubscriber<T>
        extends AtomicReference<Subscription>
        implements ConditionalSubscriber<T>, Subscription, ResponseData {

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
        // Completion always runs the empty action, so a normal finish invokes no callback.
        this.onComplete = Functions.EMPTY_ACTION;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // The callback runs only for the subscription that setOnce accepted. If it throws, the
        // upstream is cancelled and the error goes through onError.
        if (SubscriptionHelper.setOnce(this, subscription)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable t) {
                Throwables.log(t);
                subscription.cancel();
                onError(t);
            }
        }
    }

    @Override
    public void onNext(T t) {
        // Items that arrive after cancel or termination are dropped.
        if (!isCancelled()) {
            try {
                onNext.accept(t);
            } catch (Throwable throwable) {
                // A throwing consumer cancels the upstream, and its exception then ends the stream
                // as an error.
                Throwables.log(throwable);
                get().cancel();
                onError(throwable);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Subscription subscription = get();
        if (subscription != SubscriptionHelper.CANCELLED) {
            // The state is marked terminated before the callback runs, so later or re-entrant
            // events are not delivered again.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onError.accept(throwable);
            } catch (Throwable throwable1) {
                Throwables.log(throwable1);
                // Both the original error and the callback's own failure are reported together.
                CompositeException compositeException = new CompositeException(throwable, throwable1);
                ErrorReporter.report(compositeException);
            }
        } else {
            // An error after termination has no receiver left, so it only goes to ErrorReporter.
            ErrorReporter.report(throwable);
        }
    }

    @Override
    public void onComplete() {
        Subscription subscription = get();
        if (subscription != SubscriptionHelper.CANCELLED) {
            // Marked terminated first, so completion runs at most once and a later error is only
            // reported.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onComplete.run();
            } catch (Throwable throwable) {
                Throwables.log(throwable);
                ErrorReporter.report(throwable);
            }
        }
    }

    @Override
    public void request(long n) {
        get().request(n);
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void dispose() {
        // Dispose and cancel do the same thing.
        SubscriptionHelper.cancel(this);
    }

    public boolean isCancelled() {
        return get() == SubscriptionHelper.CANCELLED;
    }
}
