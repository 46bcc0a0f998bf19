/*
 * Loads and updates the user profile on the server through synchronous execute() calls that use
 * the stored API key and user id. Each method passes the response to ApiPrinter, casts the body
 * and raises ApiException when the body is flagged as an error. An IOException from the call
 * becomes NetworkErrorException. Malformed JSON, or any other exception that is not an
 * ApiException while the response is handled, becomes ProcessApiResponseException.
 */
package app.profile.source

import app.api.ParentApi
import app.model.BaseResponse
import app.model.SubjectDataResponse
import app.model.UserProfileData
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class RemoteItemStoreImpl(private val api: ParentApi, private val apiPrinter: ApiPrinter,
                          private val apiKey: String, private val uid: String) : RemoteItemStore {
    override suspend fun loadItem(): UserProfileData? {
        try {
            val apiRes = api.getDetail(apiKey, uid).execute()
            try {
                apiPrinter.handleResponse(apiRes)
                // If the body is null or of another type, this cast throws, and the catch below
                // turns that into ProcessApiResponseException.
                val body = (apiRes.body() as SubjectDataResponse)
                if (body.isError) {
                    throw ApiException(apiRes, body)
                }
                return body.responseData
            } catch (e: Exception) {
                // ApiException passes through unchanged so the server's error reaches the caller;
                // any other exception is wrapped.
                throw if (e is ApiException) {
                    e
                } else {
                    ProcessApiResponseException(e)
                }
            }
        } catch (e: MalformedJsonException) {
            // MalformedJsonException is a subclass of IOException, so catching it first keeps it
            // from being reported as a network error.
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }

    override suspend fun updateItem(profile: UserProfileData): Boolean {
        try {
            // Only the first name, last name, phone and email are sent; no other profile field is
            // part of this request.
            val apiRes = api.changeProfileData(apiKey, uid, profile.firstName,
                    profile.lastName, profile.phone, profile.email).execute()

            try {
                apiPrinter.handleResponse(apiRes)
                val body = (apiRes.body() as BaseResponse)
                if (body.isError) {
                    throw ApiException(apiRes, body)
                }
                // The method never returns false; every failure is thrown instead.
                return true
            } catch (e: Exception) {
                throw if (e is ApiException) {
                    e
                } else {
                    ProcessApiResponseException(e)
                }
            }
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }
}
