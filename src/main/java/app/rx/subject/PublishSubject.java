/*
 * Multicasts each value to every observer subscribed at that moment; values sent before an
 * observer subscribes are not replayed. The subscriber set is an immutable array swapped by
 * compare-and-set: subscribe and dispose publish a new copy, and emissions iterate over a
 * snapshot. The shared TERMINATED array marks the end. onError and onComplete swap it in, after
 * which new subscribers are sent the stored error or a completion at once. Each
 * PublishSubscriber's own boolean flag records disposal, and emission skips flagged entries.
 */
package app.rx.subject;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.Subject;

public final class PublishSubject<T> extends Subject<T> {
    /**
     * Distinct from TERMINATED by identity though both are empty; the code compares with ==, so
     * the two must stay separate instances.
     */
    public static final PublishSubscriber[] EMPTY = new PublishSubscriber[0];
    public static final PublishSubscriber[] TERMINATED = new PublishSubscriber[0];
    /**
     * Set before TERMINATED is swapped in by onError, so a late subscriber that sees TERMINATED
     * reads it to choose between onError and onComplete.
     */
    public Throwable error;
    public final AtomicReference<PublishSubscriber<T>[]> subscribers = new AtomicReference(EMPTY);

    /**
     * The inherited boolean is the disposed flag; once true, the observer gets no further signals
     * from this subject.
     */
    public static final class PublishSubscriber<T> extends AtomicBoolean implements Disposable {
        public final Observer<? super T> actual;
        public final PublishSubject<T> parent;

        public PublishSubscriber(Observer<? super T> actual, PublishSubject<T> parent) {
            this.actual = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // compareAndSet makes removal run once even if dispose is called repeatedly or
            // concurrently.
            if (compareAndSet(false, true)) {
                this.parent.remove(this);
            }
        }
    }

    @Override
    public void onComplete() {
        PublishSubscriber[] publishSubscriberArr = this.subscribers.get();
        PublishSubscriber[] publishSubscriberArr2 = TERMINATED;
        if (publishSubscriberArr != publishSubscriberArr2) {
            // getAndSet swaps TERMINATED in atomically, so a second concurrent caller receives
            // TERMINATED itself, which is empty, and notifies nobody.
            for (PublishSubscriber publishSubscriber : this.subscribers.getAndSet(publishSubscriberArr2)) {
                if (!publishSubscriber.get()) {
                    publishSubscriber.actual.onComplete();
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // After termination the upstream is disposed, since nothing more will be forwarded.
        if (this.subscribers.get() == TERMINATED) {
            disposable.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        Objects.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Iterates the array held at this moment; observers added during the loop first see the
        // next value.
        for (PublishSubscriber publishSubscriber : this.subscribers.get()) {
            if (!publishSubscriber.get()) {
                publishSubscriber.actual.onNext(t);
            }
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        PublishSubscriber<T> publishSubscriber = new PublishSubscriber<>(observer, this);
        // onSubscribe runs before the observer is added, so it can dispose during that call; the
        // check after the loop handles that case.
        observer.onSubscribe(publishSubscriber);
        boolean z;
        while (true) {
            PublishSubscriber<T>[] publishSubscriberArr = this.subscribers.get();
            if (publishSubscriberArr == TERMINATED) {
                z = false;
                break;
            }
            int length = publishSubscriberArr.length;
            // Copy-on-write: with two subscribers a three-slot array is built and published only
            // if the array is still the one read; otherwise the loop retries on the fresh array.
            PublishSubscriber<T>[] publishSubscriberArr2 = new PublishSubscriber[(length + 1)];
            System.arraycopy(publishSubscriberArr, 0, publishSubscriberArr2, 0, length);
            publishSubscriberArr2[length] = publishSubscriber;
            if (this.subscribers.compareAndSet(publishSubscriberArr, publishSubscriberArr2)) {
                z = true;
                break;
            }
        }
        if (z) {
            // Disposed between onSubscribe and the add, so it is taken out again.
            if (publishSubscriber.get()) {
                remove(publishSubscriber);
                return;
            }
            return;
        }
        // Reached only when already terminated: a stored error is delivered, otherwise completion.
        Throwable th = this.error;
        if (th != null) {
            observer.onError(th);
        } else {
            observer.onComplete();
        }
    }

    // Removes the subscriber using a copy-on-write compare-and-set loop.
    public void remove(PublishSubscriber<T> publishSubscriber) {
        PublishSubscriber<T>[] publishSubscriberArr;
        PublishSubscriber[] publishSubscriberArr2;
        while (true) {
            publishSubscriberArr = this.subscribers.get();
            PublishSubscriber[] publishSubscriberArr3 = TERMINATED;
            // Nothing to remove from the terminated or empty arrays.
            if (publishSubscriberArr != publishSubscriberArr3 && publishSubscriberArr != EMPTY) {
                int length = publishSubscriberArr.length;
                int i = -1;
                int i2 = 0;
                while (true) {
                    if (i2 < length) {
                        if (publishSubscriberArr[i2] == publishSubscriber) {
                            i = i2;
                            break;
                        }
                        i2++;
                    } else {
                        break;
                    }
                }
                if (i >= 0) {
                    // Removing the last subscriber reuses EMPTY instead of allocating a new empty
                    // array.
                    if (length == 1) {
                        publishSubscriberArr2 = EMPTY;
                    } else {
                        PublishSubscriber[] publishSubscriberArr4 = new PublishSubscriber[(length - 1)];
                        // Two copies skip index i: with length 4 and i = 1, slot 0 is copied, then
                        // slots 2 and 3 go to positions 1 and 2.
                        System.arraycopy(publishSubscriberArr, 0, publishSubscriberArr4, 0, i);
                        System.arraycopy(publishSubscriberArr, i + 1, publishSubscriberArr4, i, (length - i) - 1);
                        publishSubscriberArr2 = publishSubscriberArr4;
                    }
                    // A failed compare-and-set means another thread changed the array, so the loop
                    // rereads it and searches again.
                    if (this.subscribers.compareAndSet(publishSubscriberArr, publishSubscriberArr2)) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onError(Throwable th) {
        Objects.requireNonNull(th, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // An error after termination goes to RxJavaPlugins.onError rather than to observers.
        if (this.subscribers.get() == TERMINATED) {
            RxJavaPlugins.onError(th);
            return;
        }
        this.error = th;
        for (PublishSubscriber publishSubscriber : this.subscribers.getAndSet(TERMINATED)) {
            // Disposed observers do not get the error; it is routed to RxJavaPlugins.onError
            // instead.
            if (publishSubscriber.get()) {
                RxJavaPlugins.onError(th);
            } else {
                publishSubscriber.actual.onError(th);
            }
        }
    }
}
