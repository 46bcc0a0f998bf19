package com.belritec.parent.repositories.feedback

import app.factory.storage.UpdateRepository
import app.factory.storage.UpdateRepositoryImpl
import app.remote.user.UserSource
import app.util.NetworkChecker
import javax.inject.Provider

/**
 * Builds the feedback repository over the feedback service; the request creator it holds goes to
 * the view model with it.
 */
class FeedbackRepositoryFactory(private val serviceProvider: Provider<*>, val requestCreatorProvider: Provider<*>) {
    fun get(networkChecker: NetworkChecker): UpdateRepository =
            UpdateRepositoryImpl(serviceProvider.get() as UserSource, networkChecker)
}
