/*
 * Receives the failure of a clear cache call, casts it to Throwable and reports it under the "Set
 * Clear Cache" label.
 */
package app.api

import android.content.Context
import app.util.ErrorReporter
import app.util.ErrorLogger
import io.reactivex.functions.Consumer

/**
 * Logs a failed clear cache request.
 */
class ClearCacheErrorCallback<T>(val context: Context) : Consumer<T> {
    override fun accept(result: T) {
        val throwable = result as Throwable
        ErrorLogger.report(context, "Set Clear Cache", null, throwable, false)
    }
}
