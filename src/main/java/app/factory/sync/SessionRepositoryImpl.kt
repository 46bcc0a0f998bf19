/*
 * Performs a login against the remote source on the IO dispatcher after checking that the device
 * is online.
 */
package app.factory.sync

import app.language.remote.LanguageRemoteApi as SessionRemoteDataStore
import app.model.BaseResponse
import app.util.NetworkChecker
import com.belritec.parent.exception.NoInternetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionRepositoryImpl(
    private val remoteDataStore: SessionRemoteDataStore,
    private val networkUtil: NetworkChecker
) : SessionRepository {

    suspend fun login(
            username: String,
            password: String
    ): BaseResponse?  {
        // An offline caller gets NoInternetException; otherwise the remote BaseResponse, which may
        // be null, is returned unchanged.
        return withContext(Dispatchers.IO) {
            if (!networkUtil.isOnline()) throw NoInternetException()

            remoteDataStore.login(username, password)
        }
    }
}
