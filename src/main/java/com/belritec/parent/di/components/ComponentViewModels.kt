/*
 * Builds ViewModelProvider factories for the password change and bubble history screens, each
 * wiring a view model to its repositories, remote API and local DAOs. Each method wraps
 * construction in one Provider and registers it under both the implementation class and its
 * interface, so asking the factory for either type yields the same kind of object. The app and
 * user id providers are read only inside the lambda, so nothing is built until the factory is
 * asked for a view model.
 */
package com.belritec.parent.di.components

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ParentApi
import app.bubble.history.BubbleHistoryDao
import app.bubble.history.BubbleHistoryRepositoryImpl
import app.bubble.history.BubbleRemoteApiImpl
import app.data.providers.ApiModule
import app.data.providers.ViewModelFactory
import app.data.subscription.SubscriptionRepositoryImpl
import app.factory.session.HistoryRepositoryImpl
import app.factory.sync.SessionRepositoryImpl
import app.inject.service.SubscriptionDao
import app.language.remote.LanguageRemoteApiImpl
import app.password.PasswordViewModel
import app.password.PasswordViewModelImpl
import app.util.ApiPrinter
import app.util.NetworkChecker
import app.viewmodel.student.SubscriptionViewModel
import app.viewmodel.student.SubscriptionViewModelImpl
import com.belritec.parent.config.App
import com.google.common.collect.ImmutableMap
import javax.inject.Provider

/** The view model factories the activity subcomponent injects. */
object ComponentViewModels {

    /**
     * Asked of ApiModule each time a view model is built, not once per factory.
     */
    private fun api(): ParentApi = ApiModule.provideSyncApi()

    @JvmStatic
    fun password(appProvider: Provider<App>, uidProvider: Provider<String>): ViewModelProvider.Factory {
        // Runs on every get(), building a fresh object graph; uidProvider.get() is read at that
        // moment, so it picks up the user id current then.
        val provider = Provider<ViewModel> {
            val app = appProvider.get()
            PasswordViewModelImpl(SessionRepositoryImpl(
                    LanguageRemoteApiImpl(api(), ApiPrinter(), App.getApiKey(), uidProvider.get()), NetworkChecker(app)))
        }
        // ImmutableMap.of takes alternating keys and values; both keys share one provider, so
        // requesting PasswordViewModel or PasswordViewModelImpl gives the same implementation
        // type.
        return ViewModelFactory(ImmutableMap.of(PasswordViewModelImpl::class.java, provider, PasswordViewModel::class.java, provider))
    }

    @JvmStatic
    fun bubbleHistory(appProvider: Provider<App>, uidProvider: Provider<String>): ViewModelProvider.Factory {
        val provider = Provider<ViewModel> {
            val app = appProvider.get()
            // The view model gets a history repository, combining the local BubbleHistoryDao
            // store, the remote bubble API and a network checker, plus a subscription repository
            // over SubscriptionDao.
            SubscriptionViewModelImpl(
                    HistoryRepositoryImpl(BubbleHistoryRepositoryImpl(BubbleHistoryDao(app)),
                            BubbleRemoteApiImpl(api(), ApiPrinter(), App.getApiKey(), uidProvider.get()), NetworkChecker(app)),
                    SubscriptionRepositoryImpl(SubscriptionDao(app)))
        }
        return ViewModelFactory(ImmutableMap.of(SubscriptionViewModelImpl::class.java, provider, SubscriptionViewModel::class.java, provider))
    }
}
