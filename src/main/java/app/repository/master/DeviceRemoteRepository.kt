package app.repository.master

import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException

import app.api.ParentApi
import app.model.SimpleResponse
import app.util.ApiPrinter

import java.io.IOException

/**
 * [DeviceRemoteRepository] implements [DeviceSource]. It calls the [ParentApi] web service
 * with [apiKey], [uid], [notifToken], [uniqueDeviceId] and [keyServer], and passes
 * each response to [ApiPrinter].
 */
class DeviceRemoteRepository(
    private val api: ParentApi,
    private val apiPrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String,
    private val notifToken: String,
    private val uniqueDeviceId: String,
    private val keyServer: String
) : DeviceSource {

    /**
     * Sends the device details and notification token; returns true unless the response reports an error
     */
    override suspend fun refreshSync(): Boolean {
        // exceptions thrown while handling the response also pass through the outer catches
        try {
            val apiResponse = api.logout(apiKey, uid, notifToken, uniqueDeviceId, keyServer).execute()

            try {
                apiPrinter.handleResponse(apiResponse)
                // Any other body type fails this cast and is reported as
                // ProcessApiResponseException.
                val body = apiResponse.body() as SimpleResponse
                if (body.isError)
                    throw ApiException(apiResponse, body)

                return true
            } catch (e: Exception) {
                // ApiException is passed on unchanged; anything else thrown while handling the
                // response is wrapped.
                if (e is ApiException)
                    throw e

                throw ProcessApiResponseException(e)
            }
        } catch (e: MalformedJsonException) {
            // MalformedJsonException extends IOException, so this catch must stay before the
            // IOException one or bad JSON would be reported as a network error.
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            // Only IOExceptions from the request reach here; those raised while handling the
            // response were already wrapped above.
            throw NetworkErrorException(e)
        }
    }
}
