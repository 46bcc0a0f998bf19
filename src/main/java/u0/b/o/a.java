package u0.b.o;

import f.l.a.d.d.o.f_2;

import io.reactivex.exceptions.ProtocolViolationException;

import java.util.concurrent.atomic.AtomicReference;

import u0.b.j;

/**
 * An abstract {@link j} that holds a single upstream {@link u0.b.l.b} and can dispose it.
 *
 * @param <T> the value type to receive
 */
public abstract class a<T> implements j<T>, u0.b.l.b {

    /**
     * Holds the upstream. It is null until the first a(next) call, and after that holds that
     * upstream or the DISPOSED marker.
     */
    public final AtomicReference<u0.b.l.b> a_4 = new AtomicReference<>();

    /**
     * Stores the upstream; a second upstream is disposed and, unless this one was
     * already disposed, reported as a protocol violation.
     */
    @Override
    public final void a(u0.b.l.b next) {
        AtomicReference<u0.b.l.b> upstream = this.a_4;
        Class<?> type = getClass();
        u0.b.n.b.b.a(next, "next is null");
        // Only the first upstream is kept. Any later one is disposed at once.
        if (!upstream.compareAndSet(null, next)) {
            next.a();
            // If the holder already reads DISPOSED, the late upstream is dropped silently and no
            // violation is reported.
            if (upstream.get() != u0.b.n.a.b.DISPOSED) {
                String name = type.getName();
                f_2.a((Throwable) new ProtocolViolationException("It is not allowed to subscribe with a(n) "
                        + name + " multiple times. Please create a fresh instance of " + name
                        + " and subscribe that to the target source instead."));
            }
        }
    }

    @Override
    public final void a() {
        // Disposes whatever the holder currently contains.
        u0.b.n.a.b.a(a_4);
    }
}
