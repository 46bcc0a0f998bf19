/*
 * Calls the remote API through Retrofit to change a worksheet's due date, reopen it, rename it, or
 * fetch a subject's worksheet list. Each method runs its call synchronously and sorts failures
 * into three exceptions: NetworkErrorException for I/O errors, ApiException when the body sets
 * isError, and ProcessApiResponseException for malformed JSON or any other trouble reading the
 * response. The three update methods return true on success and never return false.
 */
package app.inject.repository

import app.api.ParentApi
import app.model.BaseResponse
import app.model.WorksheetResponse
import app.model.WorksheetItem
import app.util.ApiPrinter
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.ProcessApiResponseException
import com.google.gson.stream.MalformedJsonException
import retrofit2.Response
import java.io.IOException

/**
 * apiKey and uid are fixed per instance and are passed as the first two arguments of every API
 * call.
 */
class WorksheetRemoteImpl(private val api: ParentApi, private val apiPrinter: ApiPrinter, private val apiKey: String, private val uid: String) : WorksheetRemote {

    @Throws(NetworkErrorException::class, ApiException::class, ProcessApiResponseException::class)
    suspend fun changeDueDate(studentId: String, worksheetId: String, dueDate: String): Boolean {
        val n: Response<BaseResponse?>
        // MalformedJsonException is itself an IOException, so it must be caught first; otherwise
        // bad JSON would be reported as a network error.
        n = try {
            // execute() blocks the calling thread until the response arrives, even inside this
            // suspend function.
            api.changeDueDate(apiKey, uid, studentId, worksheetId, dueDate).execute()
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }

        try {
            apiPrinter.handleResponse(n)

            val body = n.body()
            // A missing body makes body?.isError null, and !! then throws, which the catch wraps
            // as ProcessApiResponseException; only isError true produces ApiException.
            if (body?.isError!!) {
                throw ApiException(n,body)
            } else {
                return true
            }
        } catch (e: Exception) {
            // ApiException is rethrown unchanged so that callers can tell a server-reported error
            // from a failure to read the response.
            if (e is ApiException) {
                throw e
            } else {
                throw ProcessApiResponseException(e)
            }
        }
    }

    /**
     * Uses the same request and error handling as changeDueDate, against reopenWorksheet.
     */
    @Throws(NetworkErrorException::class, ApiException::class, ProcessApiResponseException::class)
    suspend fun reopenWorksheet(studentId: String, worksheetId: String, dueDate: String): Boolean {
        val n: Response<BaseResponse?>
        n = try {
            api.reopenWorksheet(apiKey, uid, studentId, worksheetId, dueDate).execute()
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }

        try {
            apiPrinter.handleResponse(n)

            val body = n.body()
            if (body?.isError!!) {
                throw ApiException(n,body)
            } else {
                return true
            }
        } catch (e: Exception) {
            if (e is ApiException) {
                throw e
            } else {
                throw ProcessApiResponseException(e)
            }
        }
    }

    /**
     * Follows the same flow as changeDueDate, sending worksheetName to changeWorksheetName.
     */
    @Throws(NetworkErrorException::class, ApiException::class, ProcessApiResponseException::class)
    suspend fun renameWorksheet(studentId: String, worksheetId: String, worksheetName: String): Boolean {
        val n: Response<BaseResponse>
        n = try {
            api.changeWorksheetName(apiKey, uid, studentId, worksheetId, worksheetName).execute()
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }

        try {
            apiPrinter.handleResponse(n)

            val body = n.body()
            if (body?.isError!!) {
                throw ApiException(n,body)
            } else {
                return true
            }
        } catch (e: Exception) {
            if (e is ApiException) {
                throw e
            } else {
                throw ProcessApiResponseException(e)
            }
        }
    }

    /**
     * Fetches worksheet items for cid and subjectId, passing a null dateUpdate or page on as
     * given. A body whose data is null fails the !! and surfaces as ProcessApiResponseException.
     */
    @Throws(NetworkErrorException::class, ApiException::class, ProcessApiResponseException::class)
    suspend fun fetchWorksheets(cid: String, subjectId: String, dateUpdate: String?, page: String?, fromSchoolUpdate: Boolean): List<WorksheetItem> {
        val n: Response<WorksheetResponse>
        n = try {
            api.getWorksheetList(apiKey, uid, cid, subjectId, dateUpdate, page, true, fromSchoolUpdate).execute()
        } catch (e: MalformedJsonException) {
            throw ProcessApiResponseException(e)
        } catch (e: IOException) {
            throw NetworkErrorException(e)
        }

        try {
            apiPrinter.handleResponse(n)

            val body = n.body()
            if (body?.isError!!) {
                throw ApiException(n,body)
            } else {
                val worksheetResponseBody = body
                return worksheetResponseBody.data!!
            }
        } catch (e: Exception) {
            if (e is ApiException) {
                throw e
            } else {
                throw ProcessApiResponseException(e)
            }
        }
    }
}
