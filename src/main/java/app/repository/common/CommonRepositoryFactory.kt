/*
 * Dagger factory that pairs the bubble remote source with a network checker into a
 * RemoteContentRepository, casting the untyped checker provider's value.
 */
package app.repository.common

import app.bubble.remote.BubbleRemoteSource
import app.factory.cache.ContentRepository
import app.factory.cache.RemoteContentRepository
import app.util.NetworkChecker
import dagger.internal.Factory
import javax.inject.Provider

class CommonRepositoryFactory(
    private val remoteSourceProvider: Provider<BubbleRemoteSource>,
    private val networkCheckerProvider: Provider<*>
) : Factory<ContentRepository> {
    override fun get(): ContentRepository =
            RemoteContentRepository(remoteSourceProvider.get(), networkCheckerProvider.get() as NetworkChecker)
}
