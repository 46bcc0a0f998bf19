/*
 * Supplies a new Gson for dependency injection each time, through one shared provider instance.
 */
package app.util

import com.google.gson.Gson
import dagger.internal.Factory

class JsonParserProvider : Factory<Gson> {
    override fun get(): Gson = Gson()

    object InstanceHolder {
        @JvmField
        val INSTANCE = JsonParserProvider()
    }
}
