package app.factory.storage

import app.datasource.update.UpdateRemoteDataStore
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import x0.e0
import x0.x

class UpdateRepositoryImpl(
        private val remoteDataStore: UpdateRemoteDataStore,
        private val networkUtil: NetworkChecker
) : UpdateRepository {

     /**
      * Throws NoInternetException when offline. Otherwise passes all four arguments unchanged and
      * returns the remote store's result.
      */
     suspend  fun update(body : e0, body2: e0, body3: List<x.b>?, body4 : e0) : Boolean {
        return withContext(Dispatchers.IO){
            if (!networkUtil.isOnline()) throw NoInternetException()
            remoteDataStore.update(body, body2, body3, body4)
        }
    }
}
