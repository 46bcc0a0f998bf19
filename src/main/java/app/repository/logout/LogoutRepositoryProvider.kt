/*
 * Dagger factory that builds SyncRepositoryImpl from three untyped providers, casting their values
 * to MasterSource, DeviceSource and NetworkChecker in constructor order; a provider bound to
 * another type throws a ClassCastException when get runs.
 */
package app.repository.logout

import app.factory.network.SyncRepository
import app.factory.network.SyncRepositoryImpl
import app.repository.master.DeviceSource
import app.repository.master.MasterSource
import app.util.NetworkChecker
import dagger.internal.Factory
import javax.inject.Provider

/** The logout repository: clears the local database after the server logs the device out. */
class LogoutRepositoryProvider(
    private val localSourceProvider: Provider<*>,
    private val remoteSourceProvider: Provider<*>,
    private val networkCheckerProvider: Provider<*>
) : Factory<SyncRepository> {
    override fun get(): SyncRepository = SyncRepositoryImpl(localSourceProvider.get() as MasterSource,
            remoteSourceProvider.get() as DeviceSource, networkCheckerProvider.get() as NetworkChecker)
}
