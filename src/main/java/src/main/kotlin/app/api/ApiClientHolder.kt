package app.api

import app.theme.ThemeColors
import com.google.gson.Gson
import x0.u
import x0.y
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Lazily builds and caches the API client.
 */
object ApiClientHolder {
    @JvmField
    var service: a1.o? = null

    @JvmStatic
    fun getApiService(): a1.o {
        // The client is built on the first call, and later calls return the cached one.
        if (service == null) {
            val baseOkHttp = y()
            val builder = y.b(baseOkHttp)
            builder.z = x0.l0.c.a("timeout", 30L, TimeUnit.SECONDS)
            builder.A = x0.l0.c.a("timeout", 30L, TimeUnit.SECONDS)
            builder.y_2 = x0.l0.c.a("timeout", 30L, TimeUnit.SECONDS)

            val interceptor = RateLimitInterceptor()
            // The interceptor is added before the client is built, so every request passes through
            // it.
            builder.f.add(interceptor)
            val okHttpClient = y(builder)

            val platform = a1.l.a
            val converterFactories = ArrayList<Any?>()
            val callAdapterFactories = ArrayList<Any?>()
            // This factory is added before the Gson one, so it comes first in the list.
            converterFactories.add(a1.a())
            val baseUrl = ThemeColors.apiBaseUrl
            a1.q.a(baseUrl, "baseUrl == null")
            // A base URL that cannot be parsed fails here instead of on the first request.
            val httpUrl = u.e(baseUrl) ?: throw IllegalArgumentException("Illegal URL: $baseUrl")
            a1.q.a(httpUrl, "baseUrl == null")
            val pathSegments = httpUrl.f_4
            // The base URL has to end with a slash
            if ("" != pathSegments[pathSegments.size - 1]) {
                // For example, a base URL ending in /api has the last segment "api" and throws,
                // while one ending in /api/ has an empty last segment and passes.
                throw IllegalArgumentException("baseUrl must end in /: $httpUrl")
            }
            a1.q.a(okHttpClient, "client == null")
            a1.q.a(okHttpClient, "factory == null")
            val callAdapterFactory = f.n.a.a.a.f_2(null)
            a1.q.a(callAdapterFactory, "factory == null")
            callAdapterFactories.add(callAdapterFactory)
            val gson = Gson()
            val converterFactory = a1.r.a.a(gson)
            a1.q.a(converterFactory, "factory == null")
            converterFactories.add(converterFactory)
            val executor = platform.a()
            val adapterList = ArrayList<Any?>(callAdapterFactories)
            // The platform's adapter goes after the custom factory.
            adapterList.add(platform.a(executor))
            val converterList = ArrayList<Any?>(converterFactories)
            service = a1.o(okHttpClient, httpUrl, converterList, adapterList, executor, false)
        }
        return service!!
    }
}
