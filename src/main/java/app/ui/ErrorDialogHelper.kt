package app.ui

import android.app.Dialog
import android.content.Context
import app.ui.errors.ErrorHandler
import app.util.ErrorReporter
import com.belritec.parent.R
import com.belritec.parent.exception.ProcessApiResponseException
import q0.x.w

/** Shows request errors: by the handler for the error's kind, or as a dialog for an unreadable response. */
object ErrorDialogHelper {
    @JvmStatic
    fun showError(handler: ErrorHandler, context: Context, error: Throwable?, onRetry: (() -> Unit)?) =
        w.a(handler, context, error, onRetry)

    /** The response could not be processed: logged and shown with the common error code. */
    @JvmStatic
    fun showError(context: Context, exception: ProcessApiResponseException): Dialog {
        ErrorReporter.logErrorResponse(ErrorReporter.errorCode(), exception.message, null)
        return DialogHelper.showDialog(context, context.getString(R.string.dialog_title_error),
            ErrorReporter.buildErrorMessage(ErrorReporter.errorCode(), exception.message ?: context.getString(R.string.no_error_message)),
            context.getString(R.string.action_okay))
    }
}
