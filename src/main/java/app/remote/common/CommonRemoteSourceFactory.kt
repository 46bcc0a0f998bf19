/*
 * Dagger factory that assembles the bubble remote source from four providers: the API and printer
 * come untyped and are cast, while the API key and user id come as strings. Each get asks every
 * provider again.
 */
package app.remote.common

import app.api.ParentApi
import app.bubble.remote.BubbleRemoteSource
import app.bubble.remote.BubbleRemoteSourceImpl
import app.util.ApiPrinter
import dagger.internal.Factory
import javax.inject.Provider

/** The remote source of the AB groups the notification screen checks. */
class CommonRemoteSourceFactory(
    private val apiProvider: Provider<*>,
    private val printerProvider: Provider<*>,
    private val apiKeyProvider: Provider<String>,
    private val uidProvider: Provider<String>
) : Factory<BubbleRemoteSource> {
    override fun get(): BubbleRemoteSource = BubbleRemoteSourceImpl(apiProvider.get() as ParentApi,
            printerProvider.get() as ApiPrinter, apiKeyProvider.get(), uidProvider.get())
}
