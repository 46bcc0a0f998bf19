/*
 * Loads notification pages on the IO dispatcher: from the remote source when online, and from
 * local storage when offline. When online, fetchDownloads saves the list locally and then sets a
 * shared-preferences flag. When offline, it reads that same flag and returns the stored list only
 * once the flag is set. The cursor-based fetch and the mark-as-read call never touch local
 * storage, and they throw when there is no network.
 */
package app.factory.playback

import android.content.Context
import app.repository.notification.NotificationApiSource as NotificationRemoteDataStore
import app.repository.notification.NotificationRepository as NotificationLocalDataStoreImpl
import app.repository.notification.NotificationRepositorySource as NotificationLocalDataStore
import app.model.Notification
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotifRepository(
        private val localDataStore: NotificationLocalDataStore,
        private val remoteDataStore: NotificationRemoteDataStore,
        private val networkUtil: NetworkChecker
) : DownloadRepository {

    /**
     * If allowCached is false, an offline call throws even when a stored list exists; online calls
     * pass page with a null cursor.
     */
    suspend fun fetchDownloads(allowCached: Boolean, page: Int): ArrayList<Notification> =
            withContext(Dispatchers.IO) {
                if (!networkUtil.isOnline()) {
                    // Offline: serve the stored list only if it was downloaded before and caching is allowed
                    val localStore = localDataStore as NotificationLocalDataStoreImpl
                    val isDownloaded = localStore.storage.context
                            .getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
                            .getBoolean("download_notifications", false)
                    if (!isDownloaded || !allowCached) throw NoInternetException()
                    // A null result from getAll() is reported as NoInternetException rather than
                    // as an empty list.
                    return@withContext localStore.storage.getAll() ?: throw NoInternetException()
                }

                val list = remoteDataStore.getNotifications(page, null)
                val localStore = localDataStore as NotificationLocalDataStoreImpl
                // The list is saved before the flag is written, so the flag is never set if save
                // throws.
                localStore.storage.save(list)
                // Mark the list as downloaded for later offline use
                localStore.storage.context
                        .getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("download_notifications", true)
                        .apply()
                list
            }

    suspend fun fetchDownloadList(page: Int, cursor: String): ArrayList<Notification> =
            withContext(Dispatchers.IO) {
                if (!networkUtil.isOnline()) throw NoInternetException()
                remoteDataStore.getNotifications(page, cursor)
            }

    suspend fun isDownloadable(id: String): Boolean =
            withContext(Dispatchers.IO) {
                if (!networkUtil.isOnline()) throw NoInternetException()
                // The result is whatever markAsRead on the remote source returns for this id.
                remoteDataStore.markAsRead(id)
            }
}
