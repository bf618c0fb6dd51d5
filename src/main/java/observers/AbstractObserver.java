/*
 * Base for MaybeObserver subclasses that keeps the upstream Disposable in an atomic reference, so
 * the observer can cancel its subscription. onSubscribe stores it once, and dispose cancels it.
 */
package observers;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.MaybeObserver;

public abstract class AbstractObserver<T> implements MaybeObserver<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public AbstractObserver() {
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce accepts one Disposable; a second is disposed and reported as a protocol
        // violation for this class.
        EndConsumerHelper.setOnce(this.upstream, d, this.getClass());
    }

    @Override
    public final void dispose() {
        // Works before subscription too: the disposed marker causes the later upstream to be
        // disposed on arrival.
        DisposableHelper.dispose(this.upstream);
    }
}
