/*
 * Supplies the send-feedback view model: the feedback repository factory builds the repository
 * with the cast network checker, and that factory's second provider, cast to AppCache, gives the
 * other argument.
 */
package com.belritec.parent.viewmodels.feedback

import androidx.lifecycle.ViewModel
import app.feedback.SendFeedbackViewModel
import app.util.AppCache
import app.util.NetworkChecker
import com.belritec.parent.repositories.feedback.FeedbackRepositoryFactory
import dagger.internal.Factory
import javax.inject.Provider

class FeedbackViewModelFactory(
    private val repositoryFactory: FeedbackRepositoryFactory,
    private val networkCheckerProvider: Provider<*>
) : Factory<ViewModel> {
    override fun get(): ViewModel = SendFeedbackViewModel(
            repositoryFactory.get(networkCheckerProvider.get() as NetworkChecker),
            repositoryFactory.requestCreatorProvider.get() as AppCache)
}
