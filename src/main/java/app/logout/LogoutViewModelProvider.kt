/*
 * Dagger factory for the logout view model; each get pulls the repository from its provider and
 * casts it to SyncRepository.
 */
package app.logout

import androidx.lifecycle.ViewModel
import app.factory.network.SyncRepository
import dagger.internal.Factory
import javax.inject.Provider

class LogoutViewModelProvider(private val repositoryProvider: Provider<*>) : Factory<ViewModel> {
    override fun get(): ViewModel = LogoutViewModelImpl(repositoryProvider.get() as SyncRepository)
}
