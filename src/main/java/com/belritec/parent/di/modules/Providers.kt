/*
 * Dagger Factory classes for Retrofit parts: an RxJava2 call adapter factory, Gson converter
 * factories and the OkHttp client builder from ApiServices. Each get() creates a new object, while
 * InstanceHolder keeps one shared factory INSTANCE for callers. ConverterFactoryProvider and
 * ConverterProvider produce the same Gson converter factory type.
 */
package com.belritec.parent.di.modules

import com.belritec.parent.network.ApiServices
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import dagger.internal.Factory
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

class CallAdapterProvider : Factory<CallAdapter.Factory> {
    /**
     * ApiServices.create appends its own RxJava2CallAdapterFactory after any passed in, so Rx
     * return types work even when this provider is not among the parts.
     */
    override fun get(): CallAdapter.Factory = RxJava2CallAdapterFactory.create()

    object InstanceHolder {
        @JvmField
        val INSTANCE = CallAdapterProvider()
    }
}

class ConverterFactoryProvider : Factory<Converter.Factory> {
    override fun get(): Converter.Factory = GsonConverterFactory.create()

    object InstanceHolder {
        @JvmField
        val INSTANCE = ConverterFactoryProvider()
    }
}

class ConverterProvider : Factory<Converter.Factory> {
    override fun get(): Converter.Factory = GsonConverterFactory.create()

    object InstanceHolder {
        @JvmField
        val INSTANCE = ConverterProvider()
    }
}

class HttpClientProvider : Factory<OkHttpClient.Builder> {
    /**
     * Same builder source as HttpClientFactory in the factories package: 30-second read, write and
     * connect timeouts.
     */
    override fun get(): OkHttpClient.Builder = ApiServices.clientBuilder()

    object InstanceHolder {
        @JvmField
        val INSTANCE = HttpClientProvider()
    }
}
