/*
 * Dagger factories that build the data sources: one returns the App from its provider, one wraps
 * it in a MasterRepository over a MasterDao, and one builds an ApiServices client and wraps it in
 * a DeviceRemoteRepository. Each get() runs its constructors again.
 */
package app.data.providers

import app.data.prefs.SessionUtils
import app.repository.master.DeviceRemoteRepository
import app.repository.master.DeviceSource
import app.repository.master.MasterDao
import app.repository.master.MasterRepository
import app.repository.master.MasterSource
import app.theme.ThemeColors
import app.util.ApiPrinter
import app.util.LevelHelper
import com.belritec.parent.config.App
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

class AppContextProvider(private val appProvider: Provider<App>) : Factory<App> {
    /**
     * Delegates on every call, so it returns whatever the wrapped provider gives at that moment.
     */
    override fun get(): App = appProvider.get()
}

/** The local source of the logout: the app's database. */
class LocalDataSourceProvider(private val appContextProvider: AppContextProvider) : Factory<MasterSource> {
    override fun get(): MasterSource = MasterRepository(MasterDao(appContextProvider.get()))
}

/** The remote source of the logout: the device's logout call for the signed-in user. */
class RemoteDataSourceProvider(
    private val httpBuilderProvider: Provider<*>,
    private val jsonParserProvider: Provider<*>,
    private val converterProvider: Provider<*>,
    private val uidProvider: Provider<String>,
    private val headerInterceptorProvider: Provider<*>,
    private val connectivityInterceptorProvider: Provider<*>,
    private val loggingInterceptorProvider: Provider<*>
) : Factory<DeviceSource> {
    override fun get(): DeviceSource {
        // Each of these six providers is read once per get(), and the base URL is read from
        // ThemeColors at the same moment.
        val api = ApiServices.create(ThemeColors.apiBaseUrl, httpBuilderProvider.get(), jsonParserProvider.get(),
                converterProvider.get(), headerInterceptorProvider.get(), connectivityInterceptorProvider.get(),
                loggingInterceptorProvider.get())
        val app = App.getInstance()
        // A missing FCM token is passed as an empty string. The app here comes from
        // App.getInstance(), not from an injected provider.
        return DeviceRemoteRepository(api, ApiPrinter(), ApiServices.apiKey(), uidProvider.get(),
                SessionUtils.getFcmToken(app) ?: "", LevelHelper.getDeviceId(app), "google")
    }
}
