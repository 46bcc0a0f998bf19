/*
 * Fetches AbTypeData entries for one key through ParentApi.getAbGroups using the stored apiKey and
 * uid, and returns the data list of the AbTypeResponse. Errors map as in the bubble history
 * client: a flagged error body raises ApiException, bad or unexpected bodies raise
 * ProcessApiResponseException, and I/O failures during the call raise NetworkErrorException.
 */
package app.bubble.remote

import app.api.ParentApi
import app.model.AbTypeData
import app.model.AbTypeResponse
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class BubbleRemoteSourceImpl(
    private val api: ParentApi,
    private val apiResponsePrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String
) : BubbleRemoteSource {
    @Throws(ApiException::class, NetworkErrorException::class, ProcessApiResponseException::class)
    override suspend fun fetchContent(subjectKey: String): ArrayList<AbTypeData> {
        // Malformed JSON counts as a processing error, any other I/O failure as a network error
        try {
            val apiRes = api.getAbGroups(apiKey, uid, subjectKey).execute()
            try {
                apiResponsePrinter.handleResponse(apiRes)
                // A null or mismatched body fails this cast and surfaces as
                // ProcessApiResponseException.
                val res = apiRes.body() as AbTypeResponse
                if (res.isError) {
                    throw ApiException(apiRes, res)
                }
                return res.data
            } catch (e: Exception) {
                // Only ApiException passes through unchanged, so callers can tell a
                // server-reported error from a body that could not be handled.
                if (e is ApiException) {
                    throw e
                } else {
                    throw ProcessApiResponseException(e)
                }
            }
        } catch (ex: MalformedJsonException) {
            // This clause must precede the IOException one, since MalformedJsonException is an
            // IOException subclass.
            throw ProcessApiResponseException(ex)
        } catch (ex: IOException) {
            throw NetworkErrorException(ex)
        }
    }

}
