/*
 * Supplies the bubble history repository: each get joins the local and remote bubble sources with
 * a network checker in a new HistoryRepositoryImpl.
 */
package com.belritec.parent.repositories.bubble

import app.bubble.history.BubbleHistoryRepository
import app.bubble.history.BubbleRemoteApi
import app.factory.session.HistoryRepository
import app.factory.session.HistoryRepositoryImpl
import app.util.NetworkChecker
import dagger.internal.Factory
import javax.inject.Provider

/** The bubble repository: history and awards through the bubble sources. */
class BubbleRepositoryFactory(
    private val localSourceProvider: Provider<BubbleHistoryRepository>,
    private val remoteSourceProvider: Provider<BubbleRemoteApi>,
    private val networkCheckerProvider: Provider<*>
) : Factory<HistoryRepository> {
    /**
     * The checker provider is untyped, so its value is cast here, and a provider of any other type
     * fails with ClassCastException on get.
     */
    override fun get(): HistoryRepository = HistoryRepositoryImpl(localSourceProvider.get(), remoteSourceProvider.get(),
            networkCheckerProvider.get() as NetworkChecker)

    companion object {
        // A static entry point, so Java injection code can build the factory without going through
        // the companion.
        @JvmStatic
        fun create(localSourceProvider: Provider<BubbleHistoryRepository>, remoteSourceProvider: Provider<BubbleRemoteApi>,
                   networkCheckerProvider: Provider<*>) =
                BubbleRepositoryFactory(localSourceProvider, remoteSourceProvider, networkCheckerProvider)
    }
}
