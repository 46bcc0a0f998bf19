package unnamed

import java.lang.reflect.Constructor
import kotlin.jvm.internal.Lambda

// Creates a new Throwable through the captured constructor around the given cause;
// kind selects the constructor's parameters. Returns null when that fails:
//   0 -> (message, cause), 1 -> (cause), 2 -> (message) + initCause, 3 -> () + initCause
class ExceptionWrapper(val kind: Int, val owner: Any) : Lambda<Throwable?>(1), Function1<Throwable, Throwable?> {
    /**
     * The cast of owner to Constructor is outside the try, so a wrong owner throws instead of
     * returning null. A kind outside 0..3 throws NullPointerException.
     */
    override fun invoke(cause: Throwable): Throwable? {
        val ctor = owner as Constructor<*>
        return when (kind) {
            0 -> try {
                // Any failure of newInstance, such as a parameter mismatch, returns null. An
                // instance that is not a Throwable also returns null.
                ctor.newInstance(cause.message, cause) as? Throwable
            } catch (t: Throwable) {
                null
            }
            1 -> try {
                ctor.newInstance(cause) as? Throwable
            } catch (t: Throwable) {
                null
            }
            // initCause throws if the new instance already has a cause. That also returns null.
            2 -> try {
                (ctor.newInstance(cause.message) as? Throwable)?.apply { initCause(cause) }
            } catch (t: Throwable) {
                null
            }
            3 -> try {
                (ctor.newInstance() as? Throwable)?.apply { initCause(cause) }
            } catch (t: Throwable) {
                null
            }
            else -> throw NullPointerException()
        }
    }
}
