/*
 * Implements BubbleRemoteApi by calling ParentApi with the stored apiKey and uid, passing each
 * response to ApiPrinter.handleResponse and then casting the body to the expected response type.
 * Both methods share one error scheme: a body flagged as an error raises ApiException, unreadable
 * or unexpected bodies raise ProcessApiResponseException, and I/O failures while making the call
 * raise NetworkErrorException.
 */
package app.bubble.history

import app.api.ParentApi
import app.model.BubbleInfo
import app.model.ContentResponse
import app.model.StudentListResponse
import app.model.StudentRecord
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class BubbleRemoteApiImpl(
    private val api: ParentApi,
    private val apiPrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String
) : BubbleRemoteApi {

    @Throws(ApiException::class, NetworkErrorException::class, ProcessApiResponseException::class)
    override suspend fun downloadBubbleHistory(): List<StudentRecord> {
        // Malformed JSON counts as a processing error, any other I/O failure as a network error
        try {
            val apiRes = api.getAssignBubbleHistory(apiKey, uid).execute()
            try {
                apiPrinter.handleResponse(apiRes)
                // A null body or a body of another type makes this cast throw, which the inner
                // catch reports as ProcessApiResponseException.
                val res = apiRes.body() as StudentListResponse
                // A response that parsed but carries the error flag becomes ApiException, holding
                // both the raw response and the parsed body.
                if (res.isError) {
                    throw ApiException(apiRes, res)
                }
                return res.records
            } catch (e: Exception) {
                // Every failure inside the inner block except ApiException is wrapped as
                // ProcessApiResponseException, so the outer clauses only see errors from building
                // and executing the call.
                if (e is ApiException) {
                    throw e
                } else {
                    throw ProcessApiResponseException(e)
                }
            }
        } catch (ex: MalformedJsonException) {
            // MalformedJsonException is an IOException subclass, so this clause must stay before
            // the IOException one or bad JSON would be reported as a network error.
            throw ProcessApiResponseException(ex)
        } catch (ex: IOException) {
            throw NetworkErrorException(ex)
        }
    }

    @Throws(ApiException::class, NetworkErrorException::class, ProcessApiResponseException::class)
    override suspend fun fetchContentPage(id: String, bubble: Int): BubbleInfo {
        try {
            // Uses the same error mapping as downloadBubbleHistory, sending id and bubble after
            // the credentials and returning the content field of the ContentResponse.
            val apiRes = api.assignBubble(apiKey, uid,id, bubble).execute()
            try {
                apiPrinter.handleResponse(apiRes)
                val res = apiRes.body() as ContentResponse
                if (res.isError) {
                    throw ApiException(apiRes, res)
                }
                return res.content
            } catch (e: Exception) {
                if (e is ApiException) {
                    throw e
                } else {
                    throw ProcessApiResponseException(e)
                }
            }
        } catch (ex: MalformedJsonException) {
            throw ProcessApiResponseException(ex)
        } catch (ex: IOException) {
            throw NetworkErrorException(ex)
        }
    }

}
