/*
 * Dagger factories for the HTTP layer: one returns a Gson converter factory and one returns an
 * OkHttp client builder from ApiServices, each with a shared instance.
 */
package app.di.modules

import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

class ConverterProvider : Factory<Converter.Factory> {
    override fun get(): Converter.Factory = GsonConverterFactory.create()

    object InstanceHolder {
        // @JvmField exposes INSTANCE to Java callers as a static field with no getter.
        @JvmField
        val INSTANCE = ConverterProvider()
    }
}

class HttpBuilderProvider : Factory<OkHttpClient.Builder> {
    override fun get(): OkHttpClient.Builder = ApiServices.clientBuilder()

    object InstanceHolder {
        @JvmField
        val INSTANCE = HttpBuilderProvider()
    }
}
