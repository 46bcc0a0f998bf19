/*
 * Handles the single result of the revision download. A body with error == false has its records
 * saved in a coroutine, the download is marked done and onComplete(true) is called. A null body,
 * an error flag, an exception or a failed call is reported and gets onComplete(false).
 */
package app.api

import android.content.Context
import app.data.dao.RevisionStore
import app.data.prefs.ContentPrefs
import app.model.BaseResponse
import app.model.PersonalisedRevResponse
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.StringHelper
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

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
) : DisposableSingleObserver<Any>() {
    override fun onSuccess(result: Any) {
        val response = result as Response<*>
        try {
            StringHelper.validateResponse(response)
            val body = response.body() as PersonalisedRevResponse?
            if (body != null && body.error == false) {
                // Cache revisions locally
                scope.launch {
                    // Null ids are stored as empty strings. The save runs asynchronously, so
                    // onComplete(true) below can fire before the revisions are written.
                    store.saveRevisions(body.records, userId ?: "", deviceId ?: "")
                }
                ContentPrefs.setRevisionDownloaded(context, true)
                onComplete(true)
            } else {
                // Also reached when the body is null or its error field is null, since only error
                // == false counts as success.
                ErrorLogger.report(context, "Download Revision", response, response.body() as BaseResponse?, true)
                onComplete(false)
            }
        } catch (ex: Exception) {
            ErrorLogger.report(context, ex.toString(), true)
            onComplete(false)
        }
    }

    override fun onError(t: Throwable) {
        ErrorLogger.report(context, "Download Revision", null, t, true)
        onComplete(false)
    }
}
