/*
 * Sends an email on the IO dispatcher and reports the outcome through three optional callbacks.
 * send must be called from a coroutine. The Boolean returned by sendUpgradeEmail chooses
 * onSuccess, and a caught non-cancellation exception goes to onError. onComplete then runs, unless
 * a callback throws or cancellation is rethrown.
 */
package app.listener

import android.content.Context
import app.model.User
import app.util.StringHelper
import com.belritec.parent.config.App
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendEmailCoroutine(
    private val client: User,
    private val content: String,
    private val context: Context,
    private val onSuccess: (() -> Unit)?,
    private val onError: ((e: Exception) -> Unit)?,
    private val onComplete: (() -> Unit)?
) {

    suspend fun send() {
        // A blank configured password is replaced with a fixed literal before sending.
        val pass = if(StringHelper.isBlankText(App.mailingPass)) "EmailNull" else App.mailingPass
        var result = false
        var exceptionOccured: Exception? = null
        
        try {
            // Runs the sending block on a background dispatcher
            result = withContext(Dispatchers.IO) {
                sendUpgradeEmail(client, "sender@app.example", pass, "recipient@app.example", context, content)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine stops; no callbacks run in that
            // case.
            if (e is CancellationException) throw e
            exceptionOccured = e
        }

        if(result){
            onSuccess?.invoke()
        }
        else{
            // A false result with no exception calls neither onSuccess nor onError.
            exceptionOccured?.let { onError?.invoke(it) }
        }
        onComplete?.invoke()
    }
    
}
