/*
 * Fetches a student's subject list from ParentApi and turns every failure into one of three
 * exception types. Transport IOExceptions become NetworkErrorException. Malformed JSON, or any
 * other problem reading the response, becomes ProcessApiResponseException. A body flagged as an
 * error becomes ApiException, which carries both the response and the body.
 */
package app.subject

import app.api.ParentApi
import app.model.StudentSubject
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class SubjectRemoteImpl(
    private val api: ParentApi,
    private val apiPrinter: ApiPrinter,
    private val apiKey: String,
    private val uid: String
): SubjectRemote {
    @Throws(ApiException::class, NetworkErrorException::class, ProcessApiResponseException::class)
    suspend fun fetchSubjects(refresh: Boolean): List<StudentSubject>? {
        try {
            // The request runs through execute() with the stored apiKey and uid, and refresh is
            // passed through unchanged.
            val apiRes = api.getStudentSubjects(apiKey, uid, refresh).execute()
            try {
                apiPrinter.handleResponse(apiRes)
                // A null body throws here, and the outer handler wraps that as
                // ProcessApiResponseException.
                val body = apiRes.body()!!
                if (body.isError) {
                    throw ApiException(apiRes, body)
                }
                return body.data
            } catch (e: Exception) {
                // ApiException is rethrown as it is, so the handler below does not wrap it.
                if (e is ApiException) {
                    throw e
                }
                throw ProcessApiResponseException(e)
            }
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }
    }
}
