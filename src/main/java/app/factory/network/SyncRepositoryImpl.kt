package app.factory.network

import app.repository.master.DeviceSource as SyncRemoteDataStore
import app.repository.master.MasterRepository
import app.repository.master.MasterSource as SyncLocalDataStore
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepositoryImpl(
        private val localDataStore: SyncLocalDataStore,
        private val remoteDataStore: SyncRemoteDataStore,
        private val networkUtil: NetworkChecker
) : SyncRepository {

    override suspend fun refreshSync() = withContext(Dispatchers.IO) {

        if (!networkUtil.isOnline()) throw NoInternetException()

        val isSuccess = remoteDataStore.refreshSync()

        // Requires the injected local store to be SyncLocalDataStoreImpl, or the cast fails.
        // Registry entries run deleteAll() only after a successful refresh.
        if (isSuccess) {
            (localDataStore as MasterRepository).masterDao.daoSession.allDaos.forEach { i -> i.deleteAll() }
        }
        isSuccess
    }
}
