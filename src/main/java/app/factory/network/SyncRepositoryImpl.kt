package app.factory.network

import app.datasource.sync.SyncLocalDataStore
import app.datasource.sync.SyncLocalDataStoreImpl
import app.datasource.sync.SyncRemoteDataStore
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepositoryImpl(
        private val localDataStore: SyncLocalDataStore,
        private val remoteDataStore: SyncRemoteDataStore,
        private val networkUtil: NetworkChecker
) : SyncRepository {

    suspend fun refreshSync() = withContext(Dispatchers.IO) {

        if (!networkUtil.isOnline()) throw NoInternetException()

        val isSuccess = remoteDataStore.refreshSync()

        // Requires the injected local store to be SyncLocalDataStoreImpl, or the cast fails.
        // Registry entries run deleteAll() only after a successful refresh.
        if (isSuccess) {
            (localDataStore as SyncLocalDataStoreImpl).storage.registry.getEntries().forEach { i -> i.deleteAll() }
        }
        isSuccess
    }
}
