package observers;

import bh.t0_2;

import java.util.concurrent.atomic.AtomicReference;

import jf.r_2;

/**
 * Base maybe observer holding its upstream in an AtomicReference so dispose can run from any
 * thread.
 */
public abstract class AbstractMaybeObserver<T> implements r_2<T>, lf.c_2 {
    public final AtomicReference<lf.c_2> upstream = new AtomicReference<>();

    public AbstractMaybeObserver() {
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
