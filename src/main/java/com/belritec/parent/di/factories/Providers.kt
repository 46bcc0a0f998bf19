/*
 * Dagger Factory classes handing out a Gson converter factory, the OkHttp client builder from
 * ApiServices and rate limiting interceptors. Each class keeps one shared INSTANCE in its
 * InstanceHolder, while each get() builds a new object on every call. InterceptorFactory and
 * InterceptorProvider return the same kind of interceptor.
 */
package com.belritec.parent.di.factories

import app.api.RateLimitInterceptor
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

class ConverterProvider : Factory<Converter.Factory> {
    override fun get(): Converter.Factory = GsonConverterFactory.create()

    object InstanceHolder {
        // @JvmField exposes INSTANCE as a plain static field for Java callers, with no getter.
        @JvmField
        val INSTANCE = ConverterProvider()
    }
}

class HttpClientFactory : Factory<OkHttpClient.Builder> {
    /**
     * A new builder with 30-second timeouts on each call, so changes made to one builder don't
     * reach another.
     */
    override fun get(): OkHttpClient.Builder = ApiServices.clientBuilder()

    object InstanceHolder {
        @JvmField
        val INSTANCE = HttpClientFactory()
    }
}

/** The rate limit interceptor every API client sends its requests through. */
class InterceptorFactory : Factory<Interceptor> {
    override fun get(): Interceptor = RateLimitInterceptor()

    object InstanceHolder {
        @JvmField
        val INSTANCE = InterceptorFactory()
    }
}

class InterceptorProvider : Factory<Interceptor> {
    override fun get(): Interceptor = RateLimitInterceptor()

    object InstanceHolder {
        @JvmField
        val INSTANCE = InterceptorProvider()
    }
}
