/*
 * Supplies the profile sync repository: each get takes the local side from the client provider,
 * builds a new remote item store over the Retrofit provider's value, and adds the cast network
 * checker.
 */
package com.belritec.parent.repositories.profile

import app.factory.profile.SyncRepository
import app.factory.profile.SyncRepositoryImpl
import app.profile.source.RemoteItemStoreImpl
import app.util.ApiPrinter
import app.util.NetworkChecker
import com.belritec.parent.data.remote.ClientProvider
import com.belritec.parent.data.remote.RetrofitProvider
import com.belritec.parent.network.ApiServices
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the profile repository: the local store, the remote store over the api, the network checker. */
class ProfileRepositoryProvider(
    private val clientProvider: ClientProvider,
    private val retrofitProvider: RetrofitProvider,
    private val networkCheckerProvider: Provider<*>
) : Factory<SyncRepository> {
    /**
     * The remote store gets a fresh ApiPrinter, plus the api key and uid as they stand when get
     * runs.
     */
    override fun get(): SyncRepository = SyncRepositoryImpl(
            clientProvider.get(),
            RemoteItemStoreImpl(retrofitProvider.get(), ApiPrinter(), ApiServices.apiKey(), ApiServices.uid()),
            networkCheckerProvider.get() as NetworkChecker)
}
