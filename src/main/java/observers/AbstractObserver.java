package observers;

import bh.t0_2;

import java.util.concurrent.atomic.AtomicReference;

import jf.j_2;

/**
 * Base observer keeping its upstream atomically, so dispose is usable from any thread.
 */
public abstract class AbstractObserver<T> implements j_2<T>, lf.c_2 {
    public final AtomicReference<lf.c_2> upstream = new AtomicReference<>();

    public AbstractObserver() {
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
