/*
 * Supplies a remote user source to injection: each get builds a new API service from the four
 * providers and wraps it in a UserRemoteRepository.
 */
package com.belritec.parent.network.services

import app.remote.user.UserRemoteRepository
import app.remote.user.UserSource
import app.util.ApiPrinter
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

/** The feedback service: sends misc/submit_feedback for the signed-in user. */
class FeedbackServiceFactory(
    private val httpClientProvider: Provider<*>,
    private val gsonProvider: Provider<*>,
    private val interceptorProvider: Provider<*>,
    private val baseUrlProvider: Provider<String>
) : Factory<UserSource> {
    /**
     * The api key and uid are read on every get call, not when the factory is built.
     */
    override fun get(): UserSource = UserRemoteRepository(
            ApiServices.create(baseUrlProvider.get(), httpClientProvider.get(), gsonProvider.get(), interceptorProvider.get()),
            ApiPrinter(), ApiServices.apiKey(), ApiServices.uid())
}
