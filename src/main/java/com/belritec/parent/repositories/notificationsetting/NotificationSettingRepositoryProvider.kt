/*
 * Supplies the notification setting repository: a new RepositoryImpl on each get, over the local
 * store, the remote store and the cast network checker.
 */
package com.belritec.parent.repositories.notificationsetting

import app.factory.search.Repository
import app.factory.search.RepositoryImpl
import app.notif.source.LocalDataStore
import app.notif.source.RemoteDataStore
import app.util.NetworkChecker
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The out projections accept providers of any LocalDataStore or RemoteDataStore subtype.
 */
class NotificationSettingRepositoryProvider(
    private val localStoreProvider: Provider<out LocalDataStore>,
    private val remoteStoreProvider: Provider<out RemoteDataStore>,
    private val networkCheckerProvider: Provider<*>
) : Factory<Repository> {
    override fun get(): Repository = RepositoryImpl(localStoreProvider.get(), remoteStoreProvider.get(),
            networkCheckerProvider.get() as NetworkChecker)
}
