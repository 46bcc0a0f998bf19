/*
 * Dagger factory that builds a new NotificationViewModel on each get, taking both repositories
 * from their providers at that moment.
 */
package app.viewmodel.notification

import androidx.lifecycle.ViewModel
import app.boost.NotificationViewModel
import app.factory.cache.ContentRepository
import app.factory.playback.DownloadRepository
import dagger.internal.Factory
import javax.inject.Provider

class NotificationViewModelProvider(
    private val notificationRepositoryProvider: Provider<DownloadRepository>,
    private val commonRepositoryProvider: Provider<ContentRepository>
) : Factory<ViewModel> {
    override fun get(): ViewModel =
            NotificationViewModel(notificationRepositoryProvider.get(), commonRepositoryProvider.get())
}
