/*
 * Dagger factory that builds a NotifRepository from the local and remote notification sources and
 * a cast network checker, and hands it out under the DownloadRepository type.
 */
package app.repository.notification

import app.factory.playback.DownloadRepository
import app.factory.playback.NotifRepository
import app.util.NetworkChecker
import dagger.internal.Factory
import javax.inject.Provider

class NotificationRepositoryFactory(
    private val localSourceProvider: Provider<NotificationRepositorySource>,
    private val remoteSourceProvider: Provider<NotificationApiSource>,
    private val networkCheckerProvider: Provider<*>
) : Factory<DownloadRepository> {
    override fun get(): DownloadRepository = NotifRepository(localSourceProvider.get(), remoteSourceProvider.get(),
            networkCheckerProvider.get() as NetworkChecker)
}
