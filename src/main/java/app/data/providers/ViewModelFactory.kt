package app.data.providers

import q0.p.a0
import q0.p.d0
import v0.a.a

/**
 * Tries an exact class match first, then any registered subtype of the requested class.
 */
class ViewModelFactory(private val creators: MutableMap<Class<out a0>, a<a0>>): d0 {

    override fun <T: a0> a(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // Fall back to the first creator registered for a subtype of the requested class
            for ((key, value) in creators) {
                // Map iteration order decides which subtype creator wins when several match.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // Neither an exact match nor a subtype match was found.
        if (creator == null) throw IllegalArgumentException("Unknown model class: $modelClass")
        return try {
            creator.get() as T
        } catch (e: Exception) {
            // Any failure inside the creator is rethrown wrapped in RuntimeException.
            throw RuntimeException(e)
        }
    }

}
