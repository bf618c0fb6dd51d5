/*
 * Base for SingleObserver subclasses that holds the upstream Disposable atomically, so the
 * observer can cancel its subscription. onSubscribe sets it once, and dispose cancels it.
 */
package observers;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;

public abstract class AbstractMaybeObserver<T> implements SingleObserver<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public AbstractMaybeObserver() {
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Only the first Disposable is stored; any later one is disposed and reported against this
        // class.
        EndConsumerHelper.setOnce(this.upstream, d, this.getClass());
    }

    @Override
    public final void dispose() {
        // If called before onSubscribe, the stored disposed marker makes the arriving upstream get
        // disposed immediately.
        DisposableHelper.dispose(this.upstream);
    }
}
