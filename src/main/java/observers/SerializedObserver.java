/*
 * Wraps a downstream so that calls from several threads reach it one at a time. The first caller
 * sets emitting and delivers directly. Calls arriving meanwhile are queued under the lock and are
 * replayed by that caller's emitLoop. terminated blocks further delivery once an error or
 * completion has been accepted. b installs the upstream, c carries values, onError and a end the
 * stream, and dispose forwards to the upstream.
 */
package observers;

import jf.n_2;

public final class SerializedObserver<T> implements n_2<T>, lf.c_2 {
    public final n_2<? super T> downstream;
    public lf.c_2 upstream;
    public boolean emitting;
    public bg.a_2<Object> queue;
    public volatile boolean terminated;

    public SerializedObserver(n_2<? super T> actual) {
        this.downstream = actual;
    }

    @Override
    public void b(lf.c_2 s) {
        // The upstream is kept only if of.b_2.validate accepts it. Only then is this wrapper
        // passed to downstream.b, so the downstream disposes through it.
        if (of.b_2.validate(this.upstream, s)) {
            this.upstream = s;
            this.downstream.b(this);
        }

    }

    @Override
    public void c(T t) {
        if (!this.terminated) {
            // A null value disposes the upstream and becomes an error, so the stream ends instead
            // of passing null on.
            if (t == null) {
                this.upstream.dispose();
                this.onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            } else {
                synchronized(this) {
                    // Checked again under the lock because another thread may have ended the
                    // stream after the unlocked check.
                    if (this.terminated) {
                        return;
                    }

                    // While another call is delivering, the value goes into a lazily created
                    // queue, and the delivering thread replays it later from emitLoop.
                    if (this.emitting) {
                        bg.a_2<Object> q = this.queue;
                        if (q == null) {
                            q = new bg.a_2<>();
                            this.queue = q;
                        }

                        q.a(bg.d_2.next(t));
                        return;
                    }

                    this.emitting = true;
                }

                // Delivered outside the lock, so concurrent callers only enqueue instead of
                // waiting on the downstream. emitLoop then drains whatever was queued meanwhile.
                this.downstream.c(t);
                this.emitLoop();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // Once terminated, the error cannot go downstream, so it is passed to dg.a_2.b instead.
        if (this.terminated) {
            dg.a_2.b(t);
        } else {
            boolean reportError;
            synchronized(this) {
                if (this.terminated) {
                    reportError = true;
                } else {
                    reportError = false;
                    // While another thread is emitting, terminated is set at once so later values
                    // are dropped, and the error is left in the queue for that thread.
                    if (this.emitting) {
                        this.terminated = true;
                        bg.a_2<Object> q = this.queue;
                        if (q == null) {
                            q = new bg.a_2<>();
                            this.queue = q;
                        }

                        // the error overwrites the first queued slot
                        q.a[0] = bg.d_2.error(t);
                        return;
                    }

                    this.terminated = true;
                    this.emitting = true;
                }
            }

            // The choice is made under the lock but carried out outside it, so no callback runs
            // while this object's monitor is held.
            if (reportError) {
                dg.a_2.b(t);
            } else {
                this.downstream.onError(t);
            }

        }
    }

    @Override
    public void a() {
        if (!this.terminated) {
            synchronized(this) {
                if (this.terminated) {
                    return;
                }

                // Completion that arrives during an emission is queued like a value and replayed
                // in order.
                if (this.emitting) {
                    bg.a_2<Object> q = this.queue;
                    if (q == null) {
                        q = new bg.a_2<>();
                        this.queue = q;
                    }

                    q.a(bg.d_2.complete());
                    return;
                }

                this.terminated = true;
                this.emitting = true;
            }

            this.downstream.a();
        }
    }

    /**
     * Repeatedly takes the whole queue under the lock and replays it outside. emitting is cleared
     * only when the queue is found empty, so items added during a replay are handled on the next
     * pass.
     */
    void emitLoop() {
        while(true) {
            bg.a_2<Object> q;
            synchronized(this) {
                q = this.queue;
                if (q == null) {
                    this.emitting = false;
                    return;
                }

                this.queue = null;
            }

            // each chunk holds four items and links the next chunk in its last slot
            Object[] chunk = q.a;
            while (chunk != null) {
                for (int i = 0; i < 4; i++) {
                    Object item = chunk[i];
                    // An empty slot marks the end of the filled items, and the loop moves to the
                    // next chunk.
                    if (item == null) {
                        break;
                    }
                    // When bg.d_2.acceptFull returns true, the method returns without clearing
                    // emitting, so later calls only queue.
                    if (bg.d_2.acceptFull(item, this.downstream)) {
                        return;
                    }
                }
                chunk = (Object[]) chunk[4];
            }
        }
    }

    @Override
    public void dispose() {
        // upstream is set only in b, so calling this before b would dereference null.
        this.upstream.dispose();
    }
}
