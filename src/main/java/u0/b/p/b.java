/*
 * Builds four u0.b.h instances once, in the static initializer. Each comes from a Callable whose
 * call() reads a static field of a small holder class. Each Callable is null-checked and then
 * handed to f.l.a.d.d.o.f_2.a, alone or together with a hook read from a static field of f_2 when
 * that hook is non-null. Only the result for the c Callable is kept, in a_4. a() returns a_4,
 * passed through the hook f_2.l when one is set.
 */
package u0.b.p;

import java.util.concurrent.Callable;

import u0.b.n.f.l;
import u0.b.n.f.m;

/**
 * A static schedulers factory class.
 */
public final class b {

    /**
     * Assigned once in the static initializer from the c Callable, whose value is d.a; a() reads
     * it on every call.
     */
    public static final u0.b.h a_4;


    public static u0.b.h a() {
        u0.b.h defaultScheduler = a_4;

        // The hook is read on each call, so a hook set after class load still applies; when it is
        // null the stored value is returned unchanged.
        u0.b.m.c getHandler = f.l.a.d.d.o.f_2.l;
        if (getHandler != null) {
            return (u0.b.h) f.l.a.d.d.o.f_2.b(getHandler, defaultScheduler);
        }
        return defaultScheduler;

    }

    static {

        h hCallable = new h();
        u0.b.n.b.b.a(hCallable, "Scheduler Callable can't be null");
        u0.b.m.c handler = f.l.a.d.d.o.f_2.i_3;

        if (handler == null) {
            // The return value is not kept here, so only the call's side effects on f_2, if any,
            // remain.
            f.l.a.d.d.o.f_2.a(hCallable);
        } else {
            f.l.a.d.d.o.f_2.a(handler, hCallable);
        }

        b_2 bCallable = new b_2();
        u0.b.n.b.b.a(bCallable, "Scheduler Callable can't be null");
        handler = f.l.a.d.d.o.f_2.h;

        if (handler == null) {
            f.l.a.d.d.o.f_2.a(bCallable);
        } else {
            f.l.a.d.d.o.f_2.a(handler, bCallable);
        }

        c cCallable = new c();
        u0.b.n.b.b.a(cCallable, "Scheduler Callable can't be null");
        handler = f.l.a.d.d.o.f_2.j_2;
        // a_4 is static final, so this single assignment inside the static block is required by
        // the language; it is the only result kept.
        a_4 = handler == null ? f.l.a.d.d.o.f_2.a(cCallable) : f.l.a.d.d.o.f_2.a(handler, cCallable);
        m instance = m.a;

        f_2 fCallable = new f_2();
        u0.b.n.b.b.a(fCallable, "Scheduler Callable can't be null");
        handler = f.l.a.d.d.o.f_2.k;

        if (handler == null) {
            f.l.a.d.d.o.f_2.a(fCallable);
        } else {
            f.l.a.d.d.o.f_2.a(handler, fCallable);
        }
    }

    public static final class b_2 implements Callable {
        @Override
        public Object call() {
            return a.a;
        }
    }

    public static final class h implements Callable {
        @Override
        public Object call() {
            return g.a;
        }
    }

    public static final class f_2 implements Callable {
        @Override
        public Object call() {
            return e.a;
        }
    }

    public static final class c implements Callable {
        @Override
        public Object call() {
            return d.a;
        }
    }

    /**
     * Each holder class is initialized on first access to its field, so each u0.b.h is created
     * only when its Callable's call() reads it.
     */
    public static final class e {
        public static final u0.b.h a = new u0.b.n.f.d();
    }

    public static final class d {
        public static final u0.b.h a = new u0.b.n.f.c();
    }

    public static final class a {
        public static final u0.b.h a = new u0.b.n.f.b();
    }

    public static final class g {
        public static final u0.b.h a = new l();
    }
}
