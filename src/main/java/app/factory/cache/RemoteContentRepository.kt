package app.factory.cache

import app.bubble.remote.BubbleRemoteSource as ContentRemoteDataStore
import app.model.AbTypeData
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [ContentRepository] for remote data sources.
 * Fetches content from the server and handles network availability.
 *
 * @property remoteStore Remote data store for content.
 * @property networkUtil Network utility to check connectivity.
 */
class RemoteContentRepository(
    private val remoteStore: ContentRemoteDataStore,
    private val networkUtil: NetworkChecker,
) : ContentRepository {
    /**
     * Fetches content by [contentId] from the remote server.
     * Throws [NoInternetException] if there is no network connection.
     *
     * @param contentId Unique identifier for the content.
     * @return List of [AbTypeData] representing the fetched content.
     */
    suspend fun fetchContent(contentId: String): ArrayList<AbTypeData> {
        // The connectivity check and the remote fetch both run on the IO dispatcher, off the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            // When offline, the store is never called and NoInternetException propagates to the
            // caller.
            if (!networkUtil.isOnline()) throw NoInternetException()
            remoteStore.fetchContent(contentId)
        }
    }
}
