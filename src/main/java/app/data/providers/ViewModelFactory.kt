/*
 * Creates ViewModels from a map of injected Providers keyed by class, letting ViewModelProvider
 * build injected view models; lookup tries an exact key first, then a registered subclass.
 */
package app.data.providers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(private val creators: MutableMap<Class<out ViewModel>, Provider<ViewModel>>): ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // Fall back to the first creator registered for a subtype of the requested class
            for ((key, value) in creators) {
                // True when key equals or extends modelClass; with several matches, the map's
                // iteration order decides which wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) throw IllegalArgumentException("Unknown model class: $modelClass")
        return try {
            creator.get() as T
        } catch (e: Exception) {
            // Any failure inside a provider is rethrown wrapped in an unchecked RuntimeException.
            throw RuntimeException(e)
        }
    }

}
