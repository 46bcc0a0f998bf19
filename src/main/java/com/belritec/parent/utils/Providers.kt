/*
 * Injection factories for shared helpers: two Gson factories, each returning a new Gson on every
 * get, and a logging interceptor factory, each reachable through a single InstanceHolder instance.
 */
package com.belritec.parent.utils

import com.google.gson.Gson
import dagger.internal.Factory
import okhttp3.logging.HttpLoggingInterceptor

/** Checks the network for the App it is given. */
typealias AppHelperProvider = app.util.AppHelperFactory
/**
 * Both aliases name the same AppHelperFactory type.
 */
typealias NetworkCheckerProvider = app.util.AppHelperFactory

class GsonProvider : Factory<Gson> {
    override fun get(): Gson = Gson()

    object InstanceHolder {
        @JvmField
        val INSTANCE = GsonProvider()
    }
}

class GsonFactory : Factory<Gson> {
    override fun get(): Gson = Gson()

    object InstanceHolder {
        @JvmField
        val INSTANCE = GsonFactory()
    }
}

class HttpLoggingProvider : Factory<HttpLoggingInterceptor> {
    /**
     * Level NONE makes the interceptor log no requests or bodies.
     */
    override fun get(): HttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)

    object InstanceHolder {
        @JvmField
        val INSTANCE = HttpLoggingProvider()
    }
}
