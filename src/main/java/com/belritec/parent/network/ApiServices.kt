/*
 * Assembles Retrofit clients for ParentApi from parts recognised by their runtime type, and reads
 * the api key and signed-in user id from App and the session. create keeps the last client builder
 * given, collects interceptors, adds converter factories in the order given and finishes with an
 * RxJava2 call adapter.
 */
package com.belritec.parent.network

import app.api.ParentApi
import app.data.prefs.SessionUtils
import com.belritec.parent.config.App
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the ParentApi from the parts the screens' providers hand over (client builder, Gson,
 * converter and call adapter factories, interceptors) and gives the api key and user id the
 * remote sources send as headers.
 */
object ApiServices {

    /**
     * Each call makes a new builder, so interceptors added for one client don't leak into another.
     */
    @JvmStatic
    fun clientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .connectTimeout(30L, TimeUnit.SECONDS)

    @JvmStatic
    fun create(baseUrl: String, vararg parts: Any?): ParentApi {
        // Only the last OkHttpClient.Builder in parts is kept, since each later one overwrites
        // this.
        var client: OkHttpClient.Builder? = null
        val retrofit = Retrofit.Builder().baseUrl(baseUrl)
        val interceptors = ArrayList<Interceptor>()
        for (part in parts) {
            // Parts matching none of these types, nulls included, are ignored. A Gson instance is
            // wrapped in its own converter; Retrofit tries converter factories in the order added,
            // so the first one that handles a type wins.
            when (part) {
                is OkHttpClient.Builder -> client = part
                is Interceptor -> interceptors.add(part)
                is Gson -> retrofit.addConverterFactory(GsonConverterFactory.create(part))
                is Converter.Factory -> retrofit.addConverterFactory(part)
                is CallAdapter.Factory -> retrofit.addCallAdapterFactory(part)
            }
        }
        val builder = client ?: clientBuilder()
        // Interceptors are added only after the loop so they go onto whichever builder is finally
        // used, even if that builder came after them in parts.
        interceptors.forEach { builder.addInterceptor(it) }
        // The built-in RxJava2 adapter is added after any passed in, so a passed call adapter
        // factory takes precedence for types both can handle.
        return retrofit.client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ParentApi::class.java)
    }

    @JvmStatic
    fun apiKey(): String = App.getApiKey()

    /**
     * Empty when no user is signed in.
     */
    @JvmStatic
    fun uid(): String = SessionUtils.getUser(App.getInstance())?.userUid ?: ""
}
