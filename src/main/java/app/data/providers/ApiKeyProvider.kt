/*
 * Dagger Factory that reads the API key from App on every get call.
 */
package app.data.providers

import com.belritec.parent.config.App
import dagger.internal.Factory
import dagger.internal.Preconditions

class ApiKeyProvider: Factory<String> {

    override fun get(): String {
        val apiKey: String = App.getApiKey()
        Preconditions.checkNotNull(apiKey, "Cannot return null from a non-@Nullable @Provides method")
        return apiKey
    }

    object Holder {
        /**
         * A static Java field holds this one instance, so callers reuse it instead of building new
         * factories.
         */
        @JvmField
        val instance = ApiKeyProvider()
    }

}
