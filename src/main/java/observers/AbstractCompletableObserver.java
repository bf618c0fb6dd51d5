package observers;

import bh.t0_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Base completable observer holding its upstream in an AtomicReference so dispose can run from any
 * thread.
 */
public abstract class AbstractCompletableObserver implements jf.c_2, lf.c_2 {
    public final AtomicReference<lf.c_2> upstream = new AtomicReference<>();

    public AbstractCompletableObserver() {
    }

    @Override
    public final void b(lf.c_2 d) {
        t0_2.L(this.upstream, d, this.getClass());
    }

    @Override
    public final void dispose() {
        of.b_2.dispose(this.upstream);
    }
}
