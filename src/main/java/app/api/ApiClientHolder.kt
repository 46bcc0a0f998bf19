package app.api

import app.theme.ThemeColors
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Lazily builds and caches the API client.
 */
object ApiClientHolder {
    @JvmField
    var service: Retrofit? = null

    @JvmStatic
    fun getApiService(): Retrofit {
        // The client is built on the first call, and later calls return the cached one.
        if (service == null) {
            val interceptor = RateLimitInterceptor()
            // The interceptor is added before the client is built, so every request passes through
            // it.
            val okHttpClient = OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(interceptor)
                    .build()
            // A base URL that cannot be parsed, or does not end with a slash, fails here instead of
            // on the first request.
            service = Retrofit.Builder()
                    .baseUrl(ThemeColors.apiBaseUrl)
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .build()
        }
        return service!!
    }
}
