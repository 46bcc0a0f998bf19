package app.api

import android.content.Context
import app.data.dao.RevisionStore
import app.data.prefs.ContentPrefs
import app.model.BaseResponse
import app.model.PersonalisedRevResponse
import app.util.ErrorReporter
import app.util.StringHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles the revision download response: stores the revisions and reports the result.
 */
class DownloadRevisionCallback(
    val context: Context,
    val onComplete: (Boolean) -> Unit,
    val scope: CoroutineScope,
    val store: RevisionStore,
    val userId: String?,
    val deviceId: String?
) : u0.b.o.a<Any>() {
    override fun a(result: Any) {
        // This cast runs outside the try, so another result type throws instead of calling
        // onComplete.
        val response = result as a1.n<*>
        try {
            // A response that fails validation reaches the catch and reports false.
            StringHelper.validateResponse(response)
            val body = response.b as PersonalisedRevResponse?
            if (body != null && body.error == false) {
                // Cache revisions locally
                scope.launch {
                    // Missing user or device ids are saved as empty strings.
                    store.saveRevisions(body.records, userId ?: "", deviceId ?: "")
                }
                // The flag and onComplete(true) run without waiting for the save to finish.
                ContentPrefs.setRevisionDownloaded(context, true)
                onComplete(true)
            } else {
                // A null body or a body flagged as an error reports false.
                ErrorReporter.ErrorLogger.logError(context, "Download Revision", response, response.b as BaseResponse?, true)
                onComplete(false)
            }
        } catch (ex: Exception) {
            ErrorReporter.ErrorLogger.logError(context, ex.toString(), true)
            onComplete(false)
        }
    }

    override fun a(t: Throwable) {
        ErrorReporter.ErrorLogger.logError(context, "Download Revision", null, t, true)
        onComplete(false)
    }
}
