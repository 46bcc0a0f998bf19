package app.factory.session

import app.bubble.history.BubbleHistoryRepository as HistoryLocalDataStore
import app.bubble.history.BubbleHistoryRepositoryImpl as HistoryLocalDataStoreImpl
import app.bubble.history.BubbleRemoteApi as HistoryRemoteDataStore
import app.model.BubbleInfo
import app.model.StudentRecord
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [HistoryRepository] for managing history data.
 * Handles both local and remote data sources, and network availability.
 *
 * @property localDataStore Local data store for history.
 * @property remoteDataStore Remote data store for history.
 * @property networkUtil Network utility to check connectivity.
 */
class HistoryRepositoryImpl(
    private val localDataStore: HistoryLocalDataStore,
    private val remoteDataStore: HistoryRemoteDataStore,
    private val networkUtil: NetworkChecker,
) : HistoryRepository {

    /**
     * Refreshes bubble history.
     * Downloads from remote if not already downloaded or if [isManualRefresh] is true.
     * Stores the result locally.
     * Throws [NoInternetException] if there is no network connection.
     *
     * @param isManualRefresh Whether to force a manual refresh.
     * @return List of [StudentRecord] representing the bubble history.
     */
    override suspend fun refreshBubbleHistory(isManualRefresh: Boolean): List<StudentRecord> {
        // The casts below require localDataStore to be a HistoryLocalDataStoreImpl; any other
        // implementation throws ClassCastException.
        return withContext(Dispatchers.IO) {
            // A missing flag reads as false, so the first call always downloads.
            val isDownloadedPreviously = (localDataStore as HistoryLocalDataStoreImpl).preferenceStore.context
                .getSharedPreferences("com.belritec.parent.preferences_content_key", 0)
                .getBoolean("download_bubble_history", false)
            // The cached path skips the connectivity check, so stored history is returned even
            // offline.
            if (isDownloadedPreviously && !isManualRefresh) {
                return@withContext (localDataStore as HistoryLocalDataStoreImpl).preferenceStore.getBubbleHistory()
            } else {
                if (!networkUtil.isOnline()) throw NoInternetException()
                val fromRemote = remoteDataStore.downloadBubbleHistory()
                val localStore = localDataStore as HistoryLocalDataStoreImpl
                val sharedPreferences = localStore.preferenceStore.context
                    .getSharedPreferences("com.belritec.parent.preferences_content_key", 0)
                val json = Gson().toJson(fromRemote)
                // History is written before the flag is set, so the flag never marks data that was
                // not yet stored.
                sharedPreferences.edit().putString("bubble_history", json).apply()
                // Marks the history as downloaded so later calls read it locally
                localStore.preferenceStore.context
                    .getSharedPreferences("com.belritec.parent.preferences_content_key", 0).edit()
                    .putBoolean("download_bubble_history", true).apply()
                // Returns the downloaded list directly rather than re-reading the stored JSON.
                return@withContext fromRemote
            }
        }
    }

    override suspend fun fetchContentPage(
        contentId: String,
        page: Int,
    ): BubbleInfo =
        withContext(Dispatchers.IO) {
            // Pages are never cached here; offline calls always fail with NoInternetException.
            if (!networkUtil.isOnline()) {
                throw NoInternetException()
            }
            remoteDataStore.fetchContentPage(contentId, page)
        }
}
