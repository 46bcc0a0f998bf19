package app.api

import android.content.Context
import app.model.BaseResponse
import app.util.ErrorReporter
import app.util.StringHelper

/**
 * Logs an error when the clear cache response reports one.
 */
class ClearCacheSuccessCallback<T>(val context: Context) : u0.b.m.b<T> {
    override fun a(result: T) {
        val response = result as a1.n<*>
        try {
            // Validation failures are only logged, and nothing reaches the caller.
            StringHelper.validateResponse(response)
            // A null body or error == false counts as success and is not logged.
            val body = response.b as BaseResponse?
            if (body != null && body.error == true) {
                ErrorReporter.ErrorLogger.logError(context, "Set Clear Cache", response, response.b as BaseResponse?, false)
            }
        } catch (ex: Exception) {
            ErrorReporter.ErrorLogger.logError(context, ex.toString(), false)
        }
    }
}
