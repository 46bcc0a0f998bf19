/*
 * Dagger factory for WsViewModel; each get pulls the repository from the untyped provider and
 * casts it to SettingsRepository, failing with a ClassCastException if the binding is of another
 * type.
 */
package app.parent.core.homework.ws

import androidx.lifecycle.ViewModel
import app.data.content2.SettingsRepository
import app.homework.ws.WsViewModel
import dagger.internal.Factory
import javax.inject.Provider

class WsViewModelProvider(private val repositoryProvider: Provider<*>) : Factory<ViewModel> {
    override fun get(): ViewModel = WsViewModel(repositoryProvider.get() as SettingsRepository)
}
