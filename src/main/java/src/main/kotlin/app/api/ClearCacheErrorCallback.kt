package app.api

import android.content.Context
import app.util.ErrorReporter

/**
 * Logs a failed clear cache request.
 */
class ClearCacheErrorCallback<T>(val context: Context) : u0.b.m.b<T> {
    override fun a(result: T) {
        // The result must be a Throwable, otherwise this cast throws.
        val throwable = result as Throwable
        ErrorReporter.ErrorLogger.logError(context, "Set Clear Cache", null, throwable, false)
    }
}
