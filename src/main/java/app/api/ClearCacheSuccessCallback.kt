/*
 * Checks a clear cache response and reports it only when it passes validation and its body flags
 * an error. Any exception on the way is reported by its text instead.
 */
package app.api

import android.content.Context
import app.model.BaseResponse
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.StringHelper
import io.reactivex.functions.Consumer
import retrofit2.Response

/**
 * Logs an error when the clear cache response reports one.
 */
class ClearCacheSuccessCallback<T>(val context: Context) : Consumer<T> {
    override fun accept(result: T) {
        val response = result as Response<*>
        try {
            StringHelper.validateResponse(response)
            val body = response.body() as BaseResponse?
            if (body != null && body.error == true) {
                ErrorLogger.report(context, "Set Clear Cache", response, response.body() as BaseResponse?, false)
            }
        } catch (ex: Exception) {
            // Catches a validation failure or a failed cast, so these do not escape the consumer.
            ErrorLogger.report(context, ex.toString(), false)
        }
    }
}
