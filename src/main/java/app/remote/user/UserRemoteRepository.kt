/*
 * Sends a user update as multipart parts to ParentApi with the stored apiKey and uid, and returns
 * true or throws: ApiException for an error body, ProcessApiResponseException for handling or JSON
 * failures, NetworkErrorException for I/O failures.
 */
package app.remote.user

import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException

import app.api.ParentApi
import app.model.BaseResponse
import app.util.ApiPrinter

import java.io.IOException

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserRemoteRepository(
    private val api: ParentApi,
    private val apiResponsePrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String
) : UserSource {

    /**
     * image1 may be null and is handed to submitFeedback as given.
     */
    override suspend fun update(subject: RequestBody, name: RequestBody, image1: List<MultipartBody.Part>?, roleUser:RequestBody, ): Boolean {
        // exceptions thrown while handling the response also pass through the outer catches
        try {
            val apiResponse = api.submitFeedback(apiKey,uid, subject, name, image1, roleUser).execute()

            try {
                apiResponsePrinter.handleResponse(apiResponse)
                // A null or non-BaseResponse body makes this cast throw, and the catch below wraps
                // that as a processing failure.
                val body = apiResponse.body() as BaseResponse
                if (body.isError)
                    throw ApiException(apiResponse, body)

                return true
            } catch (e: Exception) {
                // Rethrown as is so an error body is not rewrapped as ProcessApiResponseException.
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
