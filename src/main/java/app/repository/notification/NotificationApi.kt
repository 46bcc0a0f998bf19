/*
 * Fetches a page of notifications and marks one as read through ParentApi, both calls sent with
 * apiKey and uid. Each method runs its call synchronously, hands the response to ApiPrinter, then
 * checks the body's isError flag. Both map failures the same way: ApiException for an error body,
 * ProcessApiResponseException for handling or JSON failures, NetworkErrorException for I/O
 * failures.
 */
package app.repository.notification

import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException

import app.api.ParentApi
import app.model.BaseResponse
import app.model.Notification
import app.model.TopicListResponse
import app.util.ApiPrinter

import java.io.IOException

class NotificationApi(
    private val api: ParentApi,
    private val apiPrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String
) : NotificationApiSource {

    /**
     * cursor may be null and is forwarded with page; the result is the body's data list.
     */
    override suspend fun getNotifications(page: Int,cursor:String?): ArrayList<Notification> {
        // exceptions thrown while handling the response also pass through the outer catches
        try {
            val apiResponse = api.getNotifications(apiKey,uid,page,cursor).execute()

            try {
                apiPrinter.handleResponse(apiResponse)
                // The cast fails on a null or differently typed body, and that failure becomes
                // ProcessApiResponseException.
                val body = apiResponse.body() as TopicListResponse
                if (body.isError)
                    throw ApiException(apiResponse, body)

                return body.data
            } catch (e: Exception) {
                if (e is ApiException)
                    throw e

                throw ProcessApiResponseException(e)
            }
        } catch (e: MalformedJsonException) {
            // MalformedJsonException is an IOException, so this catch must come before the
            // IOException one or malformed JSON would surface as a network error.
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }

    override suspend fun markAsRead(id : String): Boolean {
        // exceptions thrown while handling the response also pass through the outer catches
        try {
            // The id goes out through sendBoost; only the error flag of the reply is checked.
            val apiResponse = api.sendBoost(apiKey, uid,id).execute()

            try {
                apiPrinter.handleResponse(apiResponse)
                val body = apiResponse.body() as BaseResponse
                if (body.isError)
                    throw ApiException(apiResponse, body)

                return true
            } catch (e: Exception) {
                if (e is ApiException)
                    throw e

                throw ProcessApiResponseException(e)
            }
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }
}
