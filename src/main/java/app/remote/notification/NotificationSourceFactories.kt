/*
 * Three Dagger factories for the notification data: the cache is built from the App, the local
 * repository wraps a cache from its provider, and the remote source combines API, printer, API key
 * and uid. The untyped API and printer values are cast, so a wrong binding fails when get runs.
 */
package app.remote.notification

import app.api.ParentApi
import app.repository.notification.NotificationApi
import app.repository.notification.NotificationApiSource
import app.repository.notification.NotificationCache
import app.repository.notification.NotificationRepository
import app.repository.notification.NotificationRepositorySource
import app.util.ApiPrinter
import com.belritec.parent.config.App
import dagger.internal.Factory
import javax.inject.Provider

class NotificationDaoFactory(private val appProvider: Provider<App>) : Factory<NotificationCache> {
    override fun get(): NotificationCache = NotificationCache(appProvider.get())
}

/**
 * Takes the cache through its provider rather than building one, so the binding decides whether
 * the cache is shared.
 */
class NotificationLocalSourceFactory(private val daoProvider: Provider<NotificationCache>) : Factory<NotificationRepositorySource> {
    override fun get(): NotificationRepositorySource = NotificationRepository(daoProvider.get())
}

class NotificationRemoteSourceFactory(
    private val apiProvider: Provider<*>,
    private val printerProvider: Provider<*>,
    private val apiKeyProvider: Provider<String>,
    private val uidProvider: Provider<String>
) : Factory<NotificationApiSource> {
    override fun get(): NotificationApiSource = NotificationApi(apiProvider.get() as ParentApi,
            printerProvider.get() as ApiPrinter, apiKeyProvider.get(), uidProvider.get())
}
