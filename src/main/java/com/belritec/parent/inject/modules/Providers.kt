/*
 * Dagger factories that build the notification setting data sources: a local store over the
 * setting DAO and a remote store over a ParentApi. AppContextProvider and ActivityProvider unwrap
 * providers they are given; PreferencesProvider builds its store from the app context, and
 * ApiServiceProvider assembles the API from untyped parts with ApiServices.create. Each get()
 * builds new objects, and the wrapped activity provider must yield an Activity by the time
 * ApiServiceProvider.get() runs.
 */
package com.belritec.parent.inject.modules

import android.app.Activity
import app.data.prefs.SessionUtils
import app.notif.source.NotificationSettingDao
import app.notif.source.LocalDataStore
import app.notif.source.LocalDataStoreImpl
import app.notif.source.NotifAnalytics
import app.notif.source.RemoteDataStore
import app.notif.source.RemoteDataStoreImpl
import app.util.ApiPrinter
import com.belritec.parent.config.App
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

class AppContextProvider(private val appProvider: Provider<App>) : Factory<App> {
    override fun get(): App = appProvider.get()
}

/** The notification settings kept in the setting preferences. */
class PreferencesProvider(private val appContextProvider: AppContextProvider) : Factory<LocalDataStore> {
    override fun get(): LocalDataStore = LocalDataStoreImpl(NotificationSettingDao(appContextProvider.get()))
}

class ActivityProvider(private val activityProvider: Provider<*>) : Factory<Activity> {
    /**
     * The cast throws ClassCastException if the wrapped provider yields anything but an Activity.
     */
    override fun get(): Activity = activityProvider.get() as Activity
}

/** The notification settings service; its changes are reported to analytics from the activity. */
class ApiServiceProvider(
    private val converterProvider: Provider<*>,
    private val loggingProvider: Provider<*>,
    private val activityProvider: ActivityProvider,
    private val interceptorProvider: Provider<*>,
    private val baseUrlProvider: Provider<String>
) : Factory<RemoteDataStore> {
    override fun get(): RemoteDataStore {
        val activity = activityProvider.get()
        // The untyped parts go in as varargs; ApiServices.create sorts them by runtime type, so
        // their order here does not decide their role.
        val api = ApiServices.create(baseUrlProvider.get(), converterProvider.get(), loggingProvider.get(),
                interceptorProvider.get())
        // The user id is read from the session when get() runs; with no signed-in user an empty
        // string is passed to the remote store.
        return RemoteDataStoreImpl(api, ApiPrinter(), NotifAnalytics(activity), ApiServices.apiKey(),
                SessionUtils.getUser(activity)?.userUid ?: "")
    }
}
