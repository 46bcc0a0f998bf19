/*
 * Dagger factories for the OkHttp interceptors: one adds headers, one stops requests while
 * offline, and one builds a logging interceptor set to log nothing.
 */
package app.di.modules.network

import app.data.prefs.SessionUtils
import app.util.NetworkChecker
import com.belritec.parent.config.App
import com.belritec.parent.exception.NoInternetException
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import javax.inject.Provider

/** Adds the api-key and UID headers to a request that lacks them. */
class HeaderInterceptorProvider(private val appProvider: Provider<App>) : Factory<Interceptor> {
    override fun get(): Interceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
        // Checks the original request, so a header the caller already set is kept; for example, a
        // request with api-key but no UID gains only UID.
        if (chain.request().header("api-key") == null) request.header("api-key", ApiServices.apiKey())
        // The user is read on each request; with no signed-in user, the UID header is sent as an
        // empty string.
        if (chain.request().header("UID") == null) request.header("UID", SessionUtils.getUser(appProvider.get())?.userUid ?: "")
        chain.proceed(request.build())
    }
}

/** Fails a request at once when the device is offline. */
class ConnectivityInterceptorProvider(private val appProvider: Provider<App>) : Factory<Interceptor> {
    override fun get(): Interceptor {
        // Built once per get(), so every request through the returned interceptor shares the same
        // checker.
        val networkChecker = NetworkChecker(appProvider.get())
        return Interceptor { chain ->
            if (!networkChecker.isOnline()) throw NoInternetException()
            chain.proceed(chain.request())
        }
    }
}

class LoggingInterceptorProvider : Factory<Interceptor> {
    override fun get(): Interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)

    object InstanceHolder {
        @JvmField
        val INSTANCE = LoggingInterceptorProvider()
    }
}
