package app.util

import android.content.Context
import app.model.BaseResponse
import retrofit2.Call
import retrofit2.Response

/** Logs, reports and optionally shows API and exception errors; the work is done by [ErrorReporter]. */
object ErrorLogger {
    /** A response that came back with an error body; an expired session logs out. */
    @JvmStatic
    fun report(context: Context?, action: String, response: Response<*>?, body: BaseResponse?, showDialog: Boolean) =
        ErrorReporter.reportResponseError(context, action, response, body, showDialog)

    /** A request that failed with [t]. */
    @JvmStatic
    fun report(context: Context?, action: String, call: Call<*>?, t: Throwable?, showDialog: Boolean) =
        ErrorReporter.handleCallFailure(context, action, call, t, showDialog)

    /** An exception message. */
    @JvmStatic
    fun report(context: Context?, message: String?, showDialog: Boolean) =
        ErrorReporter.logAndShowError(context, message, showDialog)

    /** The message shown to the user: the error message, then the error code. */
    @JvmStatic
    fun formatError(errorCode: String?, errorMessage: String?): String =
        ErrorReporter.buildErrorMessage(errorCode, errorMessage)
}
