/*
 * Serves one profile record from a local store backed by a remote one, and runs every call on the
 * IO dispatcher. Reads choose local, remote or cache-first according to the fetch policy. A remote
 * read that returns a record also writes it locally. Writes go to the remote store first and reach
 * the local store only on success. Any remote call made while offline throws NoInternetException.
 */
package app.factory.profile

import app.profile.source.LocalItemStore
import app.profile.source.RemoteItemStore
import data.source.FetchPolicy
import app.model.UserProfileData
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepositoryImpl(
    private val localDataStore: LocalItemStore,
    private val remoteDataStore: RemoteItemStore,
    private val networkUtil: NetworkChecker
) : SyncRepository {

    /**
     * Returns null when the chosen source has no record. LOCAL_ONLY never checks the network, so
     * it cannot throw NoInternetException.
     */
    override suspend fun safeItem(fetchPolicy: FetchPolicy): UserProfileData? {
        return withContext(Dispatchers.IO) {
            when (fetchPolicy) {
                FetchPolicy.LOCAL_ONLY -> {
                    localDataStore.loadItem()
                }
                FetchPolicy.REMOTE_ONLY -> {
                    if (networkUtil.isOnline()) {
                        val item = remoteDataStore.loadItem()
                        // A null remote result leaves the local record as it was instead of
                        // clearing it.
                        if (item != null) {
                            localDataStore.updateItem(item)
                        }
                        item
                    } else {
                        throw NoInternetException()
                    }
                }
                else -> {
                    // Use the cached item if present, otherwise fetch and cache it
                    val cachedData = localDataStore.loadItem()
                    // Any policy other than LOCAL_ONLY and REMOTE_ONLY ends up here. A local
                    // record that is present wins even if it is stale.
                    if (cachedData != null) {
                        cachedData
                    } else {
                        if (networkUtil.isOnline()) {
                            val item = remoteDataStore.loadItem()
                            if (item != null) {
                                localDataStore.updateItem(item)
                            }
                            item
                        } else {
                            throw NoInternetException()
                        }
                    }
                }
            }
        }
    }

    override suspend fun safeUpdateItem(item: UserProfileData): Boolean {
        return withContext(Dispatchers.IO) {
            if (networkUtil.isOnline()) {
                val updateItem = remoteDataStore.updateItem(item)
                // The local copy is written only after the remote store reports success, so a
                // rejected update leaves both stores unchanged.
                if (updateItem) {
                    localDataStore.updateItem(item)
                }
                updateItem
            } else {
                throw NoInternetException()
            }
        }
    }
}
