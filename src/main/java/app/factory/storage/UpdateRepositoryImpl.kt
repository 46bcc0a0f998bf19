/*
 * Forwards a multipart update to the remote user source on the IO dispatcher, and throws
 * NoInternetException when offline.
 */
package app.factory.storage

import app.remote.user.UserSource as UpdateRemoteDataStore
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UpdateRepositoryImpl(
        private val remoteDataStore: UpdateRemoteDataStore,
        private val networkUtil: NetworkChecker
) : UpdateRepository {

     override suspend  fun update(body : RequestBody, body2: RequestBody, body3: List<MultipartBody.Part>?, body4 : RequestBody) : Boolean {
        return withContext(Dispatchers.IO){
            // The network check runs before any request, so an offline call never reaches the
            // remote source.
            if (!networkUtil.isOnline()) throw NoInternetException()
            remoteDataStore.update(body, body2, body3, body4)
        }
    }
}
