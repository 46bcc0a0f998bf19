package app.data.providers

import com.belritec.parent.config.App
import f.l.a.d.d.o.f_2
import t0.b.b

class ApiKeyProvider: b<String> {

    override fun get(): String {
        val apiKey: String = App.getApiKey()
        f_2.b(apiKey, "Cannot return null from a non-@Nullable @Provides method")
        return apiKey
    }

    /**
     * Holder keeps one shared instance, but get() still reads App.getApiKey() every time.
     */
    object Holder {
        @JvmField
        val instance = ApiKeyProvider()
    }

}
