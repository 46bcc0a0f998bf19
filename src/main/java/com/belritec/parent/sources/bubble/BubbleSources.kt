/*
 * Injection factories for the bubble data chain: the App gives the history dao, the dao backs the
 * local history source, and the remote source wraps an API service built from the network
 * providers. Each get makes a new object, and each companion create gives Java callers a static
 * way to build its factory.
 */
package com.belritec.parent.sources.bubble

import app.bubble.history.BubbleHistoryDao
import app.bubble.history.BubbleHistoryRepository
import app.bubble.history.BubbleHistoryRepositoryImpl
import app.bubble.history.BubbleRemoteApi
import app.bubble.history.BubbleRemoteApiImpl
import app.util.ApiPrinter
import com.belritec.parent.config.App
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

class BubbleDaoProvider(private val appProvider: Provider<App>) : Factory<BubbleHistoryDao> {
    /**
     * Each call builds a new dao over the current App.
     */
    override fun get(): BubbleHistoryDao = BubbleHistoryDao(appProvider.get())

    companion object {
        @JvmStatic
        fun create(appProvider: Provider<App>) = BubbleDaoProvider(appProvider)
    }
}

class BubbleLocalSourceFactory(private val daoProvider: Provider<BubbleHistoryDao>) : Factory<BubbleHistoryRepository> {
    /**
     * The dao comes from its provider, so with BubbleDaoProvider each local source gets its own
     * dao.
     */
    override fun get(): BubbleHistoryRepository = BubbleHistoryRepositoryImpl(daoProvider.get())

    companion object {
        @JvmStatic
        fun create(daoProvider: Provider<BubbleHistoryDao>) = BubbleLocalSourceFactory(daoProvider)
    }
}

class BubbleRemoteSourceFactory(
    private val httpClientProvider: Provider<*>,
    private val gsonProvider: Provider<*>,
    private val converterProvider: Provider<*>,
    private val baseUrlProvider: Provider<String>
) : Factory<BubbleRemoteApi> {
    /**
     * ApiServices.create takes its arguments in a different order from the constructor: base url
     * first, then client, gson and converter.
     */
    override fun get(): BubbleRemoteApi = BubbleRemoteApiImpl(
            ApiServices.create(baseUrlProvider.get(), httpClientProvider.get(), gsonProvider.get(), converterProvider.get()),
            ApiPrinter(), ApiServices.apiKey(), ApiServices.uid())

    companion object {
        @JvmStatic
        fun create(httpClientProvider: Provider<*>, gsonProvider: Provider<*>, converterProvider: Provider<*>,
                   baseUrlProvider: Provider<String>) =
                BubbleRemoteSourceFactory(httpClientProvider, gsonProvider, converterProvider, baseUrlProvider)
    }
}
